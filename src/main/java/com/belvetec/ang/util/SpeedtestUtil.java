package com.belvetec.ang.util;

import java.io.IOException;
import java.net.InetAddress;

/** Measures the round trip to a host. */
public final class SpeedtestUtil {
    /**
     * Per try, so the worst case is about tries × 3 s.
     */
    private static final int TIMEOUT_MS = 3000;

    private SpeedtestUtil() {
    }

    /** The mean round trip to host over count tries, in milliseconds; -1 when the host is not reached. */
    public static long getPing(String host, String count) {
        try {
            // Name lookup happens here and is not part of the timed round trips.
            InetAddress address = InetAddress.getByName(host);
            // A count below 1 becomes 1; a non-number gives -1.
            int tries = Math.max(1, Integer.parseInt(count.trim()));
            long total = 0;
            for (int i = 0; i < tries; i++) {
                long start = System.nanoTime();
                // One unreached try fails the whole measure.
                if (!address.isReachable(TIMEOUT_MS)) {
                    return -1;
                }
                total += System.nanoTime() - start;
            }
            // Truncates: 3 tries totalling 150,000,000 ns give 50 ms.
            return total / tries / 1_000_000L;
        } catch (IOException | NumberFormatException e) {
            return -1;
        }
    }
}
