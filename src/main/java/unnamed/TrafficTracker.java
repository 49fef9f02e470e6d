package unnamed;

import android.net.TrafficStats;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class TrafficTracker {
    public static TrafficTracker instance;

    public synchronized static TrafficTracker getInstance() {
        if (instance == null) {
            instance = new TrafficTracker();
        }
        return instance;
    }

    public static class TrafficRecord {
        public static class Bucket {
            public long rxBytes = 0;
            public long txBytes = 0;

        }

        public long startTime;
        public boolean started;
        public long lastTxTotal, lastRxTotal;
        public long txTotal, rxTotal;
        public ArrayList<Bucket> minuteBuckets;
        public ArrayList<Bucket> secondBuckets;
        public long minuteLastTick, secondLastTick;

        private static int NUM_BUCKETS = 12 * 24; // 5 min * 12 = 1h, 12 * 24 = 1D

        public TrafficRecord() {
            lastTxTotal = 0;
            lastRxTotal = 0;
            txTotal = 0;
            rxTotal = 0;
            reset();
        }

        public synchronized void addRx(long amount) {
            rxTotal += amount;
            rollBuckets();
            addRxToBuckets(amount);
        }

        public synchronized void addTx(long amount) {
            txTotal += amount;
            rollBuckets();
            addTxToBuckets(amount);
        }

        public final void addTxToBuckets(long amount) {
            minuteBuckets.get(minuteBuckets.size() - 1).txBytes += amount;
            secondBuckets.get(secondBuckets.size() - 1).txBytes += amount;
        }

        public final void addRxToBuckets(long amount) {
            minuteBuckets.get(minuteBuckets.size() - 1).rxBytes += amount;
            secondBuckets.get(secondBuckets.size() - 1).rxBytes += amount;
        }

        public final long alignTime(long when, long round) {
            return round * (when / round);
        }

        public String formatDuration(long millis) {
            long hours = TimeUnit.MILLISECONDS.toHours(millis);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(millis - TimeUnit.HOURS.toMillis(hours));
            long seconds = TimeUnit.MILLISECONDS.toSeconds(millis - TimeUnit.HOURS.toMillis(hours) - TimeUnit.MINUTES.toMillis(minutes));
            return String.format(StringDecoder.decode("", ""), hours, minutes, seconds);
        }

        public final void rollBuckets() {
            long now = SystemClock.elapsedRealtime();

            // how often a bucket should be rotated, milliseconds
            long minuteInterval = TimeUnit.MINUTES.toMillis(5);
            // rotate when the last tick exceeds this
            long minuteDiff = now - minuteLastTick;
            if (minuteDiff >= minuteInterval) {
                addBuckets(minuteDiff, minuteInterval, minuteBuckets);
                minuteLastTick = alignTime(now, minuteInterval);
            }

            // how often a bucket should be rotated, milliseconds
            long secondInterval = 1000;
            // rotate when the last tick exceeds this
            long secondDiff = now - secondLastTick;
            if (secondDiff >= secondInterval) {
                addBuckets(secondDiff, secondInterval, secondBuckets);
                secondLastTick = alignTime(now, secondInterval);
            }
        }

        public final ArrayList<Bucket> newBuckets() {
            ArrayList<Bucket> result = new ArrayList<>();
            for (int i = 0; i < NUM_BUCKETS; i++) {
                result.add(new Bucket());
            }
            return result;
        }

        public final void resetBuckets() {
            long minuteInterval = TimeUnit.MINUTES.toMillis(5);
            long now = SystemClock.elapsedRealtime();
            minuteLastTick = alignTime(now, minuteInterval);
            minuteBuckets = newBuckets();


            long secondInterval = 1000;
            secondLastTick = alignTime(now, secondInterval);
            secondBuckets = newBuckets();
        }

        public final void addBuckets(long diff, long interval, ArrayList<Bucket> buckets) {
            for (int i = 0; i < diff / interval; i++) {
                buckets.add(buckets.size(), new Bucket());
                if (buckets.size() >= NUM_BUCKETS) {
                    buckets.remove(0);
                }
            }
        }

        public synchronized long getRxDelta() {
            if (lastRxTotal == 0) {
                lastRxTotal = TrafficStats.getTotalRxBytes();
            }
            long current = TrafficStats.getTotalRxBytes();
            long delta = current - lastRxTotal;
            lastRxTotal = current;
            return delta;
        }

        public synchronized long getTxDelta() {
            if (lastTxTotal == 0) {
                lastTxTotal = TrafficStats.getTotalTxBytes();
            }
            long current = TrafficStats.getTotalTxBytes();
            long delta = current - lastTxTotal;
            lastTxTotal = current;
            return delta;
        }

        public synchronized long getElapsed() {
            return SystemClock.elapsedRealtime() - startTime;
        }

        public synchronized long getRxTotal() {
            return rxTotal;
        }

        public synchronized long getTxTotal() {
            return txTotal;
        }

        public synchronized boolean isStarted() {
            return started;
        }

        public synchronized void start() {
            started = true;
            startTime = SystemClock.elapsedRealtime();
        }

        public synchronized void reset() {
            started = false;
            startTime = 0;
            rxTotal = 0;
            txTotal = 0;
            resetBuckets();
        }

    }

    public TrafficRecord stats;
    public boolean started;

    public TrafficTracker() {
        this.stats = new TrafficRecord();
        this.started = false;
    }

    public synchronized TrafficRecord getStats() {
        return stats;
    }
}
