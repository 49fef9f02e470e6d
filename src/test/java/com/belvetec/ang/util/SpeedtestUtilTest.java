/*
 * Checks that SpeedtestUtil.getPing measures a loopback round trip under three seconds and returns
 * -1 when the count is not a number.
 */
package com.belvetec.ang.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SpeedtestUtilTest {
    @Test
    public void measuresLoopbackRoundTripAndRefusesBadCount() {
        long ping = SpeedtestUtil.getPing("127.0.0.1", "2");
        assertTrue("ping " + ping, ping >= 0 && ping < 3000);
        assertEquals(-1, SpeedtestUtil.getPing("127.0.0.1", "x"));
    }
}
