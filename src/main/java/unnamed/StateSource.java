package unnamed;

public interface StateSource {
    boolean isReady();

    Outcome getState();
}
