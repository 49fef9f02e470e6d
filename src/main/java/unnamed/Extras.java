package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** Values looked up by key; {@link MutableExtras} is the kind that takes them. */
public abstract class Extras {
    /**
     * Keeps insertion order. getMap hands out this map itself, so a change made through it is seen
     * by every holder.
     */
    private final Map<Key, Object> map = new LinkedHashMap<>();

    public interface Key {
    }

    public abstract Object getExtra(Key key);

    public final Map<Key, Object> getMap() {
        return map;
    }

    /** Extras that hold nothing. */
    public static final class Empty extends Extras {
        /**
         * One shared instance, since it holds nothing.
         */
        public static final Empty INSTANCE = new Empty();

        @Override
        public Object getExtra(Key key) {
            return null;
        }
    }
}
