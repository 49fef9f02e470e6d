package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class MutableExtras extends Extras {
    public MutableExtras() {
        this(Extras.Empty.INSTANCE);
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
}
