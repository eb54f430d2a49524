/*
 * Holds which onboarding page is selected and derives the button flags from it. nextEnabled is a
 * mediator that follows only the selected page's enabled LiveData; the source is swapped on each
 * selection change, and the mediator is forced to false on the last page.
 */
package app.calrotro.onboarding;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import java.util.List;

public class OnboardingViewModel extends ViewModel {
    @NonNull
    public final MutableLiveData<Integer> selectedIndex = new MutableLiveData<>();

    @NonNull
    public final LiveData<Boolean> isFirstPage = Transformations.map(selectedIndex, index -> index > 0);
    @NonNull
    public final LiveData<Boolean> hasNextPage;
    @NonNull
    public final MediatorLiveData<Boolean> nextEnabled = new MediatorLiveData<>();
    @NonNull
    public final LiveData<Boolean> isLastPage;

    @NonNull
    public final List<OnboardingPage> pages;

    public OnboardingViewModel(@NonNull List<OnboardingPage> pages) {
        this.pages = pages;
        hasNextPage = Transformations.map(selectedIndex, index -> index < this.pages.size() - 1);
        isLastPage = Transformations.map(selectedIndex, index -> index == this.pages.size() - 1);
        selectPage(0);
    }

    public void selectPage(int index) {
        if (index < 0 || index >= pages.size()) {
            return;
        }
        // Before the first selection the index is null and counts as -1, so the constructor's
        // selectPage(0) removes no source.
        int currentPage = selectedIndex.getValue() != null ? selectedIndex.getValue() : -1;
        if (currentPage == index) {
            return;
        }
        // setValue applies at once, so getValue returns the new index on the next call.
        selectedIndex.setValue(index);
        if (currentPage >= 0) {
            // removeSource matches by instance, so getState().getEnabled() must return the same
            // LiveData it returned when the source was added.
            nextEnabled.removeSource(pages.get(currentPage).getState().getEnabled());
        }
        // With six pages, selecting index 5 sets false and adds no source, while selecting index 3
        // follows page 3's enabled flag.
        if (index == pages.size() - 1) {
            nextEnabled.setValue(false);
        } else {
            nextEnabled.addSource(pages.get(index).getState().getEnabled(), new PageSelectedObserver(this));
        }
    }
}
