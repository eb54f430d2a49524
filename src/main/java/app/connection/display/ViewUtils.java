/*
 * Static helpers for Android views. They cover null-tolerant setters that do nothing for a null
 * view, height-animated expand and collapse, snackbar styling, touch-area enlargement, and
 * view-tree searches by tag, position or snap marker. They also cover HTML-to-span conversion
 * whose links go through InternalUrlSpan, and a wrapping id generator. setHtmlText chains
 * htmlToSpannable with a link movement method, while expand and collapse share
 * setVisibilityOrDefault. The nested SeekBarSnapListener snaps seek bar progress to steps and
 * writes the value into an option request.
 */
package app.connection.display;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Dimension;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

import app.request.task.ConnectionListItem;
import app.ui.option.OptionSeekBarListener;
import app.connection.ui.text.ClickableLinkMovementMethod;
import app.hci.task.AppUtils;

import de.talnolor.app.WebViewActivity;
import de.talnolor.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ViewUtils {

    /**
     * Lists the three View visibility constants in order, so indices 0 to 2 map to VISIBLE,
     * INVISIBLE and GONE.
     */
    public final static int[] visibilities = new int[]{View.VISIBLE, View.INVISIBLE, View.GONE};
    /**
     * Shared source for nextId; the atomic allows lock-free use from any thread.
     */
    public static final AtomicInteger idCounter = new AtomicInteger(0x0F00);

    /**
     * 8 and 0 are View.GONE and View.VISIBLE. Null or empty text clears the text and description
     * before hiding, so no stale content stays on the view.
     */
    public static void setTextOrHide(@Nullable TextView textView, @Nullable CharSequence charSequence, @Nullable CharSequence charSequence2) {
        int i = 8;
        if (textView == null) {
            return;
        }
        if (charSequence != null && !charSequence.toString().isEmpty()) {
            textView.setText(charSequence);
            textView.setContentDescription(charSequence2);
            i = 0;
        } else {
            textView.setText("");
            textView.setContentDescription("");
        }
        textView.setVisibility(i);
    }

    public static void setTextStyle(@Nullable TextView textView, @StyleRes int textStyle) {
        if (textView == null) {
            return;
        }
        textView.setTextAppearance(textStyle);
    }

    public static void setVisibleOrGone(@Nullable View view, boolean isVisible) {
        setVisibilityOrDefault(view, isVisible, View.GONE);
    }

    /**
     * Callers pass INVISIBLE to keep the layout space when hidden, or GONE to release it.
     */
    public static void setVisibilityOrDefault(@Nullable View view, boolean isVisible, int defaultVisibility) {
        if (view == null) {
            return;
        }
        view.setVisibility(isVisible ? View.VISIBLE : defaultVisibility);
    }

    /**
     * Posted to the UI thread, so it may be called from background threads.
     */
    public static void showToast(final Context context, final CharSequence text, final boolean isLong) {
        AppUtils.runOnUiThread(() -> Toast.makeText(context, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show());
    }

    /**
     * Only acts on a visible view. It shrinks the layout height from the measured height toward 0
     * and sets GONE on the final frame.
     */
    public static void collapse(final View view, boolean animated) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (!animated) {
            setVisibilityOrDefault(view, false, View.GONE);
            return;
        }
        final int height = view.getMeasuredHeight();
        Animation anim = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1.0f) {
                    view.setVisibility(View.GONE);
                    return;
                }
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                // For example, height 200 at interpolatedTime 0.25 gives 200 - 50 = 150.
                lp.height = height - ((int) (height * interpolatedTime));
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 1dp/ms
        anim.setDuration((int) (height / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(anim);
    }

    @Nullable
    public static Snackbar makeSnackbarFromResource(View anchor, int text, int duration) {
        return makeSnackbarWithText(anchor, anchor.getContext().getText(text), duration);
    }

    /**
     * Only acts on a view that is not visible. It measures the target height and starts the view
     * at 1 px so it does not appear at full size before the first frame. It then grows to that
     * height and ends at WRAP_CONTENT, so later content changes resize the view normally.
     */
    public static void expand(final View view, boolean animated) {
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        if (!animated) {
            setVisibilityOrDefault(view, true, View.GONE);
            return;
        }
        view.measure(-1, -2);
        final int height = view.getMeasuredHeight();
        view.getLayoutParams().height = 1;
        setVisibilityOrDefault(view, true, View.GONE);
        Animation anim = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                view.getLayoutParams().height = (interpolatedTime == 1.0f) ?
                        ViewGroup.LayoutParams.WRAP_CONTENT :
                        (int) (height * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expand speed of 1dp/ms
        anim.setDuration((int) (height / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(anim);
    }

    @Nullable
    public static Snackbar makeSnackbarWithText(View anchor, CharSequence text, int duration) {
        try {
            Snackbar s = Snackbar.make(anchor, text, duration);

            int highlight = ContextCompat.getColor(anchor.getContext(), R.color.haf_text_snackbar_action);
            SnackbarContentLayout content = (SnackbarContentLayout) ((ViewGroup) s.getView()).getChildAt(0);
            content.getActionView().setTextColor(highlight);

            TextView tv = (TextView) s.getView().findViewById(de.talnolor.android.R.id.snackbar_text);
            tv.setTextColor(ContextCompat.getColor(anchor.getContext(), de.talnolor.style.R.color.haf_text_snackbar));
            return s;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Posted so it runs after layout, when hit rects are valid. child must be a descendant of
     * ancestor, because the loop climbs parents until it reaches ancestor.
     */
    public static void expandTouchArea(final View child, final View ancestor, final @Dimension int padding) {
        ancestor.post(new Runnable() {
            @Override
            public void run() {
                Rect r = new Rect();
                child.getHitRect(r);

                View v = child;
                while (true) {
                    v = (View) v.getParent();
                    if (v == ancestor) {
                        break;
                    }
                    // Adding each intermediate parent's position turns the child's rect into
                    // ancestor coordinates.
                    r.offset(v.getLeft(), v.getTop());
                }

                // A negative inset grows every side, so a 48x48 rect with padding 8 becomes 64x64.
                r.inset(-padding, -padding);

                // This replaces any delegate already set on ancestor. Touches are ignored while
                // child is GONE.
                ancestor.setTouchDelegate(new TouchDelegate(r, child) {
                    @Override
                    public boolean onTouchEvent(MotionEvent event) {
                        return child.getVisibility() != View.GONE && super.onTouchEvent(event);
                    }
                });
            }
        });
    }

    /**
     * Fades alpha over 200 ms between 0 and 1 without changing visibility.
     */
    public static void animateAlpha(@Nullable final View view, boolean in) {
        if (view == null) {
            return;
        }
        ValueAnimator fade;
        if (in) {
            fade = ValueAnimator.ofFloat(0, 1);
        } else {
            fade = ValueAnimator.ofFloat(1, 0);
        }
        fade.addUpdateListener(animation -> {
            float alpha = (Float) animation.getAnimatedValue();
            view.setAlpha(alpha);
        });
        fade.setDuration(200);
        fade.start();
    }

    /**
     * Returns the deepest view tagged as a snap target, or null if none is tagged. Among equally
     * deep views, HashMap iteration order decides which one wins.
     */
    public static View findDragSnapTarget(View root) {
        Map<View, Integer> targets = new HashMap<>();
        collectSnapTargets(targets, root, 0);
        int maxDepth = -1;
        View snapTo = null;

        for (Map.Entry<View, Integer> entry : targets.entrySet()) {
            int depth = entry.getValue();
            if (depth > maxDepth) {
                snapTo = entry.getKey();
                maxDepth = depth;
            }
        }

        return snapTo;
    }

    public static void collectSnapTargets(Map<View, Integer> results, View view, int depth) {
        // Incremented before recording, so the root has depth 1.
        depth++;

        if (view.getTag(R.id.tag_drag_and_drop_snap_to_view) != null) {
            results.put(view, depth);
        }

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectSnapTargets(results, group.getChildAt(i), depth);
            }
        }
    }

    /**
     * x and y are screen coordinates. Children are checked last to first, so the topmost drawn
     * child wins. Groups are searched recursively and are never returned themselves, only leaf
     * views.
     */
    public static View findViewAt(ViewGroup viewGroup, int x, int y) {
        Rect bounds = new Rect();
        int childCount = viewGroup.getChildCount();
        for (int i = childCount - 1; i >= 0; i--) {
            final View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                View view = findViewAt((ViewGroup) child, x, y);
                if (view != null) {
                    return view;
                }
            } else {
                int[] location = new int[2];
                child.getLocationOnScreen(location);
                int childLeft = location[0];
                int childTop = location[1];
                int childRight = location[0] + child.getWidth();
                int childBottom = location[1] + child.getHeight();
                bounds.set(childLeft, childTop, childRight, childBottom);
                if (bounds.contains(x, y)) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * Children are collected before root, so matches come in post-order. A null root or tag gives
     * an empty list.
     */
    public static ArrayList<View> findViewsByTag(@Nullable View root, @Nullable String tag) {
        ArrayList<View> matches = new ArrayList<>();

        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                matches.addAll(findViewsByTag(((ViewGroup) root).getChildAt(i), tag));
            }
        }

        if (root != null && tag != null && tag.equals(root.getTag())) {
            matches.add(root);
        }

        return matches;
    }

    /**
     * The compare-and-set loop retries if another thread changed the counter, so each value is
     * handed out once per cycle. It returns the previous value and wraps after 0x00FFFFFF back to
     * 0x0F00. For example, a counter at 0x00FFFFFF returns 0x00FFFFFF and stores 0x0F00.
     */
    public static int nextId() {
        int id;
        int newId;
        do {
            id = idCounter.get();
            newId = id + 1;
            if (newId > 0x00FFFFFF) {
                newId = 0x00000F00;
            }
        } while (!idCounter.compareAndSet(id, newId));

        return id;
    }

    /**
     * Resolves the theme's actionBarSize. It yields 0 when the theme lacks it, and the array is
     * recycled before returning.
     */
    public static int getActionBarHeight(Context context) {
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int height = (int) styledAttributes.getDimension(0, 0f);
        styledAttributes.recycle();
        return height;
    }

    @NonNull
    public static String getTextOrEmpty(@NonNull EditText editText) {
        return editText.getText() != null ? editText.getText().toString() : "";
    }

    /**
     * Sums getTop of view and each ancestor below parent. It stops early at a direct child of the
     * root view, so a parent that is not an ancestor gives the offset within the root's top child.
     */
    public static int getTopOffset(View view, View parent) {
        int offset = 0;
        View rootView = view.getRootView();
        while (view != parent && view.getParent() != rootView) {
            offset += view.getTop();
            view = (View) view.getParent();
        }
        return offset;
    }

    @NonNull
    public static SpannableString htmlToSpannable(Context context, @NonNull String html, boolean isCompat) {
        SpannableString s;
        Spanned input = Html.fromHtml(html);
        Object[] spans = input.getSpans(0, input.length(), Object.class);
        s = new SpannableString(input.toString());
        for (Object span : spans) {
            if (span instanceof URLSpan) {
                Uri u = Uri.parse(((URLSpan) span).getURL());
                s.setSpan((!isCompat || !WebViewActivity.isInterAppWebViewUri(context, u)) ?
                                new InternalUrlSpan(u.toString()) :
                                new URLSpan(u.getQueryParameter("url")),
                        input.getSpanStart(span), input.getSpanEnd(span), 0);
            } else {
                s.setSpan(span, input.getSpanStart(span), input.getSpanEnd(span), 0);
            }
        }
        return s;
    }

    public static void setClickableBackground(View v) {
        int[] attribute = new int[]{de.talnolor.style.R.attr.clickableItemBackground};
        // Recycled in finally so the TypedArray is released even if setBackground throws.
        TypedArray ta = v.getContext().obtainStyledAttributes(attribute);
        try {
            v.setBackground(ta.getDrawable(0));
        } finally {
            ta.recycle();
        }
    }

    public static void setDrawableStart(TextView textView, int resid) {
        if (textView == null) {
            return;
        }
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(textView, resid, 0, 0, 0);
    }

    public static void setViewEnabled(@Nullable View view, boolean isEnabled) {
        if (view == null) {
            return;
        }
        view.setEnabled(isEnabled);
    }

    public static void setHtmlText(@Nullable TextView textView, String html) {
        if (textView == null) {
            return;
        }
        // The clickable flags are reset after setMovementMethod, which itself turns them on. This
        // keeps taps outside links from being consumed by the TextView.
        textView.setText(htmlToSpannable(textView.getContext(), html, false));
        textView.setMovementMethod(ClickableLinkMovementMethod.getInstance());
        textView.setClickable(false);
        textView.setLongClickable(false);
    }

    public static void setImage(@Nullable ImageView imageView, @Nullable Drawable drawable) {
        if (imageView == null) {
            return;
        }
        imageView.setImageDrawable(drawable);
    }

    public static void setImageRes(@Nullable ImageView imageView, @DrawableRes int resource) {
        if (imageView == null) {
            return;
        }
        imageView.setImageResource(resource);
    }

    public static void setClickListener(@Nullable View view, @Nullable View.OnClickListener listener) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(listener);
    }

    public static void applyAccentColor(SwipeRefreshLayout refreshLayout) {
        refreshLayout.setColorSchemeResources(de.talnolor.style.R.color.haf_accent);
    }

    public static void setTextSafely(@Nullable TextView textView, @Nullable CharSequence text) {
        if (textView == null) {
            return;
        }
        textView.setText(text);
    }

    /**
     * Link span that opens inter-app web view URIs in WebViewActivity and leaves every other URL
     * to URLSpan's default handling.
     */
    public static class InternalUrlSpan extends URLSpan {

        /**
         * Lets a parcelled span be rebuilt as an InternalUrlSpan, keeping its click behaviour.
         */
        public static Parcelable.Creator CREATOR = new Parcelable.Creator() {
            @Override
            public Object[] newArray(int i) {
                return new Object[i];
            }

            @Override
            public Object createFromParcel(Parcel parcel) {
                return new InternalUrlSpan(parcel);
            }
        };

        public InternalUrlSpan(String str) {
            super(str);
        }

        @Override
        public void onClick(View view) {
            Uri u = Uri.parse(getURL());

            if (WebViewActivity.isInterAppWebViewUri(view.getContext(), u)) {
                view.getContext().startActivity(
                        new Intent(view.getContext(), WebViewActivity.class)
                                .setData(u)
                                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                );
            } else {
                super.onClick(view);
            }
        }

        public InternalUrlSpan(Parcel parcel) {
            super(parcel);
        }
    }

    /**
     * Rounds progress to the nearest multiple of step, capped at the seek bar maximum. For step 5,
     * progress 13 gives 15 and progress 12 gives 10, since a remainder of exactly half rounds
     * down.
     */
    public static abstract class SeekBarSnapListener implements SeekBar.OnSeekBarChangeListener {

        public int step;
        public int lastValue;

        public SeekBarSnapListener(int step, int initialValue) {
            this.step = step;
            this.lastValue = initialValue;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
            int min = Math.min(i % step > step / 2 ? (i / step * step) + step : i / step * step, seekBar.getMax());
            seekBar.setProgress(min);

            // lastValue makes sure each distinct snapped value updates the request once. The
            // option's minimum is added because progress starts at 0.
            if (lastValue != min) {
                lastValue = min;
                OptionSeekBarListener listener = (OptionSeekBarListener) this;
                ConnectionListItem params = listener.optionView.requestState.transformValue();
                params.setOptionValue(listener.option.getKey(), listener.option.getMinValue().intValue() + min);
                listener.optionView.requestState.update(params);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
