package unnamed;

public final class NanoClock extends AbstractClock {
    public static final NanoClock instance = new NanoClock();

    @Override
    public long now() {
        return System.nanoTime();
    }
}
