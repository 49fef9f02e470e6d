package unnamed;

import com.belvetec.ang.dto.NetworkType;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.util.Utils;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

public abstract class ProfileQueryParser {

    public final void applyQueryParams(ProfileItem item, Map params, boolean insecure) {
        Intrinsics.checkNotNullParameter(item, StringDecoder.decode("", ""));
        Intrinsics.checkNotNullParameter(params, StringDecoder.decode("", ""));

        // Single query params
        String type = (String) params.get(StringDecoder.decode("", ""));
        item.setNetwork(type == null ? NetworkType.TCP.getType() : type);

        if (Intrinsics.areEqual(item.getNetwork(), NetworkType.SPLIT_HTTP.getType())) {
            item.setNetwork(NetworkType.XHTTP.getType());
        }

        item.setHeaderType((String) params.get(StringDecoder.decode("", "")));
        item.setHost((String) params.get(StringDecoder.decode("", "")));
        item.setPath((String) params.get(StringDecoder.decode("", "")));
        item.setSeed((String) params.get(StringDecoder.decode("", "")));

        item.setQuicSecurity((String) params.get(StringDecoder.decode("", "")));
        item.setQuicKey((String) params.get(StringDecoder.decode("", "")));
        item.setMode((String) params.get(StringDecoder.decode("", "")));
        item.setServiceName((String) params.get(StringDecoder.decode("", "")));
        item.setAuthority((String) params.get(StringDecoder.decode("", "")));

        item.setXhttpMode((String) params.get(StringDecoder.decode("", "")));
        item.setXhttpExtra((String) params.get(StringDecoder.decode("", "")));

        item.setSecurity((String) params.get(StringDecoder.decode("", "")));
        if (!Intrinsics.areEqual(item.getSecurity(), StringDecoder.decode("", ""))
                && !Intrinsics.areEqual(item.getSecurity(), StringDecoder.decode("", ""))) {
            item.setSecurity(null);
        }

        CharSequence allowInsecure = (CharSequence) params.get(StringDecoder.decode("", ""));
        Boolean allow;
        if (allowInsecure == null || allowInsecure.length() == 0) {
            allow = insecure;
        } else {
            String allowInsecureValue = (String) params.get(StringDecoder.decode("", ""));
            if (allowInsecureValue == null) allowInsecureValue = "";
            allow = Intrinsics.areEqual(allowInsecureValue, StringDecoder.decode("", ""));
        }

        item.setInsecure(allow);
        item.setSni((String) params.get(StringDecoder.decode("", "")));
        item.setFingerPrint((String) params.get(StringDecoder.decode("", "")));
        item.setAlpn((String) params.get(StringDecoder.decode("", "")));
        item.setPublicKey((String) params.get(StringDecoder.decode("", "")));
        item.setShortId((String) params.get(StringDecoder.decode("", "")));
        item.setSpiderX((String) params.get(StringDecoder.decode("", "")));
        item.setFlow((String) params.get(StringDecoder.decode("", "")));
    }

    public final Map parseQuery(URI uri) {
        Intrinsics.checkNotNullParameter(uri, StringDecoder.decode("", ""));
        String rawQuery = uri.getRawQuery();
        Intrinsics.checkNotNullExpressionValue(rawQuery, StringDecoder.decode("", ""));

        List params = StringsKt.split(rawQuery, new String[]{StringDecoder.decode("", "")}, false, 0);
        Map result = new LinkedHashMap(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(params, 10)), 16));

        for (Object param : params) {
            List parts = StringsKt.split((String) param, new String[]{StringDecoder.decode("", "")}, false, 2);
            String key = (String) parts.get(0);
            String value = parts.size() > 1 ? (String) parts.get(1) : "";
            result.put(key, Utils.INSTANCE.urlDecode(value));
        }

        return result;
    }
}
