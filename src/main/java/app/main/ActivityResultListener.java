/*
 * Receives an activity's result: request code, result code and returned data Intent.
 */
package app.main;

import android.content.Intent;

public interface ActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
