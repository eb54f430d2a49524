/*
 * Opens the bottom sheet menu for editing the emergency contact's photo. The menu is shown through
 * the page fragment's FragmentManager, and its clicks go to a ContactStore ImageMenuListener
 * created with a null argument.
 */
package app.calrotro.onboarding;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.emergencycontact.ContactStore;

import de.talnolor.android.R;
import de.talnolor.app.menu.TalnolorBottomSheetMenu;

public class PhotoClickListener implements View.OnClickListener {
    public final EmergencyContactPage host;

    public PhotoClickListener(EmergencyContactPage host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        ContactStore contactStore = host.contactStore;
        FragmentManager fragmentManager = host.fragment.getFragmentManager();
        new TalnolorBottomSheetMenu(R.menu.haf_emergency_contacts_edit_contact_image_menu, contactStore.new ImageMenuListener(null))
                .show(fragmentManager, "editContactIconMenu");
    }
}
