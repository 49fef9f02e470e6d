/*
 * Holds one parsed server profile as a mutable bean. The profile kind is fixed at construction.
 * Every other field starts null and is set one at a time through plain setters, and the getters
 * return the values unchanged. Most values are kept as text, exactly as given, with no checks on
 * format or range. Companion offers a factory that is equivalent to the constructor.
 */
package com.belvetec.ang.dto;

/** One server profile: its address, user and the transport and TLS settings of its link. */
public final class ProfileItem {
    /**
     * A shared factory instance; Companion.create(type) gives the same result as new
     * ProfileItem(type).
     */
    public static final Companion Companion = new Companion();

    /**
     * The only field fixed at construction; it has no setter.
     */
    private final EConfigType configType;
    private String remarks;
    private String server;
    /**
     * Kept as a string as given; nothing here checks that it is a number or within port range.
     */
    private String serverPort;
    private String password;
    private String method;
    private String flow;
    /**
     * The transport name as text; nothing here checks it against NetworkType. Stream settings code
     * treats an empty value as tcp.
     */
    private String network;
    /**
     * Header type as text; V2rayConfig's stream settings use "http" on tcp and default to "none"
     * on kcp and quic.
     */
    private String headerType;
    private String host;
    private String path;
    private String seed;
    private String quicSecurity;
    private String quicKey;
    /**
     * Mode as text; in populateTransportSettings, only the exact value "multi" turns on gRPC
     * multiMode.
     */
    private String mode;
    private String serviceName;
    private String authority;
    private String xhttpMode;
    /**
     * Kept as raw text, whereas XhttpSettingsBean.extra is an Object.
     */
    private String xhttpExtra;
    private String security;
    private String sni;
    private String fingerPrint;
    /**
     * A single string. When passed to populateTlsSettings, a comma-separated value is split into a
     * list there, with no trimming of spaces.
     */
    private String alpn;
    /**
     * publicKey, shortId and spiderX are the REALITY values that populateTlsSettings puts into the
     * same map as the TLS fields.
     */
    private String publicKey;
    private String shortId;
    private String spiderX;
    /**
     * A boxed Boolean, so null means unset. populateTlsSettings takes a primitive boolean, so a
     * caller must resolve null before passing it, or unboxing throws NullPointerException.
     */
    private Boolean insecure;

    /**
     * Only the kind is required; a profile built this way has every other field null until set.
     */
    public ProfileItem(EConfigType configType) {
        this.configType = configType;
    }

    public EConfigType getConfigType() {
        return configType;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getServerPort() {
        return serverPort;
    }

    public void setServerPort(String serverPort) {
        this.serverPort = serverPort;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getFlow() {
        return flow;
    }

    public void setFlow(String flow) {
        this.flow = flow;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getHeaderType() {
        return headerType;
    }

    public void setHeaderType(String headerType) {
        this.headerType = headerType;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSeed() {
        return seed;
    }

    public void setSeed(String seed) {
        this.seed = seed;
    }

    public String getQuicSecurity() {
        return quicSecurity;
    }

    public void setQuicSecurity(String quicSecurity) {
        this.quicSecurity = quicSecurity;
    }

    public String getQuicKey() {
        return quicKey;
    }

    public void setQuicKey(String quicKey) {
        this.quicKey = quicKey;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getAuthority() {
        return authority;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public String getXhttpMode() {
        return xhttpMode;
    }

    public void setXhttpMode(String xhttpMode) {
        this.xhttpMode = xhttpMode;
    }

    public String getXhttpExtra() {
        return xhttpExtra;
    }

    public void setXhttpExtra(String xhttpExtra) {
        this.xhttpExtra = xhttpExtra;
    }

    public String getSecurity() {
        return security;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public String getSni() {
        return sni;
    }

    public void setSni(String sni) {
        this.sni = sni;
    }

    public String getFingerPrint() {
        return fingerPrint;
    }

    public void setFingerPrint(String fingerPrint) {
        this.fingerPrint = fingerPrint;
    }

    public String getAlpn() {
        return alpn;
    }

    public void setAlpn(String alpn) {
        this.alpn = alpn;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getShortId() {
        return shortId;
    }

    public void setShortId(String shortId) {
        this.shortId = shortId;
    }

    public String getSpiderX() {
        return spiderX;
    }

    public void setSpiderX(String spiderX) {
        this.spiderX = spiderX;
    }

    public Boolean getInsecure() {
        return insecure;
    }

    public void setInsecure(Boolean insecure) {
        this.insecure = insecure;
    }

    /**
     * Holds no state; create only forwards to the constructor.
     */
    public static final class Companion {
        public ProfileItem create(EConfigType configType) {
            return new ProfileItem(configType);
        }
    }
}
