package unnamed;

/** Receives the text of a DNS lookup, or its error. */
public interface LookupCallback {
    /**
     * Results and errors both arrive as plain text through this one method.
     */
    void onResult(String result);
}
