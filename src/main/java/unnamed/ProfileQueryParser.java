package unnamed;

import com.belvetec.ang.dto.NetworkType;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.util.Utils;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class ProfileQueryParser {

    public final void applyQueryParams(ProfileItem item, Map params, boolean insecure) {
        NullChecks.requireNonNull(item, Dl.a("", ""));
        NullChecks.requireNonNull(params, Dl.a("", ""));

        // Single query params
        String type = (String) params.get(Dl.a("", ""));
        item.setNetwork(type == null ? NetworkType.TCP.getType() : type);

        if (NullChecks.equal(item.getNetwork(), NetworkType.SPLIT_HTTP.getType())) {
            item.setNetwork(NetworkType.XHTTP.getType());
        }

        item.setHeaderType((String) params.get(Dl.a("", "")));
        item.setHost((String) params.get(Dl.a("", "")));
        item.setPath((String) params.get(Dl.a("", "")));
        item.setSeed((String) params.get(Dl.a("", "")));

        item.setQuicSecurity((String) params.get(Dl.a("", "")));
        item.setQuicKey((String) params.get(Dl.a("", "")));
        item.setMode((String) params.get(Dl.a("", "")));
        item.setServiceName((String) params.get(Dl.a("", "")));
        item.setAuthority((String) params.get(Dl.a("", "")));

        item.setXhttpMode((String) params.get(Dl.a("", "")));
        item.setXhttpExtra((String) params.get(Dl.a("", "")));

        item.setSecurity((String) params.get(Dl.a("", "")));
        if (!NullChecks.equal(item.getSecurity(), Dl.a("", ""))
                && !NullChecks.equal(item.getSecurity(), Dl.a("", ""))) {
            item.setSecurity(null);
        }

        CharSequence allowInsecure = (CharSequence) params.get(Dl.a("", ""));
        Boolean allow;
        if (allowInsecure == null || allowInsecure.length() == 0) {
            allow = insecure;
        } else {
            String allowInsecureValue = (String) params.get(Dl.a("", ""));
            if (allowInsecureValue == null) allowInsecureValue = "";
            allow = NullChecks.equal(allowInsecureValue, Dl.a("", ""));
        }

        item.setInsecure(allow);
        item.setSni((String) params.get(Dl.a("", "")));
        item.setFingerPrint((String) params.get(Dl.a("", "")));
        item.setAlpn((String) params.get(Dl.a("", "")));
        item.setPublicKey((String) params.get(Dl.a("", "")));
        item.setShortId((String) params.get(Dl.a("", "")));
        item.setSpiderX((String) params.get(Dl.a("", "")));
        item.setFlow((String) params.get(Dl.a("", "")));
    }

    public final Map parseQuery(URI uri) {
        NullChecks.requireNonNull(uri, Dl.a("", ""));
        String rawQuery = uri.getRawQuery();
        NullChecks.requireNonNullValue(rawQuery, Dl.a("", ""));

        List params = StringUtils.split(rawQuery, new String[]{Dl.a("", "")}, false, 0, 6, null);
        Map result = new LinkedHashMap(MapUtils.capacity(CapacityUtils.sizeExpanded(CollectionUtils.sizeOrDefault(params, 10)), 16));

        for (Object param : params) {
            List parts = StringUtils.split((String) param, new String[]{Dl.a("", "")}, false, 0, 6, null);
            String key = (String) parts.get(0);
            String value = (String) parts.get(1);
            KeyValue kv = KeyValues.of(key, Utils.INSTANCE.urlDecode(value));
            result.put(kv.getKey(), kv.getValue());
        }

        return result;
    }
}
