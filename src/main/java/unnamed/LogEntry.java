/*
 * A log line with its level and creation time that can be passed between Android components as a
 * Parcelable. The public constructor stamps the current time. The private one, used by CREATOR,
 * keeps the time that was written into the parcel.
 */
package unnamed;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/** One entry of the log. */
public class LogEntry implements Parcelable {

    public enum Level {
        /**
         * Parcels store ordinal() rather than value. Both run from 0 to 4 in this order, and
         * reading a parcel back depends on the constants keeping the same order.
         */
        ERROR(0), WARNING(1), INFO(2), DEBUG(3), VERBOSE(4);

        private final int value;

        Level(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final Level level;
    private final long timestamp;
    private final String message;

    public LogEntry(Level level, String message) {
        this(level, System.currentTimeMillis(), message);
    }

    private LogEntry(Level level, long timestamp, String message) {
        this.level = level;
        this.timestamp = timestamp;
        this.message = message;
    }

    public Level getLevel() {
        return level;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getMessage(Context context) {
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order level, time, message; createFromParcel must read in exactly this
        // order.
        dest.writeInt(level.ordinal());
        dest.writeLong(timestamp);
        dest.writeString(message);
    }

    public static final Creator<LogEntry> CREATOR = new Creator<LogEntry>() {
        @Override
        public LogEntry createFromParcel(Parcel in) {
            // Level.values()[ordinal] turns the stored int back into the enum constant.
            return new LogEntry(Level.values()[in.readInt()], in.readLong(), in.readString());
        }

        @Override
        public LogEntry[] newArray(int size) {
            return new LogEntry[size];
        }
    };
}
