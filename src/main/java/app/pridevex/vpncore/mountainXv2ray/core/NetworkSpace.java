package app.pridevex.vpncore.mountainXv2ray.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * The tunnel's route arithmetic: networks that are routed into the tunnel (included) or kept out of
 * it (excluded). Where networks overlap the most specific one decides, so an excluded range splits
 * the included networks around it into the blocks that getPositiveIPList hands to the VPN builder.
 */
public class NetworkSpace {

    public static class IpAddress {
        public final long netAddress;
        public final int networkMask;
        public final boolean included;

        public IpAddress(CIDRIP ip, boolean include) {
            this(ip.getInt(), ip.len, include);
        }

        IpAddress(long address, int mask, boolean include) {
            networkMask = mask;
            included = include;
            netAddress = address & ~hostBits();
        }

        long hostBits() {
            // 1L keeps the shift in 64 bits: mask 24 gives 255, and mask 0 gives 2^32 - 1, which
            // an int shift by 32 could not give.
            return (1L << (32 - networkMask)) - 1;
        }

        long lastAddress() {
            return netAddress | hostBits();
        }

        public String getIPv4Address() {
            return String.format(Locale.ENGLISH, "%d.%d.%d.%d", (netAddress >> 24) & 0xff,
                    (netAddress >> 16) & 0xff, (netAddress >> 8) & 0xff, netAddress & 0xff);
        }

        /** Whether the network holds all of the other one. */
        public boolean containsNet(IpAddress network) {
            // An equal network counts as contained too.
            return networkMask <= network.networkMask && netAddress <= network.netAddress
                    && network.lastAddress() <= lastAddress();
        }

        @Override
        public String toString() {
            return String.format(Locale.ENGLISH, "%s/%d", getIPv4Address(), networkMask);
        }
    }

    private final List<IpAddress> networks = new ArrayList<>();

    public void addIP(CIDRIP ip, boolean include) {
        networks.add(new IpAddress(ip, include));
    }

    public void clear() {
        networks.clear();
    }

    /** The networks as they were added, the included or the excluded ones. */
    public Collection<IpAddress> getNetworks(boolean included) {
        List<IpAddress> result = new ArrayList<>();
        for (IpAddress network : networks) {
            if (network.included == included) {
                result.add(network);
            }
        }
        return result;
    }

    /** The included address space less the excluded ranges, as the fewest whole blocks. */
    public Collection<IpAddress> getPositiveIPList() {
        List<IpAddress> result = new ArrayList<>();
        collect(new IpAddress(0, 0, false), false, result);
        return result;
    }

    /**
     * Halves the block while some added network lies strictly inside it. That needs a longer
     * prefix, so the depth is at most 32. A block with no such network is kept whole, with the
     * state it inherits or that an equal added network gives it.
     */
    private void collect(IpAddress block, boolean included, List<IpAddress> result) {
        boolean split = false;
        boolean excludedHere = false;
        for (IpAddress network : networks) {
            if (network.networkMask == block.networkMask && network.netAddress == block.netAddress) {
                // the block itself was added: it decides, an exclusion over an equal inclusion
                included = network.included && !excludedHere;
                // Once an equal exclusion has been seen, later equal inclusions can't turn the
                // block back on.
                excludedHere |= !network.included;
            } else if (block.containsNet(network)) {
                split = true;
            }
        }
        if (!split) {
            if (included) {
                result.add(new IpAddress(block.netAddress, block.networkMask, true));
            }
            return;
        }
        int mask = block.networkMask + 1;
        int before = result.size();
        collect(new IpAddress(block.netAddress, mask, false), included, result);
        collect(new IpAddress(block.netAddress | (1L << (32 - mask)), mask, false), included, result);
        if (result.size() == before + 2 && result.get(before).networkMask == mask
                && result.get(before + 1).networkMask == mask) {
            // both halves are wholly included: hand on the block itself
            result.subList(before, before + 2).clear();
            result.add(new IpAddress(block.netAddress, block.networkMask, true));
        }
    }
}
