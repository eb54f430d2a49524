/*
 * Turns each non-null observed TaskResult into a short toast whose text HafasUtils.getErrorText
 * builds in the owning ProfileScreen's context; a null value shows nothing.
 */
package app.settings;

import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import app.request.task.TaskResult;
import app.util.HafasUtils;

public class ErrorToastObserver implements Observer {
    public final ProfileScreen owner;

    public ErrorToastObserver(ProfileScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(@Nullable Object o) {
        TaskResult error = (TaskResult) o;
        if (error != null) {
            Toast.makeText(owner.getContext(), HafasUtils.getErrorText(owner.getContext(), error), Toast.LENGTH_SHORT).show();
        }
    }
}
