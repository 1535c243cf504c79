package cn.torvalor.utils;

import androidx.lifecycle.MutableLiveData;

/**
 * MutableLiveData that by default ignores null: setValue(null) and postValue(null) keep the
 * current value unless isAllowNullValue is set.
 */
public class LiveValue<T> extends MutableLiveData<T> {

    boolean isAllowNullValue;

    public LiveValue(T value) {
        super(value);
    }

    public LiveValue() {
        super();
    }

    @Override
    public void setValue(T value) {
        if (value == null && !isAllowNullValue) {
            return;
        }
        super.setValue(value);
    }

    @Override
    public void postValue(T value) {
        if (value == null && !isAllowNullValue) {
            return;
        }
        super.postValue(value);
    }
}
