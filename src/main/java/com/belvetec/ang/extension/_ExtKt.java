package com.belvetec.ang.extension;

import java.net.IDN;
import java.net.URI;

/** Extensions on the types that profile links are read with. */
public final class _ExtKt {
    private _ExtKt() {
    }

    /** The link's host in ASCII (punycode for an international name), without the brackets of an IPv6 address. */
    public static String getIdnHost(URI uri) {
        // getHost is null for a link without a parseable host, which gives "". IDN.toASCII throws
        // IllegalArgumentException on a name it cannot convert. "[::1]" gives "::1".
        String host = uri.getHost();
        return host == null ? "" : IDN.toASCII(host.replace("[", "").replace("]", ""));
    }
}
