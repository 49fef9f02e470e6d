/*
 * Keeps every log entry in memory in order of arrival and tells registered listeners of each new
 * entry and of each clear. All access to the two lists is synchronized on the class, and listeners
 * are called while that lock is held. A listener therefore runs on the caller's thread and must
 * not block.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The one store of log entries behind Logger, and the lists that show it. */
public final class LogStore {

    public interface LogListener {
        void postEntry(LogEntry entry);

        void refreshFromSource();
    }

    private static final List<LogEntry> entries = new ArrayList<>();
    private static final List<LogListener> listeners = new ArrayList<>();

    private LogStore() {
    }

    public static synchronized LogEntry[] getLogEntries() {
        // Returns a copy, so callers can iterate over it without holding the lock.
        return entries.toArray(new LogEntry[0]);
    }

    public static synchronized void addListener(LogListener listener) {
        listeners.add(listener);
    }

    public static synchronized void removeListener(LogListener listener) {
        listeners.remove(listener);
    }

    public static synchronized void add(LogEntry entry) {
        entries.add(entry);
        for (LogListener listener : listeners) {
            listener.postEntry(entry);
        }
    }

    public static synchronized void clearLog() {
        entries.clear();
        for (LogListener listener : listeners) {
            listener.refreshFromSource();
        }
    }

    public static void logException(Exception e) {
        // Records e.toString(), which gives the exception's class name and message, at ERROR
        // level.
        add(new LogEntry(LogEntry.Level.ERROR, e.toString()));
    }
}
