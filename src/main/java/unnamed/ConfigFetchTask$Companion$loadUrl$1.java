package unnamed;

import android.content.Context;

import app.pridevex.vpncore.mountainXv2ray.activities.OpenVPNClient;

public final class ConfigFetchTask$Companion$loadUrl$1 extends SuspendBlock implements TwoArgFunction {
    public int label;
    public final VpnSettings settings;
    public final Context context;

    public ConfigFetchTask$Companion$loadUrl$1(VpnSettings settings, Context context, TaskContinuation continuation) {
        super(2, continuation);
        this.settings = settings;
        this.context = context;
    }

    @Override
    public final TaskContinuation create(Object value, TaskContinuation continuation) {
        return new ConfigFetchTask$Companion$loadUrl$1(settings, context, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineMarkers.suspended();
        if (label != 0) {
            throw new IllegalStateException(StringDecoder.decode("", ""));
        }
        Results.throwOnFailure(result);
        settings.setUrl(OpenVPNClient.aUrl(context));
        return UnitValue.INSTANCE;
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        return invoke((TaskScope) scope, (TaskContinuation) continuation);
    }

    public final Object invoke(TaskScope scope, TaskContinuation continuation) {
        return ((ConfigFetchTask$Companion$loadUrl$1) create(scope, continuation)).invokeSuspend(UnitValue.INSTANCE);
    }
}
