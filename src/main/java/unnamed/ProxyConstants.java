package unnamed;

/** Names of the server list's stored settings. Each holds its own name, so that every key stays distinct. */
public interface ProxyConstants {
    /**
     * The values are stored keys. Renaming one loses whatever was saved under the old name.
     */
    String KEY_APPLIED_FILTER = "KEY_APPLIED_FILTER";
    String KEY_CONFIG_POSITION = "KEY_CONFIG_POSITION";
    String KEY_DEFAULT_FILTER = "KEY_DEFAULT_FILTER";
    String KEY_FILTER_APPLIED = "KEY_FILTER_APPLIED";
    String KEY_NETWORK_LIST = "KEY_NETWORK_LIST";
    String KEY_NETWORK_POSITION = "KEY_NETWORK_POSITION";
    String KEY_SHOW_OPTIONS_BAR = "KEY_SHOW_OPTIONS_BAR";
}
