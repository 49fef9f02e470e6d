package unnamed;

/** The superclass of {@link BaseController}. */
public abstract class ControllerSupport {
}
