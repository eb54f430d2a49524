/*
 * Keeps the emergency-contact state in step with the stored contact list: on each change of the
 * observed list, the first item becomes the selected contact, and a null or empty list clears the
 * contact.
 */
package app.calrotro.onboarding;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import app.connection.display.ItemList;

import de.talnolor.emergencycontact.storage.room.EmergencyContact;

public class ContactsObserver implements Observer {
    public final EmergencyContactPage host;

    public ContactsObserver(EmergencyContactPage host) {
        this.host = host;
    }

    @Override
    public void onChanged(@Nullable Object object) {
        ItemList contacts = (ItemList) object;
        if (contacts != null && contacts.getCount() > 0) {
            host.viewModel.getState().setContact((EmergencyContact) contacts.getItem(0));
        } else {
            host.viewModel.getState().setContact(null);
        }
    }
}
