/*
 * Runs the pdnsd DNS proxy as a native child process on its own thread. run writes a configuration
 * into the cache directory, starts the executable through VpnUtils and blocks until the process
 * exits. interrupt kills that process, and any other process running the same executable, before
 * the usual thread interrupt. The configuration makes pdnsd listen on the given address and port
 * and forward queries to the given upstream servers.
 */
package app.pridevex.vpncore.mountainXv2ray.core.vpnutils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

/**
 * Runs the DNS proxy pdnsd (libpdnsd.so in nativeLibraryDir): it listens on the tunnel's address and
 * asks the given DNS servers. Runs until interrupted.
 */
public class Pdnsd extends Thread {
    private final Context context;
    private final String[] dnsServers;
    private final int dnsPort;
    private final String listenAddress;
    private final int listenPort;
    private Process process;

    public Pdnsd(Context context, String[] dnsServers, int dnsPort, String listenAddress, int listenPort) {
        this.context = context;
        this.dnsServers = dnsServers;
        this.dnsPort = dnsPort;
        this.listenAddress = listenAddress;
        this.listenPort = listenPort;
    }

    /** Writes pdnsd's configuration into the app's cache and returns its file. */
    public File writeConfig() throws IOException {
        File config = new File(context.getCacheDir(), "pdnsd.conf");
        try (FileWriter writer = new FileWriter(config, false)) {
            // The upstream servers share one port and are joined with commas. daemon off keeps
            // pdnsd in the foreground, so waitForExecutable follows its lifetime, and perm_cache 0
            // keeps no cache on disk.
            writer.write("global {\n perm_cache = 0;\n cache_dir = \"" + context.getCacheDir() + "\";\n"
                    + " server_ip = " + listenAddress + ";\n server_port = " + listenPort + ";\n"
                    + " query_method = udp_tcp;\n min_ttl = 1m;\n timeout = 10;\n daemon = off;\n}\n"
                    + "server {\n label = \"upstream\";\n ip = " + String.join(", ", dnsServers) + ";\n"
                    + " port = " + dnsPort + ";\n uptest = none;\n}\n");
        }
        return config;
    }

    @Override
    public void run() {
        try {
            process = VpnUtils.startExecutable(context, "libpdnsd.so",
                    Arrays.asList("-v2", "-c", writeConfig().getPath()));
            VpnUtils.waitForExecutable(process);
        } catch (IOException ignored) {
            // no configuration, no proxy
        }
    }

    @Override
    public void interrupt() {
        // process is still null if interrupt comes before run has started it; stopExecutable then
        // only kills by the executable's path.
        VpnUtils.stopExecutable(context, "libpdnsd.so", process);
        super.interrupt();
    }
}
