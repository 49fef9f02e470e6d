package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MutableExtras extends Extras {
    public MutableExtras() {
        this(null, 1, null);
    }

    @Override
    public Object getExtra(Extras.Key key) {
        Intrinsics.checkNotNull(key, "key");
        return getMap().get(key);
    }

    public final void putExtra(Extras.Key key, Object value) {
        Intrinsics.checkNotNull(key, "key");
        getMap().put(key, value);
    }

    public MutableExtras(Extras initialExtras) {
        super();
        Intrinsics.checkNotNull(initialExtras, "initialExtras");
        getMap().putAll(initialExtras.getMap());
    }

    // Bit 1 of the mask selects the empty extras instead of the given ones.
    public MutableExtras(Extras extras, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? Extras.Empty.INSTANCE : extras);
    }
}
