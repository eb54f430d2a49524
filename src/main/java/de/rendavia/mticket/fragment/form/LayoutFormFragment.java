/*
 * Runs a load-edit-send cycle for a form made of layout blocks: subclasses name the load and
 * submit requests, pick the blocks from the loaded answer and pick the errors from the submit
 * answer. The view is a progress bar, a LayoutFormView and a save button in a scroll view; loading
 * starts once the view exists, and save stays disabled until a form has been bound. The last
 * request started is kept in running so that leaving the view cancels it, and the view fields are
 * nulled so late callbacks skip their UI work.
 */
package de.rendavia.mticket.fragment.form;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

import de.rendavia.mticket.DialogFactory;
import de.rendavia.mticket.TickeosFragment;
import de.rendavia.mticket.TickeosIntentBuilder;
import de.rendavia.mticket.model.error.ValidationError;
import de.rendavia.mticket.model.favorites.BaseLayout;
import de.rendavia.mticket.request.HttpRequest;
import de.rendavia.mticket.request.Request;
import de.rendavia.mticket.view.form.LayoutFormView;
import de.tickeos.mobile.android.R;

import java.util.List;

/**
 * A screen that loads a form of layout blocks from the shop, lets the customer fill it in and
 * sends the values back. Field errors of the answer are shown under their fields, others in a
 * dialog. A request refused for missing login opens the login screen.
 */
public abstract class LayoutFormFragment<L, A> extends TickeosFragment {

    /**
     * Set in onCreateView and nulled in onDestroyView; the request callbacks test for null before
     * touching them.
     */
    public LayoutFormView form;
    public ProgressBar progress;
    public Button saveButton;
    /**
     * The last request started, load or submit, which onDestroyView cancels.
     */
    public Request<?> running;

    /** The request loading the form. */
    protected abstract HttpRequest createLoadRequest();

    /** The blocks of the loaded answer. */
    protected abstract List<BaseLayout> getBlocks(L loaded);

    /** The request sending the entered values. */
    protected abstract HttpRequest createSubmitRequest(JsonObject values);

    /** The errors of the answer to the sent values; empty or null when they were taken. */
    protected abstract List<ValidationError> getErrors(A result);

    protected abstract CharSequence getScreenTitle();

    /** Called when the sent values were taken. */
    protected void onSubmitted(A result) {
        Toast.makeText(requireContext(), R.string.tickeos_msg_saved, Toast.LENGTH_SHORT).show();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        final ScrollView scrollView = new ScrollView(inflater.getContext());
        final LinearLayout content = new LinearLayout(inflater.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        final int padding = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        progress = new ProgressBar(inflater.getContext());
        content.addView(progress);
        form = new LayoutFormView(inflater.getContext());
        content.addView(form);
        saveButton = new Button(inflater.getContext());
        saveButton.setText(R.string.tickeos_btn_save);
        // Enabled only after a load binds blocks, so no empty form can be sent.
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(v -> submit());
        content.addView(saveButton);
        scrollView.addView(content);
        return scrollView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getScreenTitle());
        load();
    }

    /**
     * Skipped when the fragment is no longer attached to a context.
     */
    private void showError(de.rendavia.mticket.request.HttpResponseStatus status) {
        if (getContext() != null) {
            DialogFactory.createErrorDialog(getContext(), status).show();
        }
    }

    /**
     * The login screen is pushed through getEosFragmentManager only while an activity hosts this
     * screen.
     */
    private void openLogin() {
        if (getActivity() != null) {
            getEosFragmentManager().showFragment(new de.rendavia.mticket.fragment.login.LoginFragment(),
                    new TickeosIntentBuilder().showLogin().createData(), "LoginFragment");
        }
    }

    private void load() {
        progress.setVisibility(View.VISIBLE);
        // The first handler opens the login screen; the second shows the status in an error
        // dialog.
        running = new Request<L>(this::openLogin, this::showError) {
            @Override
            public void onSuccess(L loaded) {
                // Binds only while the view exists and an answer came back; otherwise save stays
                // disabled.
                if (form != null && loaded != null) {
                    form.bind(getBlocks(loaded));
                    saveButton.setEnabled(true);
                }
            }

            @Override
            public void onFinished() {
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
            }
        }.execute(createLoadRequest());
    }

    private void submit() {
        progress.setVisibility(View.VISIBLE);
        // Disabled while sending, so a second tap cannot start a parallel submit.
        saveButton.setEnabled(false);
        running = new Request<A>(this::openLogin, this::showError) {
            @Override
            public void onSuccess(A result) {
                if (form == null) {
                    return;
                }
                final List<ValidationError> errors = getErrors(result);
                // showErrors places errors under their fields and returns those it could not
                // match; these are joined one per line into a single dialog, e.g. two unmatched
                // messages give "first\nsecond".
                final List<ValidationError> unmatched = form.showErrors(errors);
                if (!unmatched.isEmpty()) {
                    final StringBuilder message = new StringBuilder();
                    for (ValidationError error : unmatched) {
                        if (message.length() > 0) {
                            message.append('\n');
                        }
                        message.append(error.getErrorMessage());
                    }
                    DialogFactory.createErrorDialog(requireContext(), message).show();
                }
                // Only an answer with no errors at all counts as taken; errors shown under their
                // fields are enough to skip onSubmitted.
                if (errors == null || errors.isEmpty()) {
                    onSubmitted(result);
                }
            }

            @Override
            public void onFinished() {
                // progress doubles as the check that the view still exists before save is
                // re-enabled.
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                    saveButton.setEnabled(true);
                }
            }
        }.execute(createSubmitRequest(form.getValues()));
    }

    @Override
    public void onDestroyView() {
        // Cancels the pending request before the view references its callbacks would use are
        // dropped.
        if (running != null) {
            running.cancel();
            running = null;
        }
        form = null;
        progress = null;
        saveButton = null;
        super.onDestroyView();
    }
}
