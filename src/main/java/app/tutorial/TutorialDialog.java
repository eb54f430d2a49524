package app.tutorial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.main.AppConfig;
import app.hci.task.AppUtils;

import de.talnolor.android.R;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.CirclePageIndicator;

import java.util.LinkedList;
import java.util.List;

/**
 * Shows a full-screen tutorial as a ViewPager of pages. Each page has a heading, a description and
 * an image taken from resource arrays, with separate arrays for tablets. In right-to-left layouts
 * the page order is reversed and the pager starts at the last index, so the first page still shows
 * first. Page changes are reported to tracking, tapping a page moves to the next index, and the
 * close label dismisses the dialog.
 */
public class TutorialDialog extends Dialog {

    public boolean reversed;
    public ViewPager pager;

    public TutorialDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar);
        setContentView(R.layout.haf_dialog_tutorial);

        // This must be set before the adapter is created, because the adapter's constructor reads
        // it to order the pages.
        reversed = AppUtils.isRtl(getContext());

        pager = (ViewPager) findViewById(de.talnolor.common.R.id.pager_tutorial);
        pager.setAdapter(new TutorialPagerAdapter(context));
        // With four pages in a right-to-left layout the start index is 3, which holds the first
        // tutorial page.
        int startIndex = reversed ? pager.getAdapter().getCount() - 1 : 0;
        pager.setCurrentItem(startIndex);
        CirclePageIndicator pageIndicator = findViewById(de.talnolor.common.R.id.page_indicator_tutorial);
        pageIndicator.setViewPager(pager);

        pager.setContentDescription(context.getString(de.talnolor.common.R.string.haf_nav_title_tutorial));

        TextView closeLabel = findViewById(de.talnolor.common.R.id.text_tutorial_close);
        // The close label is optional in the layout, so its absence is allowed.
        if (closeLabel != null) {
            closeLabel.setText(getContext().getString(de.talnolor.common.R.string.haf_tutorial_close));
            closeLabel.setOnClickListener(new CloseClickListener());
        }
    }

    public class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The event is tracked before the dialog is dismissed.
            Webbug.trackEvent("tutorial-closed");
            dismiss();
        }
    }

    public class TutorialPagerAdapter extends PagerAdapter implements View.OnClickListener {
        public Context context;
        /**
         * These three lists run in parallel, with one entry per pager position. They are filled
         * once in the constructor.
         */
        public List<Integer> imageResIds;
        public List<String> headings;
        public List<String> descriptions;

        public int pageCount;

        /**
         * The value -1 matches no page, so the first finishUpdate always reports.
         */
        public int lastReportedPage = -1;

        public TutorialPagerAdapter(Context context) {
            this.context = context;
            this.imageResIds = new LinkedList<>();
            this.headings = new LinkedList<>();
            this.descriptions = new LinkedList<>();
            String[] headingsArray = context.getResources().getStringArray(AppUtils.isTablet ? R.array.haf_tutorial_head_tablet : R.array.haf_tutorial_head);
            String[] descriptionsArray = context.getResources().getStringArray(AppUtils.isTablet ? R.array.haf_tutorial_desc_tablet : R.array.haf_tutorial_desc);
            // This is the last heading index. When reversed, position 0 takes heading i, so with 3
            // headings position 0 shows heading 2.
            int i = headingsArray.length - 1;
            for (int index = 0; index < headingsArray.length; index++) {
                // The page count follows the headings. Where the array has no description at that
                // index, an empty one keeps descriptions aligned with the pages.
                this.pageCount++;
                this.headings.add(TutorialDialog.this.reversed ? headingsArray[i - index] : headingsArray[index]);
                // Not reversed, 3 headings and 2 descriptions give position 2 an empty
                // description. Reversed, position 0 maps to index 2 and gets the empty one.
                int descIndex = TutorialDialog.this.reversed ? i - index : index;
                if (descriptionsArray.length > descIndex) {
                    this.descriptions.add(descriptionsArray[descIndex]);
                } else {
                    this.descriptions.add("");
                }
                this.imageResIds.add(Integer.valueOf(TutorialDialog.this.reversed ? imageResourceAt(i - index) : imageResourceAt(index)));
            }
        }

        public int imageResourceAt(int pos) {
            int defaultId = AppUtils.isTablet ? R.array.haf_tutorial_images_tablet : R.array.haf_tutorial_images;
            // The typed array is opened on each call and recycled before returning. An index
            // beyond the array, or an entry that is not a resource, yields the default tutorial
            // image.
            TypedArray a = context.getResources().obtainTypedArray(defaultId);
            int result = a.getResourceId(pos, R.drawable.haf_tutorial_default_image);
            a.recycle();
            return result;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The object is the page view itself (see isViewFromObject), so it can be removed
            // directly.
            container.removeView((View) object);
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
            super.finishUpdate(container);
            // Each page change is reported once, with a 1-based page number, as two screen events.
            // Nothing is reported while the dialog has no owner activity.
            int currentPage = pager.getCurrentItem();
            Activity activity = getOwnerActivity();
            if (activity != null && currentPage != lastReportedPage) {
                lastReportedPage = currentPage;
                Webbug.trackScreen(activity, "tutorial-page-" + (currentPage + 1));
                Webbug.trackScreen(activity, "tutorial", new Webbug.Param("page", String.valueOf(currentPage + 1)));
            }
        }

        @Override
        public int getCount() {
            return this.pageCount;
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View item;
            // The picture-only layout has no text views, so the heading and description go into
            // the image's content description instead.
            if (AppConfig.instance.settings.getBoolean("TUTORIAL_PICTURE_ONLY", false)) {
                item = LayoutInflater.from(context).inflate(R.layout.haf_view_tutorial_pic_item, container, false);
            } else {
                item = LayoutInflater.from(this.context).inflate(R.layout.haf_view_tutorial_item, container, false);
                ((TextView) item.findViewById(de.talnolor.common.R.id.text_tutorial_item_head)).setText(this.headings.get(position));
                ((TextView) item.findViewById(de.talnolor.common.R.id.text_tutorial_item_desc)).setText(this.descriptions.get(position));
            }
            ImageView image = item.findViewById(de.talnolor.common.R.id.image_tutorial_item);
            if (imageResIds.get(position) != null) {
                image.setImageResource(imageResIds.get(position));
                if (AppConfig.instance.settings.getBoolean("TUTORIAL_PICTURE_ONLY", false) && (!this.headings.isEmpty()) && (!this.descriptions.isEmpty())) {
                    image.setContentDescription(this.headings.get(position) + "\n" + this.descriptions.get(position));
                }
            }
            item.setOnClickListener(this);
            // Pages are added at index 0. The pager tells pages apart through isViewFromObject,
            // not by their order among the children.
            container.addView(item, 0);
            return item;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void onClick(View v) {
            // Moves to the next index with animation. The last index stays where it is.
            if (TutorialDialog.this.pager.getCurrentItem() + 1 < this.pageCount) {
                TutorialDialog.this.pager.setCurrentItem(TutorialDialog.this.pager.getCurrentItem() + 1, true);
            }
        }
    }
}
