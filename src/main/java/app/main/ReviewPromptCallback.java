/*
 * Holds the startup callback and the review state. When the review prompt's dialog closes,
 * onPromptClosed() records the prompt through the review state's logPrompt().
 */
package app.main;

import com.app.smartreview.SmartReviewState;

/**
 * Logs the shown review prompt when its dialog closes.
 */
public class ReviewPromptCallback {

    public final BaseNavigationActivity.StartupCallback outer;
    public final SmartReviewState reviewState;

    public ReviewPromptCallback(BaseNavigationActivity.StartupCallback outer, SmartReviewState reviewState) {
        this.outer = outer;
        this.reviewState = reviewState;
    }

    public void onPromptClosed() {
        reviewState.logPrompt();
    }
}
