/*
 * Holds an immutable Hysteria2 client config: the server address and the auth string. It also
 * holds nested TLS settings (the SNI name and an insecure flag) and the listen address of a local
 * SOCKS5 endpoint. Each nested part is a small final bean set once through its constructor.
 */
package com.belvetec.ang.dto;

/** The Hysteria2 core's client config, written as JSON. */
public final class Hysteria2Bean {
    public final String server;
    public final String auth;
    public final TlsBean tls;
    public final Socks5Bean socks5;

    public Hysteria2Bean(String server, String auth, TlsBean tls, Socks5Bean socks5) {
        this.server = server;
        this.auth = auth;
        this.tls = tls;
        this.socks5 = socks5;
    }

    public static final class TlsBean {
        public final String sni;
        public final boolean insecure;

        public TlsBean(String sni, boolean insecure) {
            this.sni = sni;
            this.insecure = insecure;
        }
    }

    public static final class Socks5Bean {
        public final String listen;

        public Socks5Bean(String listen) {
            this.listen = listen;
        }
    }
}
