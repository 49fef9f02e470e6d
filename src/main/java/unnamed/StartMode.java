package unnamed;

public enum StartMode {
    DEFAULT,
    LAZY,
    ATOMIC,
    UNDISPATCHED;

    public final void start(SuspendBlock block, Object receiver, Completion completion) {
        int ordinal = ordinal();
        if (ordinal == 0) {
            DefaultStart.start(block, receiver, completion, null, 4, null);
        } else if (ordinal == 1) {
            // LAZY: nothing is started here
        } else {
            if (ordinal == 2) {
                AtomicStart.start(block, receiver, completion);
            } else if (ordinal != 3) {
                throw new UnmatchedBranchException();
            } else {
                UndispatchedStart.start(block, receiver, completion);
            }
        }
    }

    public final boolean isLazy() {
        return this == LAZY;
    }
}
