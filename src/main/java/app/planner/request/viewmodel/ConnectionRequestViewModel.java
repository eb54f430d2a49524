/*
 * Keeps the UI state of a connection request screen as LiveData values derived from a request held
 * in a LiveState. Setters change the request through the holder's modify and then repost the
 * values that depend on it. refresh recomputes the start and destination names, tags, descriptions
 * and enabled state, the via and drag icon state, the request button and the options description.
 * The constructor picks the holder and then calls refresh, so observers have values from the
 * start; postValue lets the update methods run off the main thread.
 */
package app.planner.request.viewmodel;

import app.util.HafasUtils;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import app.data.model.DateTime;
import app.request.task.ConnectionListItem;
import app.request.task.LiveState;
import app.core.data.request.connection.ConnectionRequest;
import app.core.data.request.connection.RequestParamsHolder;
import app.core.display.OptionDescriptionProvider;
import app.ui.live.StringResource;
import app.core.input.location.LocationProvider;
import app.core.input.time.TimeProvider;
import app.main.AppConfig;
import app.core.main.location.LocationAvailability;

import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.ui.view.OptionDescriptionView;

import kotlin.Lazy;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ConnectionRequestViewModel implements LocationProvider, TimeProvider {

    public final Context context;
    public final LiveState<ConnectionRequest> requestHolder;
    /**
     * Read on each from/to update. It is null after construction, so the first refresh posts both
     * endpoints as enabled; a provider set later takes effect only at the next refresh or update
     * call.
     */
    public Function0<Integer> modeProvider;
    public final MutableLiveData<Boolean> loading = new MutableLiveData<>(Boolean.FALSE);
    public final MutableLiveData<CharSequence> fromName = new MutableLiveData();
    public final MutableLiveData<Pair<Integer, Object>> fromTag = new MutableLiveData();
    public final MutableLiveData<StringResource> fromDescription = new MutableLiveData();
    public final MutableLiveData<Boolean> fromEnabled = new MutableLiveData();
    public final MutableLiveData<CharSequence> toName = new MutableLiveData();
    public final MutableLiveData<Pair<Integer, Object>> toTag = new MutableLiveData();
    public final MutableLiveData<StringResource> toDescription = new MutableLiveData();
    public final MutableLiveData<Boolean> toEnabled = new MutableLiveData();

    public final MutableLiveData<Pair<Integer, Object>> iconTag = new MutableLiveData();
    public final MutableLiveData<Boolean> viaEnabled = new MutableLiveData();
    public final MutableLiveData<Boolean> requestButtonVisible = new MutableLiveData();
    public final MutableLiveData<Boolean> optionsDescriptionVisible = new MutableLiveData();
    public final MutableLiveData<Boolean> extraVisible = new MutableLiveData();
    public final MutableLiveData<Boolean> optionsDescriptionShown = new MutableLiveData();
    public final MutableLiveData<CharSequence> optionsDescription = new MutableLiveData();
    public final MutableLiveData<Boolean> swipeToDeleteVisible = new MutableLiveData();
    /** Whether the request's start and destination are shown on the map (map planner). */
    public final MutableLiveData<Boolean> fillLocationsOnMap = new MutableLiveData<>(Boolean.FALSE);
    /**
     * The factory reads context when it is invoked, not when this field is set. context is
     * assigned later in the constructor, so the value must not be requested before that; refresh,
     * its first reader, runs after the assignment.
     */
    public final Lazy lazyOptionsHelper = HafasUtils.lazy(new Function0<LocationAvailability>() {
        @Override
        public LocationAvailability invoke() {
            return new LocationAvailability(context);
        }
    });

    public ConnectionRequestViewModel(Context context) {
        // A mask of 2 sets the flag tested in the main constructor, so the null holder is ignored
        // and the shared RequestParamsHolder.instance is used.
        this(context, null, 2);
    }

    @Override
    public void setArriveBy(boolean arriveBy) {
        // arriveBy is stored inverted as departure: true gives departure false, and isArriveBy
        // inverts it back.
        requestHolder.modify(new Function1<ConnectionRequest, Unit>() {
            @Override
            public Unit invoke(ConnectionRequest request) {
                ConnectionListItem receiver = request;
                if (receiver == null) {
                    Intrinsics.throwJavaNpe("$receiver");
                    throw null;
                }
                receiver.departure = !arriveBy;
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void setTime(DateTime date) {
        requestHolder.modify(new Function1<ConnectionRequest, Unit>() {
            @Override
            public Unit invoke(ConnectionRequest request) {
                ConnectionListItem receiver = request;
                if (receiver == null) {
                    Intrinsics.throwJavaNpe("$receiver");
                    throw null;
                }
                receiver.setTime(date, false);
                return Unit.INSTANCE;
            }
        });
        // The request button's visibility depends on whether a time is set, so it is reposted
        // after the time changes.
        updateRequestButton();
    }

    @Override
    public boolean isArriveBy() {
        return !getRequest().departure;
    }

    public final ConnectionRequest getRequest() {
        return requestHolder.transformValue();
    }

    @Override
    public DateTime getTime() {
        return getRequest().time;
    }

    public final void refresh() {
        updateFromLocation();
        updateToLocation();
        boolean locationAvailable = ((LocationAvailability) this.lazyOptionsHelper.getValue()).isAvailable();
        // Current position is offered as the drag-and-drop tag only when location is available;
        // otherwise the tag carries null.
        this.iconTag.postValue(new Pair(R.id.tag_drag_and_drop, locationAvailable ? HafasUtils.createCurrentPositionLocation(this.context) : null));
        this.viaEnabled.postValue(getRequest().via == null);
        this.updateRequestButton();
        this.updateOptionsDescription();
    }

    public final void updateOptionsDescription() {
        OptionDescriptionProvider optionsProvider = new OptionDescriptionProvider(this.context, getRequest());
        CharSequence optionsDescription = OptionDescriptionView.getDescription(optionsProvider, this.context.getResources());
        Intrinsics.checkNotNullExpressionValue(optionsDescription, "OptionDescriptionView.ge…vider, context.resources)");
        this.optionsDescription.postValue(optionsDescription);
        // optionsDescriptionShown is posted only when this config flag is set, and otherwise keeps
        // its earlier value. It is true when the description covering all options is non-empty.
        if (AppConfig.sharedInstance.isOptionsDescriptionShown()) {
            MutableLiveData<Boolean> shown = this.optionsDescriptionShown;
            CharSequence fullDescription = optionsProvider.getOptionsDescription();
            Intrinsics.checkNotNullExpressionValue(fullDescription, "provider.optionsDescription");
            shown.postValue(fullDescription.length() > 0);
        }

        // The provider is reused, so this must follow the full-description reads above. Once
        // includeAllOptions is cleared, the description that decides visibility and
        // swipe-to-delete no longer covers all options.
        optionsProvider.includeAllOptions = false;
        CharSequence description = optionsProvider.getOptionsDescription();
        Intrinsics.checkNotNullExpressionValue(description, "provider.optionsDescription");
        boolean hasOptions = description.length() > 0;
        this.optionsDescriptionVisible.postValue(hasOptions);
        boolean swipeToDelete = AppConfig.instance.settings.getBoolean("REQUEST_OPTION_SWIPE_TO_DELETE", false);
        // Swipe-to-delete needs both a non-empty description and the setting, which defaults to
        // off.
        this.swipeToDeleteVisible.postValue(hasOptions && swipeToDelete);
    }

    public final void updateRequestButton() {
        boolean nowButtonEnabled = AppConfig.instance.settings.getBoolean("REQUEST_NOW_BUTTON_SHOW", true);
        // Example: with the setting absent, so it defaults to true, and no time in the request,
        // the button is hidden.
        this.requestButtonVisible.postValue(nowButtonEnabled && this.getRequest().time != null);
    }

    public final void updateFromLocation() {
        // A from name stored on the request wins, and the start location's own name is the
        // fallback. With neither, the name and the description are both posted as null.
        String name = this.getRequest().getFromName();
        if (name == null) {
            Location from = this.getRequest().location;
            name = from != null ? from.getName() : null;
        }

        this.fromName.postValue(name);
        this.fromTag.postValue(new Pair(R.id.tag_drag_and_drop, this.getRequest().location));
        String label = name;
        this.fromDescription.postValue(name != null ? new StringResource(R.string.haf_descr_connectionrequestscreen_trip_from, label) : null);
        MutableLiveData<Boolean> enabled = this.fromEnabled;
        Function0<Integer> provider = this.modeProvider;
        // Shown unless a mode provider returns 100; the destination is hidden for 200.
        enabled.postValue(provider == null || (provider.invoke()).intValue() != 100);
    }

    public final void updateToLocation() {
        Location to = getRequest().to;
        // The destination name comes only from the to location; there is no separately stored name
        // as there is for the start.
        String name = to != null ? to.getName() : null;
        this.toName.postValue(name);
        this.toTag.postValue(new Pair(R.id.tag_drag_and_drop, this.getRequest().to));
        this.toDescription.postValue(name != null ? new StringResource(R.string.haf_descr_connectionrequestscreen_trip_to, name) : null);
        MutableLiveData<Boolean> enabled = this.toEnabled;
        Function0<Integer> provider = this.modeProvider;
        enabled.postValue(provider == null || (provider.invoke()).intValue() != 200);
    }


    public ConnectionRequestViewModel(Context context, LiveState requestHolder, int defaults) {
        LiveState<ConnectionRequest> holder;
        // bit 2 of the default mask selects the shared request holder
        if ((defaults & 2) != 0) {
            holder = RequestParamsHolder.instance;
        } else {
            holder = requestHolder;
        }
        // A null context or a null selected holder throws a NullPointerException before any field
        // is set.
        if (context == null) {
            Intrinsics.throwJavaNpe("context");
            throw null;
        } else if (holder == null) {
            Intrinsics.throwJavaNpe("requestParamsHolder");
            throw null;
        }
        this.context = context;
        this.requestHolder = holder;
        // Runs last, because it reads the request through requestHolder and builds the options
        // description from context.
        this.refresh();
    }
}
