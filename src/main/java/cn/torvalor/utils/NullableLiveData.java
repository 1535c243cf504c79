/*
 * LiveValue subclass whose setValue and postValue only delegate to the parent. Its Builder sets
 * the inherited isAllowNullValue flag on a fresh instance.
 */
package cn.torvalor.utils;

public class NullableLiveData<T> extends LiveValue<T> {
    public NullableLiveData(T value) {
        super(value);
    }

    public NullableLiveData() {
    }

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }

    @Override
    public void postValue(T value) {
        super.postValue(value);
    }

    public static class Builder<T> {
        private boolean isAllowNullValue;

        public Builder<T> setAllowNullValue(boolean isAllowNullValue) {
            this.isAllowNullValue = isAllowNullValue;
            return this;
        }

        /**
         * Uses the no-argument constructor, so any initial value must be set after create.
         */
        public NullableLiveData<T> create() {
            NullableLiveData<T> liveData = new NullableLiveData<>();
            liveData.isAllowNullValue = isAllowNullValue;
            return liveData;
        }
    }
}
