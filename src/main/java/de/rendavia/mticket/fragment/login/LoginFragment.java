/*
 * Logs the customer in with user name and password: the entered values are written into the
 * session as the active credentials and then checked by an account status request to the shop. A
 * refusal or an error resets the session's password and auth type, leaving the user name for the
 * next attempt. A success records the login time, starts a ticket sync, notifies the session
 * listener and closes the screen.
 */
package de.rendavia.mticket.fragment.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.rendavia.mticket.DialogFactory;
import de.rendavia.mticket.TickeosFragment;
import de.rendavia.mticket.model.form.AuthenticatedLayout;
import de.rendavia.mticket.library.TickeosLibraryInternal;
import de.rendavia.mticket.request.Request;
import de.rendavia.mticket.request.account.AccountStatusRequest;
import de.rendavia.mticket.session.MobileShopAuthType;
import de.rendavia.mticket.session.MobileShopSession;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.MobileShopPrefStore;
import de.tickeos.mobile.android.R;

/**
 * The customer's login with user name and password. The credentials are checked with the shop's
 * account status; refused credentials are not kept.
 */
public class LoginFragment extends TickeosFragment {

    public EditText usernameInput;
    public EditText passwordInput;
    public Button loginButton;
    public ProgressBar progress;
    public Request<AuthenticatedLayout> request;

    /** Keeps the password in the session and its preferences. */
    public static void storePassword(Context context, String password) {
        MobileShopSession.password = password;
        MobileShopPrefStore.saveString(context, MobileShopPrefKey.CUSTOMER_PASSWORD, password);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        final ScrollView scrollView = new ScrollView(context);
        final LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        final int padding = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);

        usernameInput = new EditText(context);
        usernameInput.setHint(R.string.tickeos_login_username);
        usernameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // Prefilled with the session's user name, which a refused login keeps.
        usernameInput.setText(MobileShopSession.getUsername(context));
        content.addView(usernameInput);

        passwordInput = new EditText(context);
        passwordInput.setHint(R.string.tickeos_login_password);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        content.addView(passwordInput);

        loginButton = new Button(context);
        loginButton.setText(R.string.tickeos_btn_login);
        loginButton.setOnClickListener(v -> login());
        content.addView(loginButton);

        progress = new ProgressBar(context);
        progress.setVisibility(View.GONE);
        content.addView(progress);

        scrollView.addView(content);
        return scrollView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getString(R.string.tickeos_title_login));
    }

    private void login() {
        // Only the user name is trimmed; the password is taken exactly as typed, spaces included.
        final String username = usernameInput.getText().toString().trim();
        final String password = passwordInput.getText().toString();
        // Empty input never reaches the shop; the same failure dialog as for refused credentials
        // is shown.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            DialogFactory.createErrorDialog(requireContext(), R.string.tickeos_login_failed).show();
            return;
        }
        // The application context is not tied to this screen, so the callbacks below can still
        // update the session after the view is gone.
        final Context context = requireContext().getApplicationContext();
        // The credentials and the USER_PASSWORD auth type go into the session before the check;
        // the account status request that checks them is created only afterwards.
        MobileShopSession.saveUsername(context, username);
        MobileShopSession.setUsername(context, username);
        storePassword(context, password);
        MobileShopSession.setAuthType(context, MobileShopAuthType.USER_PASSWORD);

        // Disabled until onFinished, so only one login runs at a time.
        loginButton.setEnabled(false);
        progress.setVisibility(View.VISIBLE);
        // The first handler covers a refused login and the second any other failing status; both
        // undo the stored password and auth type, and the second shows the status rather than the
        // login-failed text.
        request = new Request<AuthenticatedLayout>(() -> onLoginRefused(context), status -> {
            MobileShopSession.clearPassword(context);
            MobileShopSession.setAuthType(context, MobileShopAuthType.NONE);
            if (getContext() != null) {
                DialogFactory.createErrorDialog(getContext(), status).show();
            }
        }) {
            @Override
            public void onSuccess(AuthenticatedLayout data) {
                onLoggedIn(context);
            }

            @Override
            public void onFinished() {
                // progress is null once the view is destroyed, so nothing is re-enabled then.
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                    loginButton.setEnabled(true);
                }
            }
        }.execute(new AccountStatusRequest(context));
    }

    private void onLoginRefused(Context context) {
        // The user name stays saved, so the field is filled with it when the screen opens again.
        MobileShopSession.clearPassword(context);
        MobileShopSession.setAuthType(context, MobileShopAuthType.NONE);
        if (getContext() != null) {
            DialogFactory.createErrorDialog(getContext(), R.string.tickeos_login_failed).show();
        }
    }

    private void onLoggedIn(Context context) {
        // Session bookkeeping and the listener run even when the screen has already left its
        // activity; only the navigation below needs one.
        MobileShopSession.updateLoginTimestamp(context);
        // The customer's tickets are fetched from the shop now that it knows who asks.
        TickeosLibraryInternal.startTicketSync(context, false, true, true);
        if (MobileShopSession.listener != null) {
            MobileShopSession.listener.onLogin();
        }
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // With two or more back-stack entries, the login returns to the screen under it; otherwise
        // the whole activity ends with RESULT_OK for its caller.
        if (getParentFragmentManager().getBackStackEntryCount() > 1) {
            getParentFragmentManager().popBackStack();
        } else {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending check before the view references are dropped.
        if (request != null) {
            request.cancel();
            request = null;
        }
        usernameInput = null;
        passwordInput = null;
        loginButton = null;
        progress = null;
        super.onDestroyView();
    }
}
