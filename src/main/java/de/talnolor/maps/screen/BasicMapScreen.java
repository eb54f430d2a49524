package de.talnolor.maps.screen;

import app.ui.BaseFragment;

/**
 * Placeholder for the maps developer: the map screen, only as a type for BaseFragment.
 */
public class BasicMapScreen extends BaseFragment {
}
