package unnamed;

import app.pridevex.vpncore.mountainXv2ray.activities.OpenVPNClient;

public final class FetchJob extends Zl implements ta {
    public final VpnSettings $settings;
    public int label;

    public FetchJob(VpnSettings vpnSettings, Y5 continuation) {
        super(2, continuation);
        this.$settings = vpnSettings;
    }

    @Override
    public final Y5 a(Object value, Y5 continuation) {
        return new FetchJob(this.$settings, continuation);
    }

    @Override
    public final Object h(Object result) {
        Hb.c();
        if (this.label != 0) {
            throw new IllegalStateException(StringDecoder.decode("", ""));
        }
        Dj.b(result);
        this.$settings.setCachedSsid(OpenVPNClient.aKiUrl());
        return ho.a;
    }

    @Override
    public Object j(Object scope, Object continuation) {
        return startWith((l6) scope, (Y5) continuation);
    }

    public final Object startWith(l6 scope, Y5 continuation) {
        return ((FetchJob) a(scope, continuation)).h(ho.a);
    }
}
