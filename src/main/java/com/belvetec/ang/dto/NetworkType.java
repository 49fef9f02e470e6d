package com.belvetec.ang.dto;

/** The transports a profile's stream runs over, by their name in the V2Ray config. */
public enum NetworkType {
    TCP("tcp"),
    KCP("kcp"),
    WS("ws"),
    HTTP_UPGRADE("httpupgrade"),
    XHTTP("xhttp"),
    /**
     * Handled like xhttp when transport settings are filled; the name stays splithttp.
     */
    SPLIT_HTTP("splithttp"),
    H2("h2"),
    /**
     * Written as h2 when transport settings are filled.
     */
    HTTP("http"),
    QUIC("quic"),
    GRPC("grpc");

    private final String type;

    NetworkType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
