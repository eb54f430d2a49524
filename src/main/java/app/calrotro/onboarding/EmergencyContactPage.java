/*
 * Onboarding page for entering one emergency contact. It inflates a name field, a phone field and
 * a photo, and binds them to the shared EmergencyContactViewModel state. It exposes that same
 * state, so the state's enabled flag drives the Next button. A ContactsObserver copies the first
 * stored contact into the state, and a PhotoClickListener opens the photo menu through the
 * ContactStore. On completion the state goes to the ContactStore and is then cleared before the
 * flow continues.
 */
package app.calrotro.onboarding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.emergencycontact.ContactStore;
import app.emergencycontact.EmergencyContactViewModel;
import app.util.HafasUtils;

import de.talnolor.common.R;
import de.talnolor.ui.view.ErasableEditText;

public class EmergencyContactPage extends OnboardingPage {
    @NonNull
    public final EmergencyContactViewModel viewModel;
    @NonNull
    public final ContactStore contactStore;
    @NonNull
    public final Fragment fragment;

    public View contactView;

    public EmergencyContactPage(@NonNull Context context, @NonNull Fragment fragment,
                                @NonNull EmergencyContactViewModel viewModel, @NonNull ContactStore contactStore) {
        super(context);
        this.viewModel = viewModel;
        this.contactStore = contactStore;
        this.fragment = fragment;
    }

    @Override
    public View createView(ViewGroup container) {
        // The layout is inflated once and reused, so the hints are set only the first time; the
        // click listener and the bindings below run on every call.
        if (contactView == null) {
            contactView = LayoutInflater.from(context).inflate(de.talnolor.android.R.layout.haf_view_calrotro_onboarding_page_help_contacts, container, false);
            ((ErasableEditText) contactView.findViewById(R.id.emergency_contact_input_name)).setEditTextHint(R.string.haf_kids_onboarding_hint_contact_name);
            ((ErasableEditText) contactView.findViewById(R.id.emergency_contact_input_phonenumber)).setEditTextHint(R.string.haf_kids_onboarding_hint_contact_phone);
        }
        View photoContainer = contactView.findViewById(R.id.emergency_contact_photo_container);
        photoContainer.setOnClickListener(new PhotoClickListener(this));

        HafasUtils.bindImageDrawable((ImageView) contactView.findViewById(R.id.emergency_contact_image_photo), fragment, viewModel.getState().photo);
        HafasUtils.bindErasableEditText((ErasableEditText) contactView.findViewById(R.id.emergency_contact_input_name), fragment, viewModel.getState().name);
        HafasUtils.bindErasableEditText((ErasableEditText) contactView.findViewById(R.id.emergency_contact_input_phonenumber), fragment, viewModel.getState().phone);

        // Observed with the fragment as lifecycle owner, so updates arrive only while the fragment
        // is active; each update picks the first contact through ContactsObserver.
        viewModel.getState().contacts.getContacts().observe(fragment, new ContactsObserver(this));

        return contactView;
    }

    @Override
    public PageState getState() {
        // OnboardingViewModel reads getEnabled() from this state to enable Next while this page is
        // selected.
        return viewModel.getState();
    }

    @Override
    public void complete(@NonNull Runnable onFinished) {
        // Stores the entered contact, then clears the entered state before the flow advances.
        contactStore.saveFirst(viewModel.getState());
        viewModel.getState().clear();
        onFinished.run();
    }
}
