package app.main;

import java.util.Stack;

import app.ui.BaseFragment;

/**
 * A navigation interface for a stack like structure of pages.
 */
public interface ConnectionStackNavigator {
	void pushPage(BaseFragment fragmentPage, BaseFragment animSource, String key, int orientation, boolean smooth);
	void swapPages(BaseFragment tab, BaseFragment replaceFragment, int orientation);
	void removePage(BaseFragment page);

	void setPageTitle(String title, boolean b);
	void setProgressVisible(boolean show);

	/**
	 * Each key owns its own page stack; restoreKey switches back to the stack stored under a key.
	 */
	Stack<BaseFragment> getPageStack(String key);
	void restoreKey(String key);
	BaseFragment getCurrentPage();
	String getCurrentKey();
	void showPage(BaseFragment fragment);
	BaseFragment findPage(String key);
	String getPageTitle();
	void setBackEnabled(boolean allowed);
	/**
	 * Takes the same arguments as replacePage, so callers can ask first.
	 */
	boolean canReplacePage(BaseFragment fragment, BaseFragment source, String key, int orientation);

	void replacePage(BaseFragment fragment, BaseFragment source, String key, int orientation);
	BaseFragment getPreviousPage(boolean ignoreAnimating);

	/**
	 * Shows or hides the activity's toolbar, e.g. during a full-screen flow.
	 */
	void setToolbarVisible(boolean visible);

	/**
	 * Shows or hides the options menu of the toolbar.
	 */
	void setMenuVisible(boolean visible);

}
