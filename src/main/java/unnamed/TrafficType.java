package unnamed;

/** The kind of state a status update reports: connected carries traffic figures. */
public enum TrafficType {
    /**
     * Declaration order fixes ordinal values, so reordering changes them.
     */
    DISCONNECTED,
    CONNECTING,
    CONNECTED
}
