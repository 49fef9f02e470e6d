package unnamed;

/** A source of the current time. */
public abstract class AbstractClock {
    /**
     * Each subclass sets the unit and origin of the value.
     */
    public abstract long now();
}
