package app.pridevex.vpncore.mountainXv2ray.core.vpnutils;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs tun2socks (libtun2socks.so in nativeLibraryDir): it takes the packets of the tunnel's device and
 * hands their connections to the local SOCKS server. Runs until interrupted.
 */
public class Tun2Socks extends Thread {
    private final List<String> arguments = new ArrayList<>();
    private final Context context;
    private Process process;

    /**
     * @param udpgwServer address of the UDP gateway behind the SOCKS server
     * @param socksServer address of the local SOCKS server (host:port)
     * @param dnsServer the DNS server asked when no DNS gateway is given
     * @param dnsGateway the local DNS proxy (host:port), or null
     * @param localDns whether DNS is answered on this side rather than through the SOCKS server
     */
    public Tun2Socks(Context context, ParcelFileDescriptor tun, int mtu, String router, String udpgwServer,
                     String socksServer, String dnsServer, String dnsGateway, boolean localDns) {
        this.context = context;
        // tun2socks gets the descriptor as its number, so tun must stay open while it runs.
        add("--tunfd", String.valueOf(tun.getFd()));
        add("--tunmtu", String.valueOf(mtu));
        add("--netif-ipaddr", router);
        // The router sits on a /24 network, matching the prefix 24 that selectPrivateAddress
        // gives.
        add("--netif-netmask", "255.255.255.0");
        add("--socks-server-addr", socksServer);
        add("--udpgw-remote-server-addr", udpgwServer);
        if (localDns) {
            // Without localDns no DNS gateway is passed and DNS goes through the SOCKS server.
            // With it, the gateway is used when given, else the DNS server with port 53 added.
            add("--dnsgw", dnsGateway != null ? dnsGateway : dnsServer + ":53");
        }
        add("--loglevel", "3");
    }

    private void add(String option, String value) {
        arguments.add(option);
        arguments.add(value);
    }

    @Override
    public void run() {
        // The arguments are fixed when the object is built.
        process = VpnUtils.startExecutable(context, "libtun2socks.so", arguments);
        VpnUtils.waitForExecutable(process);
    }

    @Override
    public void interrupt() {
        VpnUtils.stopExecutable(context, "libtun2socks.so", process);
        super.interrupt();
    }
}
