package unnamed;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

public final class ResultDispatchTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final String response;
    public int label;
    public final ProxyConfigTask task;

    public ResultDispatchTask(String response, ProxyConfigTask task, Continuation<Object> continuation) {
        super(2, continuation);
        this.response = response;
        this.task = task;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object value, Continuation<?> continuation) {
        return new ResultDispatchTask(this.response, this.task, (Continuation<Object>) continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((ResultDispatchTask) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        if (this.label != 0) {
            throw new IllegalStateException(StringDecoder.decode("", ""));
        }
        ResultKt.throwOnFailure(result);
        if (StringsKt.contains(this.response, StringDecoder.decode("", ""), false)) {
            ProxyConfigTask.getListener(this.task).onError(this.response);
        } else {
            ProxyConfigTask.getListener(this.task).onSuccess(this.response);
        }
        return Unit.INSTANCE;
    }
}
