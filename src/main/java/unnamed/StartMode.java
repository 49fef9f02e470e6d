package unnamed;

import kotlin.NoWhenBranchMatchedException;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.intrinsics.CancellableKt;
import kotlinx.coroutines.intrinsics.UndispatchedKt;

public enum StartMode {
    DEFAULT,
    LAZY,
    ATOMIC,
    UNDISPATCHED;

    public final void start(Function2 block, Object receiver, Continuation completion) {
        int ordinal = ordinal();
        if (ordinal == 0) {
            CancellableKt.startCoroutineCancellable(block, receiver, completion, null);
        } else if (ordinal == 1) {
            // LAZY: nothing is started here
        } else {
            if (ordinal == 2) {
                ContinuationKt.startCoroutine(block, receiver, completion);
            } else if (ordinal != 3) {
                throw new NoWhenBranchMatchedException();
            } else {
                UndispatchedKt.startCoroutineUndispatched(block, receiver, completion);
            }
        }
    }

    public final boolean isLazy() {
        return this == LAZY;
    }
}
