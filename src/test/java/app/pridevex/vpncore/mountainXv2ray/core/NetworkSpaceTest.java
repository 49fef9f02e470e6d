/*
 * Tests NetworkSpace, which takes included and excluded CIDR ranges and works out the included
 * blocks that are left. It checks that an exclusion splits a wider inclusion into smaller blocks
 * that cover each address once, that the most specific range decides and an exclusion wins a tie,
 * and that containsNet and the CIDRIP constructor behave as expected.
 */
package app.pridevex.vpncore.mountainXv2ray.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class NetworkSpaceTest {

    /**
     * Collects the string form of every resulting included block, in the order getPositiveIPList
     * returns them.
     */
    private static List<String> positive(NetworkSpace space) {
        List<String> routes = new ArrayList<>();
        for (NetworkSpace.IpAddress network : space.getPositiveIPList()) {
            routes.add(network.toString());
        }
        return routes;
    }

    @Test
    public void excludedRangeSplitsTheIncludedOne() {
        NetworkSpace space = new NetworkSpace();
        space.addIP(new CIDRIP("0.0.0.0", 0), true);
        space.addIP(new CIDRIP("10.1.2.3", 8), false);
        space.addIP(new CIDRIP("203.0.113.7", 32), false);
        List<String> routes = positive(space);
        assertEquals("0.0.0.0/5", routes.get(0));
        assertTrue(routes.containsAll(List.of("8.0.0.0/7", "11.0.0.0/8", "12.0.0.0/6", "128.0.0.0/2", "224.0.0.0/3",
                "203.0.113.6/32", "203.0.113.0/30", "203.0.113.8/29")));
        assertFalse(routes.contains("10.0.0.0/8"));
        // the blocks cover the whole space less the 2^24 + 1 excluded addresses, each once
        long covered = 0;
        for (NetworkSpace.IpAddress network : space.getPositiveIPList()) {
            covered += 1L << (32 - network.networkMask);
        }
        // 2^32 - 2^24 - 1 = 4294967296 - 16777216 - 1 = 4278190079: every address but the /8 and
        // the single host, so no block overlaps another or is missing.
        assertEquals((1L << 32) - (1L << 24) - 1, covered);
        assertEquals("10.0.0.0/8", space.getNetworks(false).iterator().next().toString());
        assertEquals(1, space.getNetworks(true).size());
    }

    @Test
    public void mostSpecificNetworkDecidesAndExclusionWinsATie() {
        NetworkSpace space = new NetworkSpace();
        space.addIP(new CIDRIP("192.168.0.0", 16), false);
        // The /32 lies inside the excluded /16 but is more specific, so it alone comes out as a
        // route.
        space.addIP(new CIDRIP("192.168.1.1", 32), true);
        space.addIP(new CIDRIP("8.8.8.8", 32), true);
        space.addIP(new CIDRIP("8.8.8.8", 32), false);
        assertEquals(List.of("192.168.1.1/32"), positive(space));

        space.clear();
        space.addIP(new CIDRIP("0.0.0.0", 0), true);
        // An included host inside an included /0 adds no separate route; the result is the single
        // /0.
        space.addIP(new CIDRIP("10.0.0.1", 32), true);
        assertEquals(List.of("0.0.0.0/0"), positive(space));
    }

    @Test
    public void containsNetAndBadAddresses() {
        NetworkSpace.IpAddress multicast = new NetworkSpace.IpAddress(new CIDRIP("224.0.0.0", 3), true);
        assertTrue(multicast.containsNet(new NetworkSpace.IpAddress(new CIDRIP("239.1.2.3", 32), true)));
        assertFalse(multicast.containsNet(new NetworkSpace.IpAddress(new CIDRIP("192.0.0.0", 2), true)));
        assertEquals("224.0.0.0", multicast.getIPv4Address());
        // An IPv6 address and an octet above 255 must both be rejected with
        // IllegalArgumentException.
        for (String bad : new String[]{"::1", "300.1.1.1"}) {
            try {
                new CIDRIP(bad, 32);
                // The AssertionError is not an IllegalArgumentException, so the catch lets it
                // through and the test fails when the constructor accepts a bad address.
                throw new AssertionError(bad);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
