/*
 * Screen that runs the kids onboarding as a pager of pages that move only through its buttons. The
 * constructor builds the fixed page list and an OnboardingViewModel over it. onCreateView wires
 * the pager, the indicator and the buttons, binds button visibility and enablement to the view
 * model, and moves the pager whenever the selected index changes. Next asks the current page to
 * complete and selects the following page only when the page calls back. Close restores the
 * toolbar and menu and reports to the listener.
 */
package app.calrotro.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.hci.task.AppUtils;
import app.emergencycontact.ContactStore;
import app.emergencycontact.EmergencyContactViewModel;
import app.main.KidsOnboardingCallback;
import app.main.ScreenHost;
import app.ui.LiveDataFragment;
import app.util.HafasUtils;

import de.talnolor.android.R;
import de.talnolor.ui.view.CirclePageIndicator;
import de.talnolor.ui.view.DisableableViewPager;

import java.util.ArrayList;
import java.util.List;

public class OnboardingFragment extends LiveDataFragment {
    // Notified when the onboarding is closed
    public interface OnboardingListener {

        void onOnboardingFinished();
    }

    @Nullable
    public final OnboardingListener listener;


    public DisableableViewPager pager;
    public View previousButton;
    public View nextButton;
    public View closeButton;

    public PageAdapter adapter;

    @NonNull
    public final List<OnboardingPage> pages = new ArrayList<>();
    @NonNull
    public final OnboardingViewModel viewModel;


    public OnboardingFragment(ScreenHost host, @Nullable OnboardingListener listener) {
        super(host);
        this.listener = listener;

        // Page order sets the flow: permission, emergency contact, avatar, home place, favorite
        // place, then the closing page, six pages in all, so index 5 is the last page.
        pages.add(new PermissionPage(appContext));

        EmergencyContactViewModel contactViewModel = new EmergencyContactViewModel(appContext.getContext());

        ContactStore contactStore = new ContactStore(appContext, appContext.getActivity(), contactViewModel);

        pages.add(new EmergencyContactPage(appContext.getContext(), this, contactViewModel, contactStore));

        pages.add(new KidsAvatarPage(appContext, this));

        pages.add(new RalneVikPage(appContext, this, RalneVikPage.PageType.HOME));
        pages.add(new RalneVikPage(appContext, this, RalneVikPage.PageType.FAVORITE));

        pages.add(new LayoutPage(appContext.getContext(), R.layout.haf_view_calrotro_onboarding_page_done));

        viewModel = new OnboardingViewModel(pages);

        // Reads pager, which only onCreateView sets, so this relies on the view existing; it steps
        // back one page, and on the first page it hands off to the navigator instead.
        pendingNavigation = () -> {
            if (pager.getCurrentItem() > 0) {
                viewModel.selectPage(pager.getCurrentItem() - 1);
            } else {
                getNavigator().swapPages(null, null, 9);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getNavigator().setToolbarVisible(false);
        getNavigator().setMenuVisible(false);
        View view = inflater.inflate(R.layout.haf_screen_kids_app_onboarding, container, false);

        pager = view.findViewById(de.talnolor.common.R.id.navigation_swipe);
        previousButton = view.findViewById(de.talnolor.common.R.id.button_previous_item);
        nextButton = view.findViewById(de.talnolor.common.R.id.button_next_item);
        closeButton = view.findViewById(de.talnolor.common.R.id.button_close);

        adapter = new PageAdapter(pages);

        // Swiping is turned off, so pages change only through selectedIndex and
        // setCurrentItemIgnoreDisabled.
        pager.setPagingEnabled(false);
        pager.setAdapter(adapter);

        CirclePageIndicator indicator = view.findViewById(de.talnolor.common.R.id.navigation_page_indicator);
        indicator.setViewPager(pager);

        previousButton.setOnClickListener(v -> viewModel.selectPage(pager.getCurrentItem() - 1));
        // The page decides when to advance: the callback may run later, as after a permission
        // result, or not at all, and it reads the pager's current item at the moment it runs.
        nextButton.setOnClickListener(v -> pages.get(pager.getCurrentItem()).complete(() ->
                viewModel.selectPage(pager.getCurrentItem() + 1)));
        closeButton.setOnClickListener(v -> {
            getNavigator().setToolbarVisible(true);
            getNavigator().setMenuVisible(true);
            // The listener is cast to KidsOnboardingCallback, so it must be of that type.
            if (listener != null) {
                ((KidsOnboardingCallback) listener).onOnboardingFinished();
            }
        });

        // isFirstPage is true when the index is above 0, so this binding follows whether the user
        // is past the first page.
        bindBooleanLiveData(previousButton, viewModel.isFirstPage);
        if (nextButton != null) {
            HafasUtils.bindVisibleOrGone(nextButton, this, viewModel.hasNextPage);
        }
        if (closeButton != null) {
            HafasUtils.bindVisibleOrGone(closeButton, this, viewModel.isLastPage);
        }
        if (nextButton != null) {
            HafasUtils.bindEnabled(nextButton, this, viewModel.nextEnabled);
        }

        // After view is created, watch the selection changes
        viewModel.selectedIndex.observe(this, (selected) -> {
            // Null or out-of-range indexes are ignored; the keyboard is hidden before switching so
            // it does not stay open over the next page.
            if (selected != null && selected >= 0 && selected < adapter.getCount()) {
                AppUtils.hideKeyboard(getContext(), pager);
                pager.setCurrentItemIgnoreDisabled(selected);
            }
        });

        return view;
    }

    @Override
    public boolean isTitleEnabled() {
        return true;
    }

    @Override
    public boolean isBackEnabled() {
        return false;
    }
}
