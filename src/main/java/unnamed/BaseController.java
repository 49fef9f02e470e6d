package unnamed;

public abstract class BaseController extends ControllerSupport implements Controller {

}
