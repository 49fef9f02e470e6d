package unnamed;

/** The type of a controller; {@link BaseController} is its base. */
public interface Controller {
}
