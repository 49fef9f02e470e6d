package com.belvetec.ang.dto;

/** The kinds of profile, each with the protocol name its outbound carries. */
public enum EConfigType {
    VLESS("vless"),
    HYSTERIA2("hysteria2");

    /**
     * Written as the outbound's protocol field.
     */
    private final String protocolName;

    EConfigType(String protocolName) {
        this.protocolName = protocolName;
    }

    public String getProtocolName() {
        return protocolName;
    }
}
