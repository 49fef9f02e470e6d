package app.pridevex.vpncore.mountainXv2ray.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import unnamed.Logger;
import unnamed.ProxyConnection;
import unnamed.StringDecoder;

/**
 * The Wi-Fi sharing proxy: listens on the port that the sharing screen hands in and gives each
 * connection to a {@link ProxyConnection}. {@link #isRunning} tells the screen whether it listens.
 */
public class ProxyService extends Service {
    public static volatile boolean isRunning;
    /** The address to listen on; null listens on every interface, as sharing needs. */
    public static InetAddress listenAddress;

    private ServerSocket serverSocket;
    private Thread acceptThread;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start while already listening is ignored, as is a restart that brings no intent.
        if (serverSocket != null || intent == null) {
            return START_NOT_STICKY;
        }
        // the port, under the key that the sharing screen puts it
        int port = intent.getIntExtra(StringDecoder.decode("", ""), -1);
        try {
            // A missing port arrives as -1, which ServerSocket rejects with
            // IllegalArgumentException, caught below. A backlog of 50 pending connections is
            // allowed.
            serverSocket = new ServerSocket(port, 50, listenAddress);
        } catch (IOException | IllegalArgumentException e) {
            Logger.logError(e.toString());
            stopSelf();
            return START_NOT_STICKY;
        }
        isRunning = true;
        // The thread keeps the socket it was started with.
        ServerSocket server = serverSocket;
        acceptThread = new Thread(() -> accept(server));
        acceptThread.start();
        return START_NOT_STICKY;
    }

    private static void accept(ServerSocket server) {
        try {
            while (true) {
                Socket socket = server.accept();
                // Each connection gets its own thread. The loop ends only when accept throws, as
                // it does once onDestroy closes the socket.
                new ProxyConnection(socket).start();
            }
        } catch (IOException e) {
            // the server socket was closed
        }
    }

    @Override
    public void onDestroy() {
        // Cleared first, so the screen sees the proxy as stopped even if closing fails.
        isRunning = false;
        if (serverSocket != null) {
            try {
                serverSocket.close();
                // the port is free once the accepting thread has left it
                acceptThread.join();
            } catch (IOException | InterruptedException e) {
                Logger.logError(e.toString());
            }
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
