/*
 * Models one journey of a line from the server's journey data, extending the product checker with
 * the product that the journey's product index points to. Direction, identifier, subscription
 * state and line styles are read straight from the journey and the shared common data. getDetails
 * expands a frequency block into child Journey objects, each given a JourneyData route reference,
 * while draw hands the journey to the draw target.
 */
package app.journey.model;

import androidx.annotation.NonNull;

import app.data.model.Journey2;
import app.data.model.LineStyle;
import app.data.model.LocationIdentity;
import app.data.model.Message2;
import app.data.model.Trip;
import app.data.model.TripDetails;
import app.data.model.hint.HintLifecycle;
import app.data.model.impl.FrequencyInfo;
import app.hci.DrawTarget;
import app.hci.util.HciUtilsKt;

import de.talnolor.data.TalnolorDataTypes.ProblemState;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIDrawableLineStyle;
import de.talnolor.hci.model.HCIJourney;
import de.talnolor.hci.model.HCIJourneyFreq;
import de.talnolor.hci.model.HCIJourneySubscriptionState;
import de.talnolor.hci.model.HCIUrl;

import java.util.ArrayList;
import java.util.List;

public class Journey extends ProductAvailabilityChecker implements Trip {
  @NonNull
  public final HCIJourney journey;
  public Journey2 drawStyle;

  public Journey(@NonNull HCIJourney journey, HCICommon common) {
    // Resolves the journey's product from the common product list by its product index and passes
    // it with the common data to the superclass; the inherited common and product fields are used
    // below.
    super(HciUtilsKt.getOrThrow(common.getProdL(), journey.getProdX()), common);
    this.journey = journey;
  }

  @Override
  public boolean isDirect() {
    // A journey counts as direct only when it has a non-empty identifier.
    return (journey.getJid()!=null) && (journey.getJid().length() > 0);
  }

  @Override
  public TripDetails getDetails() {
    HCIJourneyFreq freq = journey.getFreq();
    if (freq != null) {
      List<Trip> journeyList = null;
      final int minC = freq.getMinC();
      final int maxC = freq.getMaxC();
      final List<HCIJourney> hciJnyL = freq.getJnyL();
      // An absent or empty journey list gives a FrequencyInfo with a null list, not an empty one;
      // with no frequency block at all the result is null.
      if ((hciJnyL!=null) && (hciJnyL.size() != 0)) {
        journeyList = new ArrayList<>(hciJnyL.size());
        for (int i=0; i < hciJnyL.size(); i++) {
          HCIJourney journey = hciJnyL.get(i);
          Journey j = new Journey(journey, common);
          List<Message2> messages = new ArrayList<>();
          // Each child gets a JourneyData route reference with a fresh empty message list, so
          // isAccessible is true for the children, while a journey built directly keeps a null
          // reference until one is assigned.
          j.drawStyle = new JourneyData(journey, common, messages, null, null);
          journeyList.add(j);
        }
      }
      return new FrequencyInfo(minC, maxC, journeyList);
    } else return null;
  }

  @Override
  public List<String> getWarnings() {
    List<String> warnings = new ArrayList<>();
    List<HCIUrl> urlList = common.getUrlL();
    // Every image index must lie inside the common URL list; each one becomes its URL string, in
    // order.
    for (int idx : journey.getImgUrlL()) {
      warnings.add(urlList.get(idx).getUrl());
    }
    return warnings;
  }

  @Override
  public String getOperator() {
    return journey.getDirTxt();
  }

  /**
   * The direction text of the journey.
   */
  @Override
  public String getDirection() {
    return journey.getDirTxt();
  }

  @Override
  public boolean isRunning() {
    // Any subscription state other than N counts as running; a missing state does not.
    return (journey.getSubscr()!=null) && (journey.getSubscr() != HCIJourneySubscriptionState.N);
  }

  @Override
  public void draw(DrawTarget drawTarget, HintLifecycle lifecycle) {
    drawTarget.createJourneyTask(true, this, lifecycle).execute();
  }

  @NonNull
  @Override
  public LineStyle getZone() {
    return createLineStyle(journey.getSumLDrawStyleX());
  }

  @Override
  public boolean isAccessible() {
    return drawStyle!=null;
  }

  public final LineStyle createLineStyle(Integer ref) {
    // A null or negative index, or no style list in the common data, falls back to the default
    // style.
    if ((ref != null) && (ref >= 0) && (common.getLDrawStyleL()!=null)) {
      HCIDrawableLineStyle style = common.getLDrawStyleL().get(ref);
      return new DefaultLineStyle(common, style, product);
    }
    return new DefaultLineStyle();
  }

  @NonNull
  @Override
  public LineStyle getStartZone() {
    return createLineStyle(journey.getResLDrawStyleX());
  }

  @Override
  public ProblemState getProblem() {
    return ProblemState.NOINFO;
  }

  @Override
  public LocationIdentity getAlert() {
    return new JourneyIdentity(journey.getJid());
  }

  @Override
  public Journey2 getRouteRef() {
    return drawStyle;
  }

  @Override
  public String getHeadsign() {
    return null;
  }
}
