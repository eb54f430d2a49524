/*
 * Wraps one section of a routing-server connection, picked by index from the connection's section
 * list, and turns its raw data into the model a journey view reads. The constructor does all
 * parsing up front: messages from the section and its GIS route, attributes from child sections,
 * from remarks and from the route parser, then segments, polyline, product and a combined traffic
 * route. Most getters read the GIS route directly and return -1, null or a default style when it
 * or the value is absent. Route, segments, name and the parser attributes can be replaced later
 * through setters and updateAttributes, and setAltitudes writes back into the shared section
 * model.
 */
package app.journey.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.main.AppConfigBase;
import app.data.model.Attribute;
import app.data.model.Availability;
import app.data.model.Icon2;
import app.data.model.Identifiable;
import app.data.model.ItemList;
import app.data.model.LineStyle;
import app.data.model.Message2;
import app.data.model.Route;
import app.data.model.Segment;
import app.data.model.Stop2;
import app.data.model.Timed;
import app.data.model.Track;
import app.data.model.TypedSection;
import app.data.model.hint.HintLifecycle;
import app.data.model.impl.AttributeData;
import app.data.model.ItemWrapper;
import app.data.model.adapter.ZoneAdapter;
import app.aggregation.location.parser.LocationResultParser;
import app.data.parse.hci.RouteParser;
import app.hci.DrawTarget;
import app.hci.util.HciUtilsKt;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.IVGisType;
import de.talnolor.data.Location;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIConSection;
import de.talnolor.hci.model.HCIConSectionType;
import de.talnolor.hci.model.HCIConnection;
import de.talnolor.hci.model.HCIGisRoute;
import de.talnolor.hci.model.HCIIcon;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCIProduct;
import de.talnolor.hci.model.HCIRemark;
import de.talnolor.hci.model.HCIRemarkType;
import de.talnolor.hci.model.HCITrafficMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ConnectionSection implements TypedSection, KeyedSection {
  public final HCIConnection connection;
  public final HCICommon common;
  public final HCIConSection section;
  public final JourneyConnection context;
  public final int sectionIndex;
  /**
   * Line product of the section, taken from the GIS route or, for a ride, from its journey; null
   * when neither resolves, and getIcon and getName then fall back.
   */
  @Nullable
  public Timed product;
  /** the name of the fetched route; null until a route request names it */
  public String name;
  /**
   * How many entries at the tail of attributes came from the last updateAttributes call, so the
   * next call can remove exactly those.
   */
  public int addedAttributeCount;
  public List<Message2> messages;
  public ItemList<Attribute> attributes;
  /**
   * Drawn route; null makes isSelectable false, and the constructor then tries to build it from
   * the child sections.
   */
  public Route polyline;
  public Vector<Segment> segments;
  /**
   * Combined traffic locations and colored route; stays null without a GIS route or without
   * traffic messages.
   */
  public Availability trafficInfo;

  public ConnectionSection(JourneyConnection context, HCIConnection connection, HCICommon common, int sectionIndex) {
    this.context = context;
    this.connection = connection;
    // Throws for an index outside the connection's section list, since the section is read with
    // List.get.
    this.section = connection.getSecL().get(sectionIndex);
    this.common = common;
    this.sectionIndex = sectionIndex;
    this.messages = new ArrayList<>();

    // Messages are collected in a fixed order: the section's own, then the GIS route's, then those
    // the route parser derives further down.
    HciUtilsKt.addHciMessages(this.messages, section.getMsgL(), common, false, null);

    if (section.getGis() != null) {
      HciUtilsKt.addHciMessages(this.messages, section.getGis().getMsgL(), common, false, null);
    }

    this.attributes = new ItemList<>();
    for (int i=0; i<section.getChildSecL().size(); i++) {
      HCIConSection childSection = section.getChildSecL().get(i);
      // A child with no GIS route or no resolvable product gives no product and adds no attribute.
      Timed product = createProduct(common, childSection.getGis());
      if (product!=null) {
        // with the "baim" option the entry also carries the remark texts and the distance
        if (AppConfigBase.instance.getRequestOptions().containsKey("baim")) {
          StringBuilder builder = new StringBuilder();
          if ((childSection.getGis()!=null)&&(childSection.getGis().getRRefL()!=null)) {
            for (int remarkIndex : childSection.getGis().getRRefL()) {
              // The separator goes before every text but the first, so remark texts Stairs and
              // Lift give "Stairs, Lift".
              if (builder.length()>0) builder.append(", ");
              builder.append(common.getRemL().get(remarkIndex).getTxtN());
            }
          }
          String dist = "";
          // A distance of 0 stays an empty string instead of "0".
          if (childSection.getGis()!=null) {
            if (childSection.getGis().getDist()!=0) dist = childSection.getGis().getDist().toString();
          }
          this.attributes.entries.add(new ItemWrapper<>(new AttributeData(product.getIcon().getResource(), builder.toString(), -1, "$WALK_TEXT", builder.toString(), "$DIST", dist)));
        } else {
          // Passes -1 in the slot that remark attributes below fill with the remark priority.
          this.attributes.entries.add(new ItemWrapper<>(new AttributeData(product.getIcon().getResource(), product.getIcon().getText(), -1)));
        }
      }
    }

    if ((section.getGis()!= null)&&(section.getGis().getRRefL()!=null)) {
      // Each remark of the section's own route adds an attribute with its text and priority. The
      // icon is left empty for deviation sections or when the remark's icon index does not
      // resolve; getType reads only the section type, so it can be called here.
      for (int remarkIndex : section.getGis().getRRefL()) {
        HCIIcon icon = HciUtilsKt.getOrNull(common.getIcoL(), common.getRemL().get(remarkIndex).getIcoX());
        this.attributes.entries.add(new ItemWrapper<>(new AttributeData((getType() != TalnolorDataTypes.IVGisType.DEVIATION) && (icon != null) ? icon.getRes() : "", common.getRemL().get(remarkIndex).getTxtN(), common.getRemL().get(remarkIndex).getPrio())));
      }
    }
    if (section.getGis()!=null) {
      RouteParser parser = new RouteParser();

      this.segments = parser.parseSegments(section.getGis().getSegL(), common);
      this.polyline = parser.parseRoute(common, section.getGis());
      this.product = createProduct(common, section.getGis());
      List<Message2> gm = parser.parseMessages(section.getGis(), common);
      this.messages.addAll(gm);
      List<Attribute> gis = parser.parseAttributes(section.getGis());
      // addedAttributeCount is still 0 at this point, so this call only appends the parser
      // attributes after the child and remark entries, and a later updateAttributes call replaces
      // just these.
      updateAttributes(gis);

      Availability trafficInfo = null;
      HCIGisRoute route = section.getGis();

      if (common != null) {
        List<HCITrafficMessage> parsedTrafficMessages = parser.getTrafficMessages(route, common);
        if (!parsedTrafficMessages.isEmpty()) {
          LocationResultParser locResultParser = new LocationResultParser();
          Vector<Location> infoLocations = new Vector<>();
          Route.RouteBuilder routeBuilder = new Route.RouteBuilder();

          // All traffic messages feed one Availability: each resolvable location is collected and
          // renamed with the message's name when it has one, and every track of the message's
          // polyline is copied into a shared route builder.
          for (final HCITrafficMessage trafficMessage : parsedTrafficMessages) {
            final HCILocation location = HciUtilsKt.getOrNull(common.getLocL(), trafficMessage.getLocX());

            if (location != null) {
              de.talnolor.data.Location loc = locResultParser.parse(location, common);
              if (trafficMessage.getName() != null) {
                loc.setName(trafficMessage.getName());
              }
              infoLocations.add(loc);
            }
            final HCIIcon icoX = HciUtilsKt.getOrNull(common.getIcoL(), trafficMessage.getIcoX());
            final Integer bgColor;
            // When the message has an icon, its background color recolors every track of that
            // message; otherwise the adapted zone's color is left as it is.
            if (icoX != null) {
              bgColor = HciUtilsKt.toArgbColor(icoX.getBg());
            } else {
              bgColor = null;
            }
            Route temp = parser.parsePolyline(common, trafficMessage.getPolyG());
            // A message without a polyline still contributes its location.
            if ((temp != null) && (!temp.copySegments().isEmpty())) {
              for (Track track : temp.copySegments()) {
                ZoneAdapter aZone = new ZoneAdapter(track.zone);
                if (bgColor!=null) aZone.color = bgColor;
                routeBuilder.addSegment(new Track(track.points, aZone));
              }
            }
          }
          Route alternativeRoute = routeBuilder.build();
          // Built only when at least one traffic message exists, so no messages leaves trafficInfo
          // null rather than an empty Availability.
          trafficInfo = new Availability(null);
          trafficInfo.locations = infoLocations;
          trafficInfo.route = alternativeRoute;
        }
      }
      this.trafficInfo = trafficInfo;
    }
    // Runs after GIS parsing: only when that produced no polyline (isSelectable reads polyline)
    // and child sections exist is the route assembled from the children.
    if ((isSelectable()==false)&&(section.getChildSecL().size()>0)) {
      RouteParser parser = new RouteParser();
      polyline = parser.parseChildRoutes(common, section.getChildSecL());
    }
    // A ride has no GIS route; its product (line name) is its journey's.
    if ((product==null)&&(section.getJny()!=null)&&(common!=null)) {
      final HCIProduct ride = HciUtilsKt.getOrNull(common.getProdL(), section.getJny().getProdX());
      // Applies only when the GIS route gave no product; a product index that does not resolve
      // leaves it null.
      this.product = (ride != null) ? new ProductAvailabilityChecker(ride, common) : null;
    }
  }

  @Nullable
  public static Timed createProduct(HCICommon common, HCIGisRoute route) {
    // Returns null for a missing route or a product index that does not resolve in the common
    // product list; otherwise wraps the product with the common data.
    if (route == null) return null;
    final HCIProduct product = HciUtilsKt.getOrNull(common.getProdL(), route.getProdX());
    return (product != null) ? new ProductAvailabilityChecker(product, common) : null;
  }

  @Override
  public int getArrivalDelay() {
    // Returns the GIS route's minAlt, or -1 without a GIS route or when it is unset; the getters
    // for maxAlt, posAlt and negAlt below follow the same -1 pattern.
    return ((section.getGis()!=null)&&(section.getGis().getMinAlt()!=null)) ? section.getGis().getMinAlt() : -1;
  }

  @Override
  public boolean isSelectable() {
    return polyline!=null;
  }

  @Override
  public int getEndIndex() {
    return ((section.getGis()!=null)&&(section.getGis().getMaxAlt()!=null)) ? section.getGis().getMaxAlt() : -1;
  }

  @Override
  public boolean applyFilter(boolean entering) {
    // When entering, checks the arrival context, otherwise the departure context; true means that
    // context text is present.
    return (entering) ? section.getPsCtxArrE()!=null : section.getPsCtxDepL()!=null;
  }

  @Nullable
  @Override
  public String getNote() {
    return getContextText();
  }

  @Override
  public void setRoute(Route polyline) {
    this.polyline = polyline;
  }

  @Override
  public void setSegments(Vector<Segment> segments) {
    this.segments = segments;
  }

  @Override
  public boolean isHighlighted() {
    if (this.section.getGis() == null || this.section.getGis().getRRefL() == null) {
      return false;
    }
    List<Integer> rRefList = this.section.getGis().getRRefL();
    for (int i = 0; i < rRefList.size(); i++) {
      // A remark counts when it has type A and its code equals "indoor" ignoring case; the first
      // match ends the scan.
      HCIRemark remark = this.common.getRemL().get(rRefList.get(i));
      if (remark.getType() == HCIRemarkType.A && remark.getCode() != null
          && "indoor".equals(remark.getCode().toLowerCase())) {
        return true;
      }
    }
    return false;
  }

  @Override
  public Availability getAvailability() {
    return trafficInfo;
  }

  public final LineStyle createDrawStyle(Integer styleIndex, Integer prodIndex) {
    // Both indices go through getOrNull, so missing or unresolved ones pass null into
    // DefaultLineStyle.
    return new DefaultLineStyle(common, HciUtilsKt.getOrNull(common.getLDrawStyleL(), styleIndex), HciUtilsKt.getOrNull(common.getProdL(), prodIndex));
  }

  @Override
  public List<? extends Identifiable> getItems() {
    // Departure stop first, then the segments when present, then the arrival stop; both stops are
    // built anew by StopFactory on every call.
    ArrayList<Identifiable> items = new ArrayList<>();
    items.add(getDepartureStop());
    if (!(segments == null)) {
      items.addAll(segments);
    }
    items.add(getArrivalStop());
    return items;
  }

  public void setAltitudes(int minAlt, int maxAlt, int posAlt, int negAlt) {
    // Writes into the section model shared with the connection, so the getters of this object, and
    // anything else holding that connection, see the new values; without a GIS route nothing is
    // stored.
    if (section.getGis()==null) return;
    section.getGis().setMinAlt(minAlt);
    section.getGis().setMaxAlt(maxAlt);
    section.getGis().setPosAlt(posAlt);
    section.getGis().setNegAlt(negAlt);
  }

  @Override
  public Vector<Segment> getSegments() {
    return this.segments;
  }

  // replaces the attributes added by the previous call
  public void updateAttributes(List<Attribute> attrs) {
    // Removes the last addedAttributeCount entries, so only entries appended through this method
    // may sit at the tail. Example: with 2 remark entries and 3 parser entries, a call with 1
    // attribute removes 3 and appends 1, leaving 3 entries and recording 1.
    for (int i=0; i<addedAttributeCount; i++) {
      this.attributes.entries.remove(this.attributes.size()-1);
    }
    for (int i=0; i<attrs.size(); i++) {
      this.attributes.add(attrs.get(i));
    }
    addedAttributeCount = attrs.size();
  }

  @Override
  public boolean isRunning() {
    return false;
  }

  @Override
  public int getCapacity() {
    return ((section.getGis()!=null)&&(section.getGis().getPosAlt()!=null)) ? section.getGis().getPosAlt() : -1;
  }

  @Override
  public String getContextText() {
    return (section.getGis()!=null) ? section.getGis().getCtx() : null;
  }

  @Override
  public ItemList<Attribute> getAttributes() {
    return this.attributes;
  }

  @Override
  public int getDistance() {
    return ((section.getGis()!=null)&&(section.getGis().getDist()!=0)) ? section.getGis().getDist() : -1;
  }

  @Override
  public Stop2 getArrivalStop() {
    return StopFactory.createArrivalStop(connection, common, sectionIndex);
  }

  @NonNull
  @Override
  public Icon2 getIcon() {
    final Timed p = this.product;
    // Reads the field once, then falls back to an empty placeholder icon so the result is never
    // null.
    return p != null ? p.getIcon() : new IconPlaceholder(null, null);
  }

  @Override
  public Message2 getMessage(int index) {
    // The index must be below getMessageCount; List.get throws otherwise.
    return messages.get(index);
  }

  @Override
  public int getMessageCount() {
    return messages.size();
  }

  @Nullable
  @Override
  public String getName() {
    final Timed p = this.product;
    // A name set through setName wins over the product's name; with neither, the result is null.
    return name != null ? name : p != null ? p.getName() : null;
  }

  /**
   * The name of the section's route as fetched later; null keeps the product's name.
   */
  @Override
  public void setName(String name) {
    this.name = name;
  }

  @Override
  public IVGisType getType() {
    // Each listed section type maps to one gis type; any other value, null included, gives
    // UNKNOWN.
    return (this.section.getType() == HCIConSectionType.TRSF) ? IVGisType.TRANSFER :
        (this.section.getType() == HCIConSectionType.WALK) ? IVGisType.WALK :
            (this.section.getType() == HCIConSectionType.BIKE) ? IVGisType.BIKE :
                (this.section.getType() == HCIConSectionType.KISS) ? IVGisType.KISSRIDE :
                    (this.section.getType() == HCIConSectionType.PARK) ? IVGisType.PARKRIDE :
                        (this.section.getType() == HCIConSectionType.TAXI) ? IVGisType.TAXI :
                            (this.section.getType() == HCIConSectionType.TETA) ? IVGisType.TETA :
                                (this.section.getType() == HCIConSectionType.DEVI) ? IVGisType.DEVIATION :
                                    (this.section.getType() == HCIConSectionType.CHKI) ? IVGisType.CHECKIN :
                                        (this.section.getType() == HCIConSectionType.CHKO) ? IVGisType.CHECKOUT : IVGisType.UNKNOWN;
  }

  @Override
  public Stop2 getDepartureStop() {
    return StopFactory.createDepartureStop(connection, common, sectionIndex);
  }

  @Override
  public int getDuration() {
    // durR is preferred over durS, and both are parsed to minutes; -1 means neither exists.
    if ((section.getGis()!=null)&&(section.getGis().getDurR()!=null)) return HciUtilsKt.parseTimeToMinutes(section.getGis().getDurR());
    if ((section.getGis()!=null)&&(section.getGis().getDurS()!=null)) return HciUtilsKt.parseTimeToMinutes(section.getGis().getDurS());
    return -1;
  }

  @Override
  public TalnolorDataTypes.ChangeRating getChangeRating() {
    return TalnolorDataTypes.ChangeRating.NO_INFO;
  }

  @NonNull
  @Override
  public LineStyle getZone() {
    // Uses the summary style index; getStartZone uses the res index with the same product.
    return (section.getGis()!=null) ? createDrawStyle(section.getGis().getSumLDrawStyleX(), section.getGis().getProdX()) : new DefaultLineStyle();
  }

  @NonNull
  @Override
  public LineStyle getStartZone() {
    return (section.getGis()!=null) ? createDrawStyle(section.getGis().getResLDrawStyleX(), section.getGis().getProdX()) : new DefaultLineStyle();
  }

  @Override
  public int getStopCount() {
    return (section.getGis()!=null) && (section.getGis().getNegAlt() != null) ? section.getGis().getNegAlt() : -1;
  }

  @Override
  public boolean hasSegments() {
    return segments!=null;
  }

  @Override
  public int getPassCount() {
    // Without a journey the result is 0, not the -1 the GIS getters use.
    return (section.getJny()!=null) ? section.getJny().getChgDurR() : 0;
  }

  @Override
  public boolean isChanged() {
    return section.getHide();
  }

  @Nullable
  @Override
  public String getPsContext(final boolean arrival) {
    return arrival ? this.section.getPsCtxArrE() : this.section.getPsCtxDepL();
  }

  @Override
  public Route getRoute() {
    return polyline;
  }

  @Override
  public void render(final DrawTarget drawTarget, HintLifecycle lifecycle) {
    // Builds a draw task for this section's index within the journey and executes it at once.
    drawTarget.createSectionTask(null, context, sectionIndex, this, lifecycle).execute();
  }

  @Override
  public boolean isCanceled() {
    // True exactly when the GIS route has non-empty context text, the same text getNote and
    // getContextText return.
    return (section.getGis()!=null)&&(!TextUtils.isEmpty(section.getGis().getCtx()));
  }
}
