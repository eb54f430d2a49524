package de.talnolor.maps.screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.ui.MapPanelController;
import app.main.ScreenHost;
import app.ui.BaseFragment;

import de.talnolor.common.R;

/**
 * A map screen with a request panel above the map that can be expanded and collapsed.
 */
public class ExpandingMapScreen extends BasicMapScreen {

    /**
     * The request panel: its view and the controller that moves it.
     */
    public static class MapPanel {
        public final View view;
        public final MapPanelController controller;

        public MapPanel(View view) {
            this.view = view;
            this.controller = new MapPanelController(view);
        }
    }

    /**
     * Whether the panel is shown expanded when the screen opens.
     */
    public final boolean panelExpanded;
    @Nullable
    public MapPanel mapPanel;

    public ExpandingMapScreen(@Nullable String mapKey, ScreenHost host, @Nullable BaseFragment parentScreen, boolean panelExpanded, boolean offlineModeSupported) {
        super(mapKey, host, parentScreen);
        this.panelExpanded = panelExpanded;
        this.offlineModeSupported = offlineModeSupported;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mapPanel = new MapPanel(view.findViewById(R.id.map_header_container));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (panelExpanded) {
            showRequestPanel(false);
        }
    }

    public void showRequestPanel(boolean animated) {
        if (mapPanel != null) {
            mapPanel.controller.expand(animated);
        }
    }
}
