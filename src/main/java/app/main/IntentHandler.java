package app.main;

import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * Receives an {@link Intent}.
 */
public interface IntentHandler {
/**
 * @param intent Intent to handle
 */
  void handleIntent(@NonNull Intent intent);
}
