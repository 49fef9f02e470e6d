package unnamed;

import app.pridevex.vpncore.mountainXv2ray.activities.OpenVPNClient;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class FetchJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final VpnSettings settings;
    public int label;

    public FetchJob(VpnSettings settings, Continuation continuation) {
        super(2, continuation);
        this.settings = settings;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new FetchJob(this.settings, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        if (this.label != 0) {
            throw new IllegalStateException(StringDecoder.decode("", ""));
        }
        ResultKt.throwOnFailure(result);
        this.settings.setCachedSsid(OpenVPNClient.getServerListUrl());
        return Unit.INSTANCE;
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        return startWith((CoroutineScope) scope, (Continuation) continuation);
    }

    public final Object startWith(CoroutineScope scope, Continuation continuation) {
        return ((FetchJob) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
