package app.main.ar;

import androidx.annotation.NonNull;

/**
 * Told whether the augmented-reality view became ready.
 */
public interface ArResultListener {

    void onResult(@NonNull ArResult result);
}
