/*
 * Lets the logged-in customer view and edit profile data by plugging the shop's profile load and
 * update requests into the generic layout form screen. The base class loads the form with a
 * ProfileRequest, binds the answer's layout blocks, and sends the entered values back as a
 * ProfileUpdateRequest.
 */
package de.rendavia.mticket.fragment.customerdata;

import com.google.gson.JsonObject;

import de.rendavia.mticket.fragment.form.LayoutFormFragment;
import de.rendavia.mticket.model.container.ErrorHolder;
import de.rendavia.mticket.model.container.LayoutContainer;
import de.rendavia.mticket.model.error.ValidationError;
import de.rendavia.mticket.model.favorites.BaseLayout;
import de.rendavia.mticket.request.HttpRequest;
import de.rendavia.mticket.request.profile.ProfileRequest;
import de.rendavia.mticket.request.profile.ProfileUpdateRequest;
import de.tickeos.mobile.android.R;

import java.util.List;

/**
 * The logged-in customer's personal data, as the shop's profile form, to view and change.
 */
public class CustomerDataFragment extends LayoutFormFragment<LayoutContainer, ErrorHolder> {

    @Override
    protected HttpRequest createLoadRequest() {
        return new ProfileRequest(requireContext());
    }

    @Override
    protected List<BaseLayout> getBlocks(LayoutContainer loaded) {
        return loaded.getLayoutBlocks();
    }

    @Override
    protected HttpRequest createSubmitRequest(JsonObject values) {
        return new ProfileUpdateRequest(requireContext(), values);
    }

    /**
     * An absent answer, or one without errors, yields null, which the base class treats as
     * accepted and answers with the saved toast.
     */
    @Override
    protected List<ValidationError> getErrors(ErrorHolder result) {
        return result != null && result.hasErrors() ? result.getErrors() : null;
    }

    @Override
    protected CharSequence getScreenTitle() {
        return getString(R.string.tickeos_title_customer_data);
    }
}
