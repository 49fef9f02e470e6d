package app.pridevex.vpncore.mountainXv2ray.core.vpnutils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.Logger;

/**
 * Helpers of the device tunnel: its private address, free local ports, the network's DNS servers and
 * the end of the native processes it starts.
 */
public class VpnUtils {

    /** The tunnel's own address, its network and the address of the router (tun2socks) on it. */
    public static class PrivateAddress {
        public final String mIpAddress;
        public final int mPrefixLength;
        public final String mSubnet;
        public final String mRouter;

        PrivateAddress(String network, int prefixLength) {
            mSubnet = network + ".0";
            mIpAddress = network + ".1";
            mRouter = network + ".2";
            mPrefixLength = prefixLength;
        }
    }

    private static final String[] PRIVATE_NETWORKS = {"10.10.10", "172.19.0", "192.168.233", "10.222.111"};

    /** The first private /24 network that no interface of the device is on. */
    public static PrivateAddress selectPrivateAddress() {
        // If the interfaces can't be read the list stays empty, and the first network is taken.
        List<String> inUse = new ArrayList<>();
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InterfaceAddress address : networkInterface.getInterfaceAddresses()) {
                    inUse.add(address.getAddress().getHostAddress());
                }
            }
        } catch (Exception ignored) {
        }
        for (String network : PRIVATE_NETWORKS) {
            boolean free = true;
            for (String address : inUse) {
                // The trailing dot keeps "10.10.10" from matching an address such as 10.10.100.5.
                // IPv6 addresses never match.
                free &= !address.startsWith(network + ".");
            }
            if (free) {
                return new PrivateAddress(network, 24);
            }
        }
        // When every network is in use, the first is returned anyway.
        return new PrivateAddress(PRIVATE_NETWORKS[0], 24);
    }

    /** The first port from start on that nothing listens on, trying the given number of ports. */
    public static int findAvailablePort(int start, int attempts) {
        // Tries ports start to start + attempts - 1, e.g. 10808 to 10810 for three attempts. Each
        // port is bound on loopback only and freed at once, so it is known free only at the moment
        // of the check. Zero attempts throws right away.
        for (int port = start; port < start + attempts; port++) {
            try (ServerSocket socket = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
                return port;
            } catch (IOException ignored) {
            }
        }
        throw new IllegalStateException("no free port from " + start);
    }

    /** The DNS servers of the active network. */
    public static List<String> getNetworkDnsServer(Context context) {
        List<String> servers = new ArrayList<>();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, or no link properties for it, gives an empty list.
        Network network = connectivity.getActiveNetwork();
        LinkProperties properties = network == null ? null : connectivity.getLinkProperties(network);
        if (properties != null) {
            for (InetAddress server : properties.getDnsServers()) {
                servers.add(server.getHostAddress());
            }
        }
        return servers;
    }

    /** Starts the named executable of nativeLibraryDir with the arguments, its output going to the log; null if it can't. */
    public static Process startExecutable(Context context, String name, List<String> arguments) {
        File binary = new File(context.getApplicationInfo().nativeLibraryDir, name);
        CustomNativeLoader.setExecutable(binary);
        List<String> command = new ArrayList<>();
        command.add(binary.getAbsolutePath());
        command.addAll(arguments);
        try {
            // Run without a shell, so the arguments are passed as they are, with no splitting or
            // quoting.
            Process process = Runtime.getRuntime().exec(command.toArray(new String[0]));
            // Standard output and error are each read on their own thread and go to the debug log.
            new StreamGobbler(process.getInputStream(), Logger::debug).start();
            new StreamGobbler(process.getErrorStream(), Logger::debug).start();
            return process;
        } catch (IOException e) {
            Logger.logError(name + ": " + e.getMessage());
            return null;
        }
    }

    public static void waitForExecutable(Process process) {
        try {
            if (process != null) {
                // Blocks the calling thread until the process exits. An interruption ends the wait
                // without any notice.
                process.waitFor();
            }
        } catch (InterruptedException ignored) {
        }
    }

    /** Ends the process and whatever else still runs the named executable. */
    public static void stopExecutable(Context context, String name, Process process) {
        if (process != null) {
            // After destroy, the search by path also ends copies left from earlier runs.
            process.destroy();
        }
        killProcess(new File(context.getApplicationInfo().nativeLibraryDir, name));
    }

    /** Kills every process that runs the given executable (named in its command line), left over from a run. */
    public static void killProcess(File binary) {
        // Without a readable /proc, nothing is killed.
        File[] processes = new File("/proc").listFiles();
        if (processes == null) {
            return;
        }
        String path = binary.getAbsolutePath();
        for (File process : processes) {
            // Only the numeric entries of /proc are processes.
            if (!process.getName().matches("\\d+")) {
                continue;
            }
            try {
                String commandLine = new String(Files.readAllBytes(new File(process, "cmdline").toPath()), StandardCharsets.UTF_8);
                // cmdline separates arguments with NUL. Wrapping both sides in NULs matches the
                // path only as a whole argument, so "…/libpdnsd.so.bak" doesn't match. Android
                // lets an app kill only processes of its own user.
                if (('\0' + commandLine + '\0').contains('\0' + path + '\0')) {
                    android.os.Process.killProcess(Integer.parseInt(process.getName()));
                }
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }
}
