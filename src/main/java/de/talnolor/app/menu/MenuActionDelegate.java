package de.talnolor.app.menu;

/**
 * Opens and closes the container a navigation menu is shown in, such as a drawer.
 */
public interface MenuActionDelegate {
    void showMenu();

    void hideMenu();
}
