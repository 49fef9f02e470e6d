package app.pridevex.vpncore.mountainXv2ray.core;

import java.util.UUID;

/**
 * Holds the password that the program asks for when none is stored, for the time the app runs
 * (one for all profiles; getAuthPassword with reset hands it out once).
 */
public class PasswordCache {
    private static String authPassword = "";

    /**
     * The profile isn't read, so every profile gets the same password. With reset it is cleared
     * after being returned, so the next caller gets "".
     */
    public static synchronized String getAuthPassword(UUID profile, boolean resetPassword) {
        String password = authPassword;
        if (resetPassword) {
            authPassword = "";
        }
        return password;
    }

    public static synchronized void setCachedPassword(String password) {
        // Null is stored as "", so callers are never handed null.
        authPassword = password == null ? "" : password;
    }
}
