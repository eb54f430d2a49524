/*
 * Holds the current value and mirrors it into a MutableLiveData, which is exposed read-only as
 * data. Each update passes the new value through transform, runs the validateValue hook, posts the
 * value to observers and then calls onValueChanged. modify lets a caller change the current value
 * in place and then runs update on it.
 */
package app.request.task;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public class LiveState<T extends ConnectionListItem> {

    public final MutableLiveData<T> mutableData;
    public final LiveData<T> data;
    public final Function1<T, T> transform;

    public T value;
    /**
     * The value the state was set up with, kept apart from the current value.
     */
    public T defaultValue;

    public LiveState(T initialValue, Function1<? super T, ? extends T> transform) {
        if (initialValue == null) { Intrinsics.throwJavaNpe("initialValue"); throw null; }

        this.transform = (Function1<T, T>) transform;

        // The current value keeps the untransformed initial object while the LiveData starts with
        // its transformed result, so the two can differ until the first update.
        this.value = initialValue;
        this.mutableData = new MutableLiveData<>(this.transform.invoke(initialValue));
        this.data = this.mutableData;
    }

    public final void setDefaultValue(T value) {
        this.defaultValue = value;
    }

    public void onValueChanged(T value) {
        if (value == null) { Intrinsics.throwJavaNpe("value"); throw null; }
    }

    public void validateValue(T value) {
        if (value == null) { Intrinsics.throwJavaNpe("value"); throw null; }
    }

    public final T transformValue() {
        return transform.invoke(this.value);
    }

    public final void modify(Function1<? super T, Unit> modification) {
        if (modification == null) { Intrinsics.throwJavaNpe("modification"); throw null; }

        ((Function1<T, Unit>)modification).invoke(this.value);
        update(this.value);
    }

    public final void update(T requestParams) {
        if (requestParams == null) { Intrinsics.throwJavaNpe("requestParams"); throw null; }

        this.value = this.transform.invoke(requestParams);
        this.validateValue(this.value);
        // postValue delivers the value on the main thread later, so observers may see only the
        // last of several quick updates.
        this.mutableData.postValue(this.value);
        this.onValueChanged(this.value);
    }
}
