package de.rendavia.mticket;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Shows the library's screens in the host activity's container: a shown screen replaces the
 * current one, an added one lies over it; both go on the back stack under their tag.
 */
public final class EosFragmentManager {

    private final FragmentManager fragmentManager;
    private final int containerId;

    public EosFragmentManager(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    public void showFragment(Fragment fragment, String tag) {
        fragmentManager.beginTransaction()
                .replace(containerId, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /** Shows the fragment with the given data as its arguments. */
    public void showFragment(Fragment fragment, Bundle args, String tag) {
        if (args != null) {
            fragment.setArguments(args);
        }
        showFragment(fragment, tag);
    }

    public void addFragment(Fragment fragment, String tag) {
        fragmentManager.beginTransaction()
                .add(containerId, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    public Fragment findFragment(String tag) {
        return fragmentManager.findFragmentByTag(tag);
    }

    /** Pops every screen off the back stack. */
    public void clearBackStack() {
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
}
