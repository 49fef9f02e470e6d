package unnamed;

/**
 * Called before a notification channel is made on Android 8 and later: the platform's channel classes
 * need nothing set up first, so there is nothing to do.
 */
public final class ChannelSupport {
    private ChannelSupport() {
    }

    public static void prepare() {
    }
}
