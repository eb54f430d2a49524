/*
 * Shows a screen for entering an item's initials, with a preview image and a text field both bound
 * to an EmojiIconHolder seeded with the initial value. Leaving the screen runs a check through
 * pendingNavigation. The listener gets the entered text only when it is set and the text is
 * non-empty, and navigation then goes back to the parent. onStart focuses the root view and asks
 * for the soft keyboard, and markNotResumed hides it again.
 */
package ralnevik.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.hci.task.AppUtils;
import app.main.ScreenHost;
import app.ralnevik.editor.EmojiIconHolder;
import app.ui.BaseFragment;
import app.ui.LiveDataFragment;
import app.util.HafasUtils;

import de.talnolor.common.R;

/**
 * Fragment for editing a RalneVik item's initials
 */
public class InitialsEditFragment extends LiveDataFragment {

    /**
     * Active listener that is notified once initials are picked/changed
     */
    public InitialsListener listener;

    /**
     * Root view of the screen
     */
    public View rootView;

    /**
     * Holds the typed text and the drawable previewing it; both views bind to its LiveData.
     */
    public EmojiIconHolder viewModel;

    public InitialsEditFragment(ScreenHost appContext, BaseFragment parent, String initialValue) {
        super(appContext);
        this.viewModel = new EmojiIconHolder(this.appContext.getContext(), initialValue);

        setTitle2(appContext.getContext().getString(R.string.haf_ralnevik_image_option_initials));
        markMenuDirty();

        // Example: leaving with an empty field calls nothing, so the caller keeps its previous
        // initials; leaving with "AB" calls onInitialsChanged("AB").
        Runnable onCloseRunnable = () -> {
            if (viewModel != null && listener != null && viewModel.getInputText().length() > 0) {
                listener.onInitialsChanged(viewModel.getInputText());
            }
        };
        // Back navigation hands the check and the parent screen to runAndNavigateTo.
        pendingNavigation = () -> runAndNavigateTo(onCloseRunnable, parent);
    }

    @Override
    public void markNotResumed() {
        resumed = false;
        AppUtils.hideKeyboard(getContext(), rootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_ralnevik_initials_edit, container, false);

        ImageView imageView = rootView.findViewById(R.id.image_ralnevik_icon);
        LiveData<Drawable> iconDrawable = viewModel.drawableLiveData;
        if (imageView != null) {
            HafasUtils.bindImageDrawable(imageView, this, iconDrawable);
        }

        EditText cityNameInput = rootView.findViewById(R.id.text_ralnevik_name);
        MutableLiveData<String> nameView = viewModel.inputLiveData;
        if (cityNameInput != null) {
            HafasUtils.bindEditText(cityNameInput, this, nameView);
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // rootView is already set here, because onCreateView runs before onStart; SHOW_IMPLICIT
        // asks for the keyboard without forcing it.
        rootView.requestFocus();
        // getSystemService may return null, hence the check before showing the keyboard.
        InputMethodManager m = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (m != null) {
            m.showSoftInput(rootView, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public boolean isMapOverlay() {
        return true;
    }

    public interface InitialsListener {

        void onInitialsChanged(String newName);

    }
}
