package unnamed;

import com.belvetec.ang.dto.EConfigType;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.dto.V2rayConfig;
import com.belvetec.ang.extension._ExtKt;
import com.belvetec.ang.util.Utils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class VlessConfigParser extends ProfileQueryParser {
    public static final VlessConfigParser INSTANCE = new VlessConfigParser();

    public final ProfileItem parseUri(String uri) throws URISyntaxException {
        Intrinsics.checkNotNullParameter(uri, StringDecoder.decode("", ""));
        boolean allowInsecure = MmkvHolder.INSTANCE.getMmkv().decodeBool(StringDecoder.decode("", ""), false);
        ProfileItem config = ProfileItem.Companion.create(EConfigType.VLESS);
        Utils utils = Utils.INSTANCE;
        URI url = new URI(utils.normalizeLink(uri));
        String text = url.getRawQuery();
        if (text == null || text.length() == 0) {
            return null;
        }
        Map queryParams = parseQuery(url);
        String fragment = url.getFragment();
        if (fragment != null) {
            text = fragment;
        } else {
            text = "";
        }
        config.setRemarks(utils.urlDecode(text));
        config.setServer(_ExtKt.getIdnHost(url));
        config.setServerPort(String.valueOf(url.getPort()));
        config.setPassword(url.getUserInfo());
        String encryption = (String) queryParams.get(StringDecoder.decode("", ""));
        if (encryption == null) {
            encryption = StringDecoder.decode("", "");
        }
        config.setMethod(encryption);
        applyQueryParams(config, queryParams, allowInsecure);
        return config;
    }

    public final V2rayConfig.OutboundBean toOutbound(ProfileItem config) {
        V2rayConfig.OutboundBean.OutSettingsBean.VnextBean vnextBean;
        V2rayConfig.OutboundBean.StreamSettingsBean tlsStream;
        V2rayConfig.OutboundBean.StreamSettingsBean.XhttpSettingsBean xhttpSettings;
        V2rayConfig.OutboundBean.StreamSettingsBean xhttpExtraStream;
        String tlsSni;
        V2rayConfig.OutboundBean.StreamSettingsBean xhttpModeStream;
        V2rayConfig.OutboundBean.StreamSettingsBean transportStream;
        Intrinsics.checkNotNullParameter(config, StringDecoder.decode("", ""));
        V2rayConfig.OutboundBean outboundBean = V2rayConfig.OutboundBean.Companion.create(EConfigType.VLESS);
        if (outboundBean != null) {
            V2rayConfig.OutboundBean.OutSettingsBean settings = outboundBean.getSettings();
            if (settings != null) {
                List vnext = settings.getVnext();
                if (vnext != null && (vnextBean = (V2rayConfig.OutboundBean.OutSettingsBean.VnextBean) CollectionsKt.first(vnext)) != null) {
                    String server = config.getServer();
                    if (server == null) {
                        server = "";
                    }
                    vnextBean.setAddress(server);
                    String serverPort = config.getServerPort();
                    if (serverPort == null) {
                        serverPort = "";
                    }
                    vnextBean.setPort(Integer.parseInt(serverPort));
                    String password = config.getPassword();
                    if (password == null) {
                        password = "";
                    }
                    vnextBean.getUsers().get(0).setId(password);
                    vnextBean.getUsers().get(0).setEncryption(config.getMethod());
                    vnextBean.getUsers().get(0).setFlow(config.getFlow());
                }
            }
        }
        String transportSni = null;
        if (outboundBean != null && (transportStream = outboundBean.getStreamSettings()) != null) {
            String network = config.getNetwork();
            if (network == null) {
                network = "";
            }
            transportSni = transportStream.populateTransportSettings(network, config.getHeaderType(), config.getHost(), config.getPath(), config.getSeed(), config.getQuicSecurity(), config.getQuicKey(), config.getMode(), config.getServiceName(), config.getAuthority());
        }
        if (outboundBean == null || (xhttpModeStream = outboundBean.getStreamSettings()) == null) {
            xhttpSettings = null;
        } else {
            xhttpSettings = xhttpModeStream.getXhttpSettings();
        }
        if (xhttpSettings != null) {
            xhttpSettings.setMode(config.getXhttpMode());
        }
        if (outboundBean == null || (xhttpExtraStream = outboundBean.getStreamSettings()) == null) {
            xhttpSettings = null;
        } else {
            xhttpSettings = xhttpExtraStream.getXhttpSettings();
        }
        if (xhttpSettings != null) {
            xhttpSettings.setExtra(JsonHelper.INSTANCE.toJson(config.getXhttpExtra()));
        }
        if (outboundBean != null && (tlsStream = outboundBean.getStreamSettings()) != null) {
            String security = config.getSecurity();
            if (security == null) {
                security = "";
            }
            boolean insecure = Intrinsics.areEqual(config.getInsecure(), Boolean.TRUE);
            CharSequence sni = config.getSni();
            if (sni == null || sni.length() == 0) {
                tlsSni = transportSni;
            } else {
                tlsSni = config.getSni();
            }
            String fingerPrint = config.getFingerPrint();
            String alpn = config.getAlpn();
            String publicKey = config.getPublicKey();
            String shortId = config.getShortId();
            String spiderX = config.getSpiderX();
            tlsStream.populateTlsSettings(security, insecure, tlsSni, fingerPrint, alpn, publicKey, shortId, spiderX);
        }
        return outboundBean;
    }
}
