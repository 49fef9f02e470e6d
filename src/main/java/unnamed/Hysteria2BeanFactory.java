package unnamed;

import com.belvetec.ang.dto.EConfigType;
import com.belvetec.ang.dto.Hysteria2Bean;
import com.belvetec.ang.dto.ProfileItem;

/** Builds the Hysteria2 core's config for a profile, with a local SOCKS listener on the given port. */
public final class Hysteria2BeanFactory {
    public static final Hysteria2BeanFactory INSTANCE = new Hysteria2BeanFactory();

    private Hysteria2BeanFactory() {
    }

    /** The config, or null when the profile is not Hysteria2 or names no server. */
    public final Hysteria2Bean create(ProfileItem profile, int socksPort) {
        String server = profile.getServer();
        if (profile.getConfigType() != EConfigType.HYSTERIA2 || server == null || server.isEmpty()) {
            return null;
        }
        // Any colon is taken as an IPv6 literal, which needs brackets before the port. For
        // example, "::1" with port 443 gives "[::1]:443".
        String host = server.contains(":") ? "[" + server + "]" : server;
        // Without an SNI the bare server name is sent. A null insecure flag counts as false.
        String sni = profile.getSni() == null || profile.getSni().isEmpty() ? server : profile.getSni();
        return new Hysteria2Bean(host + ":" + profile.getServerPort(), profile.getPassword(),
                new Hysteria2Bean.TlsBean(sni, Boolean.TRUE.equals(profile.getInsecure())),
                new Hysteria2Bean.Socks5Bean("127.0.0.1:" + socksPort));
    }
}
