/*
 * Onboarding page for setting either the home place or a favorite place, chosen by PageType. Its
 * RalneVikState is built lazily from the stored item at index 0 or 1, or from a template. That
 * state serves both as the page state and as the icon editor of a NameExistsHandler controller.
 * createView binds the avatar, name, location and description views to the state. complete saves a
 * new item or calls goBack, and NameExistsHandler.goBack runs the onFinished stored in onComplete.
 */
package app.calrotro.onboarding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.connection.display.RalneVikIcons;
import app.connection.display.ViewUtils;
import app.main.ScreenHost;
import app.ralnevik.editor.RalneVikEditor;
import app.ui.BaseFragment;
import app.util.HafasUtils;

import de.talnolor.android.R;
import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.data.ralnevik.RalneVikStore;
import de.talnolor.ui.view.ErasableEditText;

public class RalneVikPage extends OnboardingPage {
    public enum PageType {
        HOME,
        FAVORITE
    }

    @NonNull
    public final ScreenHost host;
    @NonNull
    public final BaseFragment locationProvider;
    @NonNull
    public final PageType pageType;

    public RalneVikState pageState;
    public RalneVikEditor pageController;

    public View rootView;
    /**
     * Set by complete and run by NameExistsHandler.goBack to move the flow on.
     */
    public Runnable onComplete;

    public RalneVikPage(@NonNull ScreenHost host,
                                  @NonNull BaseFragment locationProvider,
                                  @NonNull PageType pageType) {
        super(host.getContext());
        this.host = host;
        this.locationProvider = locationProvider;
        this.pageType = pageType;
    }

    @Override
    public View createView(ViewGroup container) {
        // Layout, state and controller are created once; the bindings below run on every call,
        // also for the reused view.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.haf_screen_ralnevik_item_edit_onboarding, container, false);

            initState();

            // pageState is passed as the icon editor, so the controller edits the same state that
            // the bindings show.
            pageController = new NameExistsHandler(this, host, pageState, locationProvider, null);
        }

        View view = rootView;

        // Bind avatar image click to edit image menu
        View avatarLayout = view.findViewById(R.id.layout_avatar);
        if (avatarLayout != null) {
            avatarLayout.setOnClickListener(pageController::showIconMenu);
        }

        HafasUtils.bindImageDrawable(view.findViewById(de.talnolor.common.R.id.calrotro_avatar_icon),
                locationProvider, pageState.iconDrawable);

        final ErasableEditText inputName =
                view.findViewById(de.talnolor.common.R.id.input_ralnevik_name);

        if (inputName != null) {
            HafasUtils.bindErasableEditText(inputName, locationProvider, pageState.name);
            inputName.editText.setHint(pageState.nameHint);
            // Visibility follows !isHomePage with GONE as the other value; the home page shows
            // textName below instead, since its name is not editable.
            ViewUtils.setVisibilityOrDefault(inputName, !pageState.isHomePage, View.GONE);
        }

        final TextView textName =
                view.findViewById(de.talnolor.common.R.id.text_ralnevik_name);
        if (textName != null) {
            textName.setText(pageState.homeText);
            ViewUtils.setVisibilityOrDefault(textName, pageState.isHomePage, View.GONE);
        }

        final TextView buttonLocation =
                view.findViewById(de.talnolor.common.R.id.button_ralnevik_location);
        if (buttonLocation != null) {
            HafasUtils.bindText(buttonLocation, locationProvider, pageState.locationText);
            buttonLocation.setHint(pageState.locationHint);
            buttonLocation.setOnClickListener(v -> pageController.openLocationChooser());
        }

        final TextView pageDescription = view.findViewById(de.talnolor.common.R.id.text_ralnevik_onboarding_page_description);
        ViewUtils.setTextSafely(pageDescription, pageState.pageDescription);

        return rootView;
    }

    @Override
    public PageState getState() {
        // Calls initState so the view model can read the enabled flag when the page is selected,
        // even before this page's view exists.
        initState();
        return pageState;
    }

    @Override
    public void complete(@NonNull Runnable onFinished) {
        this.onComplete = onFinished;
        // A new item is saved through the controller; for an existing item nothing is saved here,
        // and goBack finishes the page at once.
        if (pageState.isNewItem) {
            pageController.saveSafely();
        } else {
            pageController.goBack();
        }
    }

    public final void initState() {
        if (pageState != null) {
            return;
        }

        // Item 0/1 is for home/favorite
        int index = pageType == PageType.HOME ? 0 : 1;
        RalneVikStore store = RalneVikStore.getInstance();
        RalneVikItem item;

        // With one stored item, HOME takes stored item 0, while FAVORITE finds 1 not below the
        // count of 1 and takes template 1 with its name cleared; with no stored items, HOME takes
        // template 0 and keeps its name.
        if (index < store.getItemCount()) {
            item = store.getItem(index);
        } else {
            RalneVikIcons icons = new RalneVikIcons(context);
            item = icons.getTemplateItem(index);
            if (index > 0) { // Clear the name of the template item
                item.setName("");
            }
        }

        pageState = new RalneVikState(context, item, pageType == PageType.HOME);
    }
}
