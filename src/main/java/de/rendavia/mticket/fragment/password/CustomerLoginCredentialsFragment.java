/*
 * Lets the logged-in customer change user name and password through the generic layout form
 * screen, loading the shop's account form and sending the values as an account update. When the
 * update is taken, any user name or password in the answer replaces the session's before the base
 * class shows its saved message.
 */
package de.rendavia.mticket.fragment.password;

import com.google.gson.JsonObject;

import de.rendavia.mticket.fragment.form.LayoutFormFragment;
import de.rendavia.mticket.fragment.login.LoginFragment;
import de.rendavia.mticket.model.error.ValidationError;
import de.rendavia.mticket.model.favorites.BaseLayout;
import de.rendavia.mticket.model.form.LayoutBlockList;
import de.rendavia.mticket.model.form.ValidationResponse;
import de.rendavia.mticket.request.HttpRequest;
import de.rendavia.mticket.request.account.AccountRequest;
import de.rendavia.mticket.request.account.AccountUpdateRequest;
import de.rendavia.mticket.session.MobileShopSession;
import de.tickeos.mobile.android.R;

import java.util.List;

/**
 * The logged-in customer's login credentials (user name, password), as the shop's account form,
 * to change. Changed credentials the shop sends back are taken into the session.
 */
public class CustomerLoginCredentialsFragment extends LayoutFormFragment<LayoutBlockList, ValidationResponse> {

    @Override
    protected HttpRequest createLoadRequest() {
        return new AccountRequest(requireContext());
    }

    @Override
    protected List<BaseLayout> getBlocks(LayoutBlockList loaded) {
        return loaded.getLayoutBlocks();
    }

    @Override
    protected HttpRequest createSubmitRequest(JsonObject values) {
        return new AccountUpdateRequest(requireContext(), values);
    }

    @Override
    protected List<ValidationError> getErrors(ValidationResponse result) {
        // Null for a missing or error-free answer, which the base class takes as success and
        // passes to onSubmitted.
        return result != null && result.hasErrors() ? result.getErrors() : null;
    }

    @Override
    protected void onSubmitted(ValidationResponse result) {
        // Only values present in the answer are taken; the password goes through storePassword, so
        // session and preferences stay alike.
        if (result != null) {
            if (result.getUsername() != null) {
                MobileShopSession.setUsername(requireContext(), result.getUsername());
            }
            if (result.getPassword() != null) {
                LoginFragment.storePassword(requireContext(), result.getPassword());
            }
        }
        // Called last, so the saved toast appears only once the session holds the new credentials.
        super.onSubmitted(result);
    }

    @Override
    protected CharSequence getScreenTitle() {
        return getString(R.string.tickeos_title_change_credentials);
    }
}
