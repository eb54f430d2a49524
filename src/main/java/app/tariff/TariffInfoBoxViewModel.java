/*
 * Derives UI state for a tariff info box from a TariffFilterLoader's LiveData streams. The
 * constructor wires each exposed field once: some are the loader's streams passed through, others
 * come from Transformations.map with the small Function classes below, which turn loader values
 * into Boolean flags. The view model's own loading flag is read inside the loading mappings but is
 * not their source, so changing it alone does not recompute showRefreshButton or showRefreshing.
 */
package app.tariff;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import app.data.model.LabeledValue;
import app.tariff.TariffBuilder.TariffResult;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public abstract class TariffInfoBoxViewModel extends ViewModel {
    public final TariffFilterLoader repository;
    public final LiveData<TariffResult> tariffOverview;
    public final LiveData<Boolean> showRefreshButton;
    public final LiveData<Boolean> hasFilterInfo;
    /**
     * Starts FALSE and must stay non-null, because LoadingStateFunction throws when it reads null.
     */
    public final MutableLiveData<Boolean> loading;
    public final LiveData<Boolean> showRefreshing;
    public final MutableLiveData<Boolean> refreshRequested;
    public final MutableLiveData<String> errorMessage;
    public final LiveData<Boolean> hasMessages;
    public final LiveData<List<LabeledValue>> messages;
    public final LiveData<Boolean> noMessages;
    public final LiveData<Boolean> notLoading;

    public TariffInfoBoxViewModel(TariffFilterLoader tariffFilterLoader) {
        this.repository = tariffFilterLoader;

        this.tariffOverview = this.repository.getTariffList();
        // showRefreshButton uses mode 1: true only when the loader reports true and this view
        // model's loading is false.
        LiveData<Boolean> map = Transformations.map(this.repository.loadingLiveData, (Function) (new LoadingStateFunction(1, this)));
        Intrinsics.checkNotNullExpressionValue(map, "Transformations\n        \u2026ble.value!!.not() && it }");
        this.showRefreshButton = map;
        // True whenever the loader holds any filter info, false for null.
        map = Transformations.map(this.repository.filterLiveData, (Function) (NonNullFilterFunction.instance));
        Intrinsics.checkNotNullExpressionValue(map, "Transformations\n        \u2026ilterInfo) { it != null }");
        this.hasFilterInfo = map;
        this.loading = new MutableLiveData<>(Boolean.FALSE);
        // showRefreshing uses mode 0: true only when the loader reports true and loading is also
        // true.
        map = Transformations.map(this.repository.loadingLiveData, (Function) (new LoadingStateFunction(0, this)));
        Intrinsics.checkNotNullExpressionValue(map, "Transformations\n        \u2026freshable.value!! && it }");
        this.showRefreshing = map;
        this.refreshRequested = new MutableLiveData<>(Boolean.FALSE);
        // Shares the loader's MutableLiveData object, so a value set by either side is seen by
        // both.
        this.errorMessage = this.repository.errorLiveData;
        // hasMessages is null for a null row list, otherwise true when there is at least one row.
        map = Transformations.map(this.repository.getFilterRows(), (Function) (NonEmptyListFunction.instance));
        Intrinsics.checkNotNullExpressionValue(map, "Transformations\n        \u2026ist) { it?.isNotEmpty() }");
        this.hasMessages = map;
        this.messages = this.repository.getFilterRows();
        // noMessages applies SingleOrEmptyFunction to the same rows.
        map = Transformations.map(this.messages, SingleOrEmptyFunction.instance);
        Intrinsics.checkNotNullExpressionValue(map, "Transformations.map(vari\u2026.isEmpty() ?: false\n    }");
        this.noMessages = map;
        // notLoading is the negation of noMessages and stays null while that is null.
        map = Transformations.map(this.noMessages, (Function) (NegateFunction.instance));
        Intrinsics.checkNotNullExpressionValue(map, "Transformations.map(spin\u2026Visibility) { it?.not() }");
        this.notLoading = map;
    }

    /** Mode 0: loading and the input are set; mode 1: not loading and the input is set. */
    public static final class LoadingStateFunction implements Function {
        /**
         * Only 0 and 1 select a combination in apply; any other value makes apply throw a
         * NullPointerException.
         */
        public final int mode;
        /**
         * Typed Object but cast to TariffInfoBoxViewModel on every apply.
         */
        public final Object viewModel;

        public LoadingStateFunction(int mode, Object viewModel) {
            this.mode = mode;
            this.viewModel = viewModel;
        }

        public final Object apply(Object input) {
            boolean result = false;
            Boolean it;
            Object loadingValue;
            switch (this.mode) {
                case 0:
                    it = (Boolean) input;
                    loadingValue = ((TariffInfoBoxViewModel) this.viewModel).loading.getValue();
                    // loading must hold a value; null fails here with a NullPointerException in
                    // either mode.
                    if (loadingValue == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }

                    if ((Boolean) loadingValue) {
                        // A null input only fails in mode 0 when loading is true, and in mode 1
                        // when loading is false; otherwise the input is never checked and the
                        // result is false.
                        Intrinsics.checkNotNullExpressionValue(it, "it");
                        if (it) {
                            result = true;
                        }
                    }

                    return (Boolean) result;
                case 1:
                    it = (Boolean) input;
                    loadingValue = ((TariffInfoBoxViewModel) this.viewModel).loading.getValue();
                    if (loadingValue == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }

                    if (!(Boolean) loadingValue) {
                        Intrinsics.checkNotNullExpressionValue(it, "it");
                        if (it) {
                            result = true;
                        }
                    }

                    return (Boolean) result;
                default:
                    throw null;
            }
        }
    }

    /** True when exactly one row has no value, or the list is empty. */
    public static final class SingleOrEmptyFunction<I, O> implements Function {
        public static final SingleOrEmptyFunction instance = new SingleOrEmptyFunction();

        public final Object apply(Object input) {
            List data = (List) input;
            boolean result = false;
            if (data != null) {
                int count;
                if (data.isEmpty()) {
                    count = 0;
                } else {
                    Iterator iterator = data.iterator();
                    count = 0;
                    while (iterator.hasNext()) {
                        // Counts rows whose second value is null, throwing if the counter would
                        // wrap past Integer.MAX_VALUE.
                        if (((LabeledValue) iterator.next()).getSecond() == null && ++count < 0) {
                            throw new ArithmeticException("Count overflow has happened.");
                        }
                    }
                }
                // Rows (A, null) and (B, 5) count 1 and give true; (A, null) and (B, null) count 2
                // on a non-empty list, so the result is false.
                if (count == 1) {
                    result = true;
                    return result;
                }
            }

            // Reached with a null list or a count other than 1; only an empty list gives true, so
            // null input gives false.
            if (data != null ? data.isEmpty() : false) {
                result = true;
            }

            return result;
        }
    }

    public static final class NonNullFilterFunction<I, O> implements Function {
        public static final NonNullFilterFunction instance = new NonNullFilterFunction();

        public final Object apply(Object input) {
            // True for any non-null filter info, including one whose hasValidFilter is false.
            return (TariffFilterInfo) input != null;
        }
    }

    public static final class NegateFunction<I, O> implements Function {
        public static final NegateFunction instance = new NegateFunction();

        /**
         * Negates a Boolean and passes null through as null.
         */
        public final Object apply(Object input) {
            Boolean it = (Boolean) input;
            if (it != null) {
                it = !it;
            } else {
                it = null;
            }

            return it;
        }
    }

    public static final class NonEmptyListFunction<I, O> implements Function {
        public static final NonEmptyListFunction instance = new NonEmptyListFunction();

        /**
         * true for a non-empty list, false for an empty one, null for null.
         */
        public final Object apply(Object input) {
            Collection it = (List) input;
            Object result;
            if (it != null) {
                result = true ^ it.isEmpty();
            } else {
                result = null;
            }

            return result;
        }
    }
}
