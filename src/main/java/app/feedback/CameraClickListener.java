/*
 * Opens the device camera when the photo button is tapped and routes the result through a headless
 * fragment. onClick adds a new CaptureFragment to the activity's fragment manager and forces that
 * transaction to run at once. It then starts the capture intent from that fragment, so the result
 * comes back to it. CaptureFragment logs the codes and then removes itself.
 */
package app.feedback;

import android.content.Intent;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class CameraClickListener implements View.OnClickListener {
    public final FeedbackConnectionFragment owner;
    public final View view;

    public CameraClickListener(
            FeedbackConnectionFragment owner,
            View view
    ) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onClick(View v) {

        // The view's context is cast to FragmentActivity, so a context of any other kind throws
        // ClassCastException here.
        FragmentManager fragmentManager = ((FragmentActivity) view.getContext()).getSupportFragmentManager();

        Fragment captureFragment = new CaptureFragment();

        fragmentManager.beginTransaction().add(captureFragment, "CAMERA_REQUEST_TAG").commit();
        // Runs the add immediately so the fragment is attached before startActivityForResult is
        // called on it.
        fragmentManager.executePendingTransactions();

        captureFragment.startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                CAMERA_REQUEST
        );
    }

    /**
     * Request code sent with the capture intent; the result handler logs it but does not compare
     * it.
     */
    private static final int CAMERA_REQUEST = 3231;

    /**
     * Headless fragment that receives the camera result. It removes itself once the result
     * arrives; a named class, so the fragment manager can recreate it with its activity.
     */
    public static class CaptureFragment extends Fragment {
        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            Log.e("Camera onActivityResult", "requestCode: " + requestCode + " resultCode: " + resultCode);
            super.onActivityResult(requestCode, resultCode, data);
            // Each click adds a new instance under the same tag, so this removal keeps them from
            // piling up in the fragment manager.
            getParentFragmentManager().beginTransaction().remove(this).commit();
        }
    }
}
