package unnamed;

/** The state that a {@link StateSource} reports. */
public interface Outcome {
}
