/*
 * Data classes for the proxy outbound of a V2Ray config, plus helpers that fill its stream
 * settings. Companion.create builds a VLESS outbound with one server entry that holds one user,
 * ready for its address, port and user fields to be set. populateTransportSettings picks the
 * transport, fills only that transport's settings and returns a host name. That name fits the sni
 * argument of populateTlsSettings, which fills either the TLS or the REALITY map. Every settings
 * map stays null unless its transport or security is chosen, and each map keeps its keys in
 * insertion order.
 */
package com.belvetec.ang.dto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The parts of a V2Ray config that a profile fills: its outbound, written as JSON with gson. */
public final class V2rayConfig {

    public static final class OutboundBean {
        public static final Companion Companion = new Companion();

        /**
         * Every outbound carries this same tag, and it cannot be changed.
         */
        public final String tag = "proxy";
        public final String protocol;
        public final OutSettingsBean settings;
        public final StreamSettingsBean streamSettings;

        public OutboundBean(String protocol, OutSettingsBean settings, StreamSettingsBean streamSettings) {
            this.protocol = protocol;
            this.settings = settings;
            this.streamSettings = streamSettings;
        }

        public OutSettingsBean getSettings() {
            return settings;
        }

        public StreamSettingsBean getStreamSettings() {
            return streamSettings;
        }

        public static final class Companion {
            /** An outbound with one server and one user for a VLESS profile; null for other kinds. */
            public OutboundBean create(EConfigType type) {
                // Only VLESS gets an outbound here; HYSTERIA2 and any other kind get null, so
                // callers must check the result.
                if (type != EConfigType.VLESS) {
                    return null;
                }
                // vnext is a mutable list holding one VnextBean, whose users list starts with one
                // UsersBean. So getVnext().get(0).getUsers().get(0) is ready to fill right after
                // create.
                List<OutSettingsBean.VnextBean> vnext = new ArrayList<>();
                vnext.add(new OutSettingsBean.VnextBean());
                return new OutboundBean(type.getProtocolName(), new OutSettingsBean(vnext), new StreamSettingsBean());
            }
        }

        public static final class OutSettingsBean {
            public final List<VnextBean> vnext;

            public OutSettingsBean(List<VnextBean> vnext) {
                this.vnext = vnext;
            }

            public List<VnextBean> getVnext() {
                return vnext;
            }

            public static final class VnextBean {
                /**
                 * The address starts empty and the port starts at 0 until the setters run.
                 */
                public String address = "";
                public int port;
                /**
                 * Wrapped in an ArrayList so the list can grow; Arrays.asList alone gives a
                 * fixed-size list.
                 */
                public final List<UsersBean> users = new ArrayList<>(Arrays.asList(new UsersBean()));

                public void setAddress(String address) {
                    this.address = address;
                }

                public void setPort(int port) {
                    this.port = port;
                }

                public List<UsersBean> getUsers() {
                    return users;
                }

                public static final class UsersBean {
                    /**
                     * The id starts empty; encryption and flow stay null until they are set.
                     */
                    public String id = "";
                    public String encryption;
                    public String flow;

                    public void setId(String id) {
                        this.id = id;
                    }

                    public void setEncryption(String encryption) {
                        this.encryption = encryption;
                    }

                    public void setFlow(String flow) {
                        this.flow = flow;
                    }
                }
            }
        }

        public static final class StreamSettingsBean {
            /**
             * Defaults to tcp with every per-transport map null, which is the state when
             * populateTransportSettings is never called.
             */
            public String network = NetworkType.TCP.getType();
            public String security;
            public Map<String, Object> tcpSettings;
            public Map<String, Object> kcpSettings;
            public Map<String, Object> wsSettings;
            public Map<String, Object> httpupgradeSettings;
            public XhttpSettingsBean xhttpSettings;
            public Map<String, Object> httpSettings;
            public Map<String, Object> quicSettings;
            public Map<String, Object> grpcSettings;
            public Map<String, Object> tlsSettings;
            public Map<String, Object> realitySettings;

            public XhttpSettingsBean getXhttpSettings() {
                return xhttpSettings;
            }

