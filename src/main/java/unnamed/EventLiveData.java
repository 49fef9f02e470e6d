package unnamed;

import androidx.lifecycle.LiveData;

public class EventLiveData<T> extends LiveData<T> {
    @Override
    public void i(T v) {
        super.i(v);
    }

    @Override
    public void k(T userValue) {
        super.k(userValue);
    }
}
