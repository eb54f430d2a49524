/*
 * Feeds the onboarding pages to a ViewPager: each position's page creates its view, which is added
 * to the container and also returned as the item key, so isViewFromObject is an identity check.
 * Pages that cache their view hand the same view back after destroyItem has removed it.
 */
package app.calrotro.onboarding;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class PageAdapter extends PagerAdapter {
    @NonNull
    public final List<OnboardingPage> pages;

    public PageAdapter(@NonNull List<OnboardingPage> pages) {
        this.pages = pages;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = pages.get(position).createView(container);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return object == view;
    }

}
