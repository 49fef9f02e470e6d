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
        String strValueOf = url.getRawQuery();
        if (strValueOf == null || strValueOf.length() == 0) {
            return null;
        }
        Map qpMap = parseQuery(url);
        String fragment = url.getFragment();
        if (fragment != null) {
            strValueOf = fragment;
        } else {
            strValueOf = "";
        }
        config.setRemarks(utils.urlDecode(strValueOf));
        config.setServer(_ExtKt.getIdnHost(url));
        config.setServerPort(String.valueOf(url.getPort()));
        config.setPassword(url.getUserInfo());
        String str = (String) qpMap.get(StringDecoder.decode("", ""));
        if (str == null) {
            str = StringDecoder.decode("", "");
        }
        config.setMethod(str);
        applyQueryParams(config, qpMap, allowInsecure);
        return config;
    }

    public final V2rayConfig.OutboundBean toOutbound(ProfileItem config) {
        V2rayConfig.OutboundBean.OutSettingsBean.VnextBean vnextBean;
        V2rayConfig.OutboundBean.StreamSettingsBean streamSettings;
        V2rayConfig.OutboundBean.StreamSettingsBean.XhttpSettingsBean xhttpSettings;
        V2rayConfig.OutboundBean.StreamSettingsBean streamSettings2;
        String strValueOf;
        V2rayConfig.OutboundBean.StreamSettingsBean streamSettings3;
        V2rayConfig.OutboundBean.StreamSettingsBean streamSettings4;
        Intrinsics.checkNotNullParameter(config, StringDecoder.decode("", ""));
        V2rayConfig.OutboundBean outboundBean = V2rayConfig.OutboundBean.Companion.create(EConfigType.VLESS);
        if (outboundBean != null) {
            V2rayConfig.OutboundBean.OutSettingsBean settings = outboundBean.getSettings();
            if (settings != null) {
                List vnext2 = settings.getVnext();
                if (vnext2 != null && (vnextBean = (V2rayConfig.OutboundBean.OutSettingsBean.VnextBean) CollectionsKt.first(vnext2)) != null) {
                    String server = config.getServer();
                    if (server == null) {
                        server = "";
                    }
                    vnextBean.setAddress(server);
                    String serverPort2 = config.getServerPort();
                    if (serverPort2 == null) {
                        serverPort2 = "";
                    }
                    vnextBean.setPort(Integer.parseInt(serverPort2));
                    String password = config.getPassword();
                    if (password == null) {
                        password = "";
                    }
                    ((V2rayConfig.OutboundBean.OutSettingsBean.VnextBean.UsersBean) vnextBean.getUsers().get(0)).setId(password);
                    ((V2rayConfig.OutboundBean.OutSettingsBean.VnextBean.UsersBean) vnextBean.getUsers().get(0)).setEncryption(config.getMethod());
                    ((V2rayConfig.OutboundBean.OutSettingsBean.VnextBean.UsersBean) vnextBean.getUsers().get(0)).setFlow(config.getFlow());
                }
            }
        }
        String strPopulateTransportSettings = null;
        if (outboundBean != null && (streamSettings4 = outboundBean.getStreamSettings()) != null) {
            String network = config.getNetwork();
            if (network == null) {
                network = "";
            }
            strPopulateTransportSettings = streamSettings4.populateTransportSettings(network, config.getHeaderType(), config.getHost(), config.getPath(), config.getSeed(), config.getQuicSecurity(), config.getQuicKey(), config.getMode(), config.getServiceName(), config.getAuthority());
        }
        if (outboundBean == null || (streamSettings3 = outboundBean.getStreamSettings()) == null) {
            xhttpSettings = null;
        } else {
            xhttpSettings = streamSettings3.getXhttpSettings();
        }
        if (xhttpSettings != null) {
            xhttpSettings.setMode(config.getXhttpMode());
        }
        if (outboundBean == null || (streamSettings2 = outboundBean.getStreamSettings()) == null) {
            xhttpSettings = null;
        } else {
            xhttpSettings = streamSettings2.getXhttpSettings();
        }
        if (xhttpSettings != null) {
            xhttpSettings.setExtra(JsonHelper.INSTANCE.toJson(config.getXhttpExtra()));
        }
        if (outboundBean != null && (streamSettings = outboundBean.getStreamSettings()) != null) {
            String security = config.getSecurity();
            if (security == null) {
                security = "";
            }
            boolean zAreEqual = Intrinsics.areEqual(config.getInsecure(), Boolean.TRUE);
            CharSequence sni = config.getSni();
            if (sni == null || sni.length() == 0) {
                strValueOf = strPopulateTransportSettings;
            } else {
                strValueOf = config.getSni();
            }
            String fingerPrint = config.getFingerPrint();
            String alpn = config.getAlpn();
            String publicKey = config.getPublicKey();
            String preid = config.getShortId();
            String splid = config.getSpiderX();
            streamSettings.populateTlsSettings(security, zAreEqual, strValueOf, fingerPrint, alpn, publicKey, preid, splid);
        }
        return outboundBean;
    }
}
