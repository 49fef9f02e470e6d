package unnamed;

import androidx.lifecycle.LiveData;

public class EventLiveData<T> extends LiveData<T> {
    @Override
    public void postValue(T v) {
        super.postValue(v);
    }

    @Override
    public void setValue(T userValue) {
        super.setValue(userValue);
    }
}
