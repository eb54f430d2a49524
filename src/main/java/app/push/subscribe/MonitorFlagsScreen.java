/*
 * Shows one checkbox per product flag for a push subscription, in a shared checkbox layout with an
 * accept button. The boxes are collected in flagCheckBoxes. MonitorFlagsAcceptListener later reads
 * that list, together with subscription and parentScreen, from the public fields to save the
 * choice and return to the parent.
 */
package app.push.subscribe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.PushSubscription;
import app.main.AppConfig;
import app.main.ScreenHost;
import app.ui.BaseFragment;
import app.util.PushUtils;

import de.talnolor.common.R;

import java.util.Vector;

/**
 * Screen, um Transportmittel auszuwählen
 */

public class MonitorFlagsScreen extends BaseFragment {

    public ViewGroup rootView;
    /**
     * Created empty in the constructor and filled in onCreateView.
     */
    public Vector<CheckBox> flagCheckBoxes;
    public Button acceptButton;
    public PushSubscription subscription;
    public BaseFragment parentScreen;

    public MonitorFlagsScreen(ScreenHost appContext, BaseFragment parentScreen, PushSubscription subscription) {
        super(appContext);
        this.parentScreen = parentScreen;
        this.subscription = subscription;
        flagCheckBoxes = new Vector<>();


        // Title and menu are set up in the constructor, before any view exists.
        setTitle2(getContext().getString(R.string.haf_push_monitorflags));
        markMenuDirty();
        scheduleNavigateTo(parentScreen);
    }


    @Override
    public boolean isMapOverlay() {
        return true;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_checkboxes, container, false);

        acceptButton = rootView.findViewById(R.id.accept_button);
        acceptButton.setVisibility(View.VISIBLE);
        acceptButton.setText(R.string.haf_accept);

        TextView flagCheckboxesDescription = rootView.findViewById(R.id.checkboxes_header_text);
        flagCheckboxesDescription.setText(getContext().getResources().getString(R.string.haf_push_monitorflags_description));

        LinearLayout flagCheckboxesContainer = rootView.findViewById(R.id.checkboxes_container);
        // Fills both the layout container and flagCheckBoxes from the subscription; the accept
        // button is handed over as well.
        PushUtils.addProductCheckboxes(getContext(), flagCheckboxesContainer, subscription, flagCheckBoxes, acceptButton);

        if (AppConfig.sharedInstance.isPushFlagsActivated()) { // Übernehmen nur möglich, wenn mindestens ein Flag ausgewählt wurde
            acceptButton.setEnabled(PushUtils.hasAnyFlag(getContext(), subscription));
        }

        acceptButton.setOnClickListener(new MonitorFlagsAcceptListener(this));

        return rootView;
    }


}
