package unnamed;

import android.content.Context;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import app.pridevex.vpncore.mountainXv2ray.activities.OpenVPNClient;

/**
 * A coroutine body that stores the config URL from OpenVPNClient into the settings. It never
 * suspends, so it runs to the end in one step.
 */
public final class LoadUrlBlock extends SuspendLambda implements Function2<Object, Object, Object> {
    public int label;
    public final VpnSettings settings;
    public final Context context;

    public LoadUrlBlock(VpnSettings settings, Context context, Continuation continuation) {
        super(2, continuation);
        this.settings = settings;
        this.context = context;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new LoadUrlBlock(settings, context, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Only label 0 exists. With no suspension point, a resume in any other state is refused.
        if (label != 0) {
            throw new IllegalStateException(StringDecoder.decode("", ""));
        }
        // A failed result that is handed in is rethrown before any work is done.
        ResultKt.throwOnFailure(result);
        settings.setUrl(OpenVPNClient.getConfigUrl(context));
        return Unit.INSTANCE;
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        return invoke((CoroutineScope) scope, (Continuation) continuation);
    }

    public final Object invoke(CoroutineScope scope, Continuation continuation) {
        // Each invocation runs a fresh copy, so label is always 0 there.
        return ((LoadUrlBlock) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