            /** Sets the transport and its settings; returns the host name that TLS should use, if the transport gives one. */
            public String populateTransportSettings(String transport, String headerType, String host, String path, String seed,
                                                    String quicSecurity, String quicKey, String mode, String serviceName, String authority) {
                // An empty transport means tcp, and a null transport throws on isEmpty. An unknown
                // name is still stored as network, but it fills no settings and the method returns
                // null.
                network = transport.isEmpty() ? NetworkType.TCP.getType() : transport;
                String sni = null;
                if (network.equals(NetworkType.TCP.getType())) {
                    // TCP gets settings only with the HTTP header. For example, host "a.com,b.com"
                    // and an empty path give header type http, request path ["/"], Host
                    // ["a.com","b.com"], and a returned name of "a.com".
                    if (NetworkType.HTTP.getType().equals(headerType)) {
                        List<String> hosts = list(host);
                        tcpSettings = map("header", map("type", headerType, "request",
                                map("path", list(orRoot(path)), "headers", map("Host", hosts))));
                        // hosts is null when host is empty, so no name is returned.
                        sni = hosts == null ? null : hosts.get(0);
                    }
                } else if (network.equals(NetworkType.KCP.getType())) {
                    // The header type defaults to "none", and an empty seed becomes null.
                    kcpSettings = map("header", map("type", orDefault(headerType, "none")), "seed", orNull(seed));
                } else if (network.equals(NetworkType.WS.getType())) {
                    // An empty path becomes "/". The host, when given, is also returned as the TLS
                    // name.
                    wsSettings = map("path", orRoot(path), "host", orNull(host));
                    sni = orNull(host);
                } else if (network.equals(NetworkType.HTTP_UPGRADE.getType())) {
                    httpupgradeSettings = map("path", orRoot(path), "host", orNull(host));
                    sni = orNull(host);
                } else if (network.equals(NetworkType.XHTTP.getType()) || network.equals(NetworkType.SPLIT_HTTP.getType())) {
                    xhttpSettings = new XhttpSettingsBean(orRoot(path), orNull(host));
                    sni = orNull(host);
                } else if (network.equals(NetworkType.H2.getType()) || network.equals(NetworkType.HTTP.getType())) {
                    // "http" is rewritten to "h2", so both names end up in httpSettings under
                    // network "h2".
                    network = NetworkType.H2.getType();
                    List<String> hosts = list(host);
                    httpSettings = map("host", hosts, "path", orRoot(path));
                    sni = hosts == null ? null : hosts.get(0);
                } else if (network.equals(NetworkType.QUIC.getType())) {
                    // Security defaults to "none" and key defaults to "". QUIC returns no host
                    // name.
                    quicSettings = map("security", orDefault(quicSecurity, "none"), "key", orDefault(quicKey, ""),
                            "header", map("type", orDefault(headerType, "none")));
                } else if (network.equals(NetworkType.GRPC.getType())) {
                    // multiMode is true only for the exact value "multi". The authority, when set,
                    // becomes the returned name.
                    grpcSettings = map("serviceName", orDefault(serviceName, ""), "authority", orNull(authority),
                            "multiMode", "multi".equals(mode));
                    sni = orNull(authority);
                }
                return sni;
            }

            /** Sets TLS or REALITY with the server name, fingerprint, ALPN and the REALITY keys. */
            public void populateTlsSettings(String streamSecurity, boolean allowInsecure, String sni, String fingerprint, String alpn,
                                            String publicKey, String shortId, String spiderX) {
                // An empty or null value leaves security null.
                security = orNull(streamSecurity);
                // A single map serves both TLS and REALITY. Empty values become null entries, and
                // alpn is split on commas.
                Map<String, Object> tls = map("allowInsecure", allowInsecure, "serverName", orNull(sni),
                        "fingerprint", orNull(fingerprint), "alpn", list(alpn), "publicKey", orNull(publicKey),
                        "shortId", orNull(shortId), "spiderX", orNull(spiderX));
                // Any other security value, including null, stores neither map, although the
                // security field is still set.
                if ("tls".equals(security)) {
                    tlsSettings = tls;
                } else if ("reality".equals(security)) {
                    realitySettings = tls;
                }
            }

            /**
             * Arguments come in key-value pairs. Each key must be a String, or the cast throws. An
             * odd count throws when the last key has no value.
             */
            private static Map<String, Object> map(Object... keysAndValues) {
                Map<String, Object> map = new LinkedHashMap<>();
                // A LinkedHashMap keeps the pairs in the order they are passed, so each settings
                // map keeps that key order.
                for (int i = 0; i < keysAndValues.length; i += 2) {
                    map.put((String) keysAndValues[i], keysAndValues[i + 1]);
                }
                return map;
            }

            private static String orNull(String value) {
                return value == null || value.isEmpty() ? null : value;
            }

            private static String orDefault(String value, String fallback) {
                return value == null || value.isEmpty() ? fallback : value;
            }

            private static String orRoot(String path) {
                return orDefault(path, "/");
            }

            /** A comma-separated value as a list, or null when it is empty. */
            private static List<String> list(String value) {
                // Splits on "," without trimming, so "a, b" gives ["a", " b"]. The list from
                // Arrays.asList is fixed-size.
                return orNull(value) == null ? null : Arrays.asList(value.split(","));
            }

            public static final class XhttpSettingsBean {
                public final String path;
                public final String host;
                /**
                 * mode and extra are set after construction and stay null until then.
                 */
                public String mode;
                public Object extra;

                public XhttpSettingsBean(String path, String host) {
                    this.path = path;
                    this.host = host;
                }

                public void setMode(String mode) {
                    this.mode = mode;
                }

                public void setExtra(Object extra) {
                    this.extra = extra;
                }
            }
        }
    }
}
