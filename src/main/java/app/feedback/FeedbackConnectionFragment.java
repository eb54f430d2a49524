/*
 * Screen where the user rates one connection and submits feedback for it. The constructor creates
 * an empty FeedbackRecord for the connection and adds a finish menu item that calls
 * submitFeedback. onCreateView fills the layout with the product line, the departure and arrival
 * stops, a delay seek bar, rating bars, and the category and photo buttons. Of all these controls,
 * only the summary rating bar writes into the record. submitFeedback files the record in the
 * FeedbackStore and hands navigation back to the parent page; a TotalRatingListener, if set before
 * the view is built, seeds the summary rating and receives user changes to it.
 */
package app.feedback;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import app.connection.display.RouteStyler;
import app.data.model.Attribute;
import app.data.model.ItemWrapper;
import app.data.model.IconProvider;
import app.data.model.Journey;
import app.data.model.JourneySection;
import app.data.model.Stop2;
import app.data.model.TypedSection;
import app.ui.BaseFragment;
import app.util.HafasUtils;

import de.talnolor.common.R;
import de.talnolor.data.TalnolorDataTypes.ProblemState;
import de.talnolor.ui.feedback.FeedbackButtonView;
import de.talnolor.ui.view.ComplexButton;
import de.talnolor.ui.view.StopLineView;
import de.talnolor.ui.view.perl.PerlView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class FeedbackConnectionFragment extends BaseFragment {
    /**
     * Created once per fragment, so the summary rating lands in the same object that
     * submitFeedback stores.
     */
    public final FeedbackRecord record;
    public final JourneySection connection;
    /**
     * onCreateView casts this to FeedbackButtonView, so only that type can be set here before the
     * view is built.
     */
    public TotalRatingListener listener;
    public BaseFragment parent;

    public FeedbackConnectionFragment(BaseFragment parent, JourneySection connection) {
        super();
        this.parent = parent;
        this.connection = connection;
        // The id comes from connectionIdOf, so a connection that is not a Journey fails here with
        // ClassCastException.
        record = new FeedbackRecord(connectionIdOf(connection));
        pendingNavigation = () -> navigateTo(parent);
        addMenuItem(R.string.haf_feedback_screen_conn_button_finish, 0, this::submitFeedback);
    }

    /**
     * Casts to Journey, so callers must pass a Journey.
     */
    public static String connectionIdOf(JourneySection connection) {
        return ((Journey) connection).getId();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The title is set on attach, once a context exists for getString.
        setTitle2(getString(R.string.haf_feedback_screen_conn_title));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(de.talnolor.android.R.layout.haf_screen_feedback_connection, container, false);


        JourneySection connection = this.connection;
        RouteStyler routeStyler = RouteStyler.forJourney(getContext(), this.connection);
        PerlView perlView = layout.findViewById(de.talnolor.android.R.id.haf_feedback_conn_perl_view);
        ImageView productImageView = layout.findViewById(R.id.image_product_icon);
        TextView productTextView = layout.findViewById(R.id.text_product);

        perlView.setColor(routeStyler.getColor());

        Context context = requireContext();
        // The attribute list is empty, so the loop below adds no icons and the attribute key in
        // the format is replaced with an empty string.
        List<ItemWrapper> attributes = Collections.emptyList();
        // The format string holds placeholder keys for the product, the attribute icons and the
        // direction, and each replace swaps one key for its text. The product text is the icon's
        // name when the connection provides an icon, and the product name otherwise.
        String productLine = context.getResources().getString(R.string.haf_productline_format)
                .replace(context.getResources().getString(R.string.haf_productline_product_key),
                        connection instanceof IconProvider
                                ? ((IconProvider) connection).getIcon().getName()
                                : HafasUtils.getProductName(context, connection));
        StringBuilder attributeIcons = new StringBuilder();
        for (ItemWrapper entry : attributes) {
            // Each attribute becomes an img tag whose src is the attribute id, which the image
            // getter below turns into a drawable.
            attributeIcons.append("<img src='");
            attributeIcons.append(((Attribute) entry.getItem()).getId());
            attributeIcons.append("' /> ");
        }
        productLine = productLine.replace(context.getResources().getString(R.string.haf_productline_attribute_icon_key),
                attributeIcons.toString());
        // Sections that are not a Journey get an empty direction, which removes the direction key.
        String direction = connection instanceof Journey ? HafasUtils.getDirectionText(context, (Journey) connection, true) : "";
        productLine = productLine.replace(context.getResources().getString(R.string.haf_productline_direction_key), direction);
        // strip one trailing line break
        if (productLine.toUpperCase(Locale.ROOT).endsWith("<BR />")) {
            productLine = productLine.substring(0, productLine.length() - 6);
        }
        // The three checks run in sequence, so a line ending in two different break forms, such as
        // "<br><br/>", loses both. The uppercase copy is used only for comparing, and the cut
        // lengths 6, 5 and 4 match the three tags.
        if (productLine.toUpperCase(Locale.ROOT).endsWith("<BR/>")) {
            productLine = productLine.substring(0, productLine.length() - 5);
        }
        if (productLine.toUpperCase(Locale.ROOT).endsWith("<BR>")) {
            productLine = productLine.substring(0, productLine.length() - 4);
        }
        // Html.fromHtml calls this for each img tag, passing the attribute id as source.
        Html.ImageGetter imageGetter = source -> HafasUtils.getAttributeIcon(context, source);
        boolean isTypedSection = connection instanceof TypedSection;

        productTextView.setText(Html.fromHtml(productLine, imageGetter, null));
        productImageView.setImageDrawable(routeStyler.getDrawable());

        StopLineView departureStopLineView = layout.findViewById(de.talnolor.android.R.id.haf_feedback_screen_conn_departure_view);
        // Both stop rows get the same minimum height from one dimension resource.
        departureStopLineView.setMinimumHeight(requireContext().getResources().getDimensionPixelSize(de.talnolor.android.R.dimen.haf_feedback_screen_conn_line_height));
        {
            Stop2 stop = this.connection.getDepartureStop();
            RouteStyler styler = RouteStyler.forJourney(getContext(), this.connection);

            boolean isLastStop = false;
            boolean hasTransfersActive = true;
            String delay = null;
            String location = null;
            String track = null;

            // The connection counts as cancelled only when it is a Journey whose problem state is
            // CANCEL; delay, location and track are passed as null.
            boolean isCancelled = this.connection instanceof Journey && ((Journey) this.connection).getProblem() == ProblemState.CANCEL;
            boolean isSourceSink = this.connection instanceof TypedSection;

            departureStopLineView.setStop(stop, styler, isLastStop, hasTransfersActive, false, delay, isCancelled, isSourceSink, location, track);
        }
        StopLineView arrivalStopLineView = layout.findViewById(de.talnolor.android.R.id.haf_feedback_screen_conn_arrival_view);
        arrivalStopLineView.setMinimumHeight(requireContext().getResources().getDimensionPixelSize(de.talnolor.android.R.dimen.haf_feedback_screen_conn_line_height));
        {
            Stop2 stop = this.connection.getArrivalStop();
            RouteStyler styler = RouteStyler.forJourney(getContext(), this.connection);

            // Unlike the departure row, the arrival row passes true as its last-stop flag.
            boolean isLastStop = true;
            boolean useVerySmallLine = false;
            String delay = null;
            String location = null;
            String track = null;

            boolean isCancelled = this.connection instanceof Journey && ((Journey) this.connection).getProblem() == ProblemState.CANCEL;
            boolean isSourceSink = this.connection instanceof TypedSection;

            arrivalStopLineView.setStop(stop, styler, isLastStop, useVerySmallLine, false, delay, isCancelled, isSourceSink, location, track);
        }

        FeedbackRecord record = this.record;


        // The delay starts at 0 with the label "0"; after that, the listener keeps the label in
        // step.
        int currentProgress = 0;
        TextView valueTextView = layout.findViewById(de.talnolor.android.R.id.haf_feedback_screen_conn_value_delay);
        valueTextView.setText(String.valueOf(currentProgress));
        SeekBar seekBar = layout.findViewById(de.talnolor.android.R.id.haf_feedback_screen_conn_seek_delay);
        seekBar.setProgress(currentProgress);
        // setProgress is called again after setMax so the start value is applied within the final
        // range of 0 to 21.
        seekBar.setMax(21);
        seekBar.setProgress(currentProgress);
        // The listener is attached after the setProgress calls, so those calls do not trigger it.
        seekBar.setOnSeekBarChangeListener(new DelaySeekBarListener(this, layout, valueTextView, record));


        int ratingId = de.talnolor.android.R.id.haf_feedback_screen_ratingBar_temperature;
        // Every rating bar gets a listener, but only changes on the summary bar reach the record.
        bindRatingBar(layout, this.record, ratingId);

        bindRatingBar(layout, this.record, de.talnolor.android.R.id.haf_feedback_screen_ratingBar_summaryrating);
        bindRatingBar(layout, this.record, de.talnolor.android.R.id.haf_feedback_screen_ratingBar_friendliness);
        bindRatingBar(layout, this.record, de.talnolor.android.R.id.haf_feedback_screen_ratingBar_cleanness);

        // Seeds the summary bar from the listener's own bar. The summary listener is already
        // bound, so a changed value is also written to record.rating. Because fromUser is then
        // false, the value is not sent back to the listener.
        if (listener != null) {
            RatingBar totalRatingView = layout.findViewById(de.talnolor.android.R.id.haf_feedback_screen_ratingBar_summaryrating);
            totalRatingView.setRating(((FeedbackButtonView) listener).ratingBar.getRating());
        }

        ComplexButton button = layout.findViewById(de.talnolor.android.R.id.haf_feedback_category_button);
        button.setOnClickListener(new CategoryClickListener(this, button));

        ComplexButton button2 = layout.findViewById(de.talnolor.android.R.id.haf_feedback_photo_button);
        button2.setOnClickListener(new CameraClickListener(this, layout));

        EditText editText = layout.findViewById(de.talnolor.android.R.id.haf_feedback_freetext_field);
        editText.setImeActionLabel("Custom text", KeyEvent.KEYCODE_ENTER);

        return layout;
    }

    /**
     * Attaches a change listener to the rating bar with the given id, and that id picks the
     * branch. The summary bar stores each rating in the record but forwards only user changes to
     * the TotalRatingListener, so values set from code are not echoed back to it.
     */
    public final void bindRatingBar(View layout, final FeedbackRecord record, final int ratingBarId) {
        RatingBar t = layout.findViewById(ratingBarId);
        t.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (ratingBarId == de.talnolor.android.R.id.haf_feedback_screen_ratingBar_summaryrating) {
                    record.rating = rating;
                    // Copied to a local so the null check and the call use the same value.
                    TotalRatingListener totalRatingListener = listener;
                    if (totalRatingListener != null) {
                        if (fromUser) {
                            totalRatingListener.setTotalRating(rating);
                        }
                    }
                } else if (ratingBarId == de.talnolor.android.R.id.haf_feedback_screen_ratingBar_temperature) {
                    // rating is not kept in the record
                } else if (ratingBarId == de.talnolor.android.R.id.haf_feedback_screen_ratingBar_cleanness) {
                    // rating is not kept in the record
                } else if (ratingBarId == de.talnolor.android.R.id.haf_feedback_screen_ratingBar_friendliness) {
                    // rating is not kept in the record
                }
            }
        });
    }

    /**
     * Appends the record to the store's list for its connection, creating the list on first use,
     * and adds the id to keys. keys accepts duplicates, so submitting twice for one connection
     * adds the record and the id twice.
     */
    public final void submitFeedback() {
        FeedbackStore feedbackStore = FeedbackStore.getInstance();
        // If this id was loaded earlier, its list came from recordsFor, so the new record joins
        // the records already there.
        if (feedbackStore.recordsByKey.containsKey(this.record.connectionId)) {
            feedbackStore.recordsByKey.get(this.record.connectionId).add(this.record);
        } else {
            LinkedList<FeedbackRecord> list = new LinkedList<>();
            list.add(this.record);
            feedbackStore.recordsByKey.put(this.record.connectionId, list);
        }
        feedbackStore.keys.add(this.record.connectionId);
        // Runs only after the record is in the store, so the parent page can read it.
        getNavigator().swapPages(parent, null, 9);
    }

    /**
     * Receives summary ratings that the user sets on this screen.
     */
    public interface TotalRatingListener {
        void setTotalRating(float rating);
    }
}
