/*
 * Validates and normalises an IPv4 address with a prefix length. The constructor rejects lengths
 * outside 0 to 32, input that is not IPv4, and names that can't be resolved; a host name is looked
 * up. It keeps the numeric form that InetAddress prints, and getInt packs that into a long for the
 * route arithmetic in NetworkSpace.
 */
package app.pridevex.vpncore.mountainXv2ray.core;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;

/**
 * An IPv4 address with a prefix length (a.b.c.d/len), as the tunnel's routes are written.
 */
public class CIDRIP {
    public final String mIp;
    public final int len;

    public CIDRIP(String ip, int prefixLength) {
        if (prefixLength < 0 || prefixLength > 32) {
            throw new IllegalArgumentException(ip + "/" + prefixLength);
        }
        try {
            InetAddress address = InetAddress.getByName(ip);
            if (!(address instanceof Inet4Address)) {
                throw new IllegalArgumentException(ip);
            }
            mIp = address.getHostAddress();
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException(ip, e);
        }
        len = prefixLength;
    }

    /** The address as an unsigned 32-bit number. */
    public long getInt() {
        long value = 0;
        for (String part : mIp.split("\\.")) {
            value = (value << 8) | Integer.parseInt(part);
        }
        return value;
    }

    @Override
    public String toString() {
        return String.format(Locale.ENGLISH, "%s/%d", mIp, len);
    }
}
