/*
 * Implements Connection over a Gson JsonObject: each getter reads its key from the object on every
 * call and converts enums and model objects through the shared Gson parser, so nothing is cached
 * and edits to json show up at once. The second constructor goes the other way, writing any
 * Connection under the same keys, with each section turned into a JsonJourneyConSection or a
 * JsonIvSection. getSection reverses that choice by trying the journey-section parser first and
 * the IVCS parser second. Equality and hashing follow the checksum from getNote, which is read
 * from "checksum" or computed from the connection when that key is absent.
 */
package app.data.json;

import androidx.annotation.Nullable;

import app.data.model.Category;
import app.data.model.Connection;
import app.data.model.DateTime;
import app.data.model.Journey;
import app.data.model.JourneySection;
import app.data.model.Message2;
import app.data.model.OperatingDays;
import app.data.model.Stop2;
import app.data.model.Tariff2;
import app.data.model.TicketInfo;
import app.data.model.TypedSection;
import app.hci.util.HciUtilsKt;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import de.talnolor.data.TalnolorDataTypes.Alternatives;
import de.talnolor.data.TalnolorDataTypes.ChangeRating;
import de.talnolor.data.TalnolorDataTypes.ConnectionChecksumType;
import de.talnolor.data.TalnolorDataTypes.ConnectionErrorType;
import de.talnolor.data.TalnolorDataTypes.ConnectionGisType;
import de.talnolor.data.TalnolorDataTypes.ProblemState;
import de.talnolor.data.TalnolorDataTypes.ReservationState;
import de.talnolor.data.TalnolorDataTypes.SubscriptionState;

public class JsonConnection implements Connection {
    /**
     * The JsonObject constructor keeps the caller's instance rather than a copy, so later edits by
     * either side are shared.
     */
    public final JsonObject json;
    /**
     * The same parser writes values in the copy constructor and reads them back in the getters, so
     * the round trip depends on both sides using it.
     */
    public final Gson gson = ParserProvider.getParser();

    public JsonConnection(JsonObject json) {
        this.json = json;
    }

    /**
     * Copy constructor: writes any connection under the keys the getters read, its sections as
     * journey (JourneyCS) or individual (IVCS) sections, so a stored connection reads back
     * through this class.
     */
    public JsonConnection(Connection that) {
        json = new JsonObject();
        json.add("depSt", new JsonStopover(that.getDepartureStop()).json);
        json.add("arrSt", new JsonStopover(that.getArrivalStop()).json);
        json.addProperty("dist", that.getDistance());
        json.addProperty("dur", that.getDuration());
        // Enum and object fields go through toJson so a null value still leaves the key present as
        // JsonNull; the matching getter then parses that back to null.
        json.add("chgRating", toJson(that.getChangeRating(), ChangeRating.class));
        JsonArray messages = new JsonArray();
        for (int i = 0; i < that.getMessageCount(); i++) {
            messages.add(gson.toJsonTree(that.getMessage(i), Message2.class));
        }
        json.add("msg", messages);
        json.addProperty("trCnt", that.getChangeCount());
        JsonArray sections = new JsonArray();
        // The loop runs to getTransferCount, which here is the size of "cs". A Journey section
        // becomes a journey section, any other is cast to TypedSection, and a section that is
        // neither makes the cast throw ClassCastException.
        for (int i = 0; i < that.getTransferCount(); i++) {
            JourneySection section = that.getSection(i);
            sections.add(section instanceof Journey ? new JsonJourneyConSection((Journey) section).json
                    : new JsonIvSection((TypedSection) section).json);
        }
        json.add("cs", sections);
        // getId reads back null whenever the "id" key is absent.
        HciUtilsKt.putValue(json, "id", that.getId());
        json.addProperty("ecoValue", that.getScore());
        json.addProperty("hint", that.getHint());
        json.addProperty("sotAllowed", that.isPartial());
        json.addProperty("impAttrAvail", that.isRealtime());
        json.add("opDays", toJson(that.getServiceDays(), OperatingDays.class));
        json.add("altState", toJson(that.getAlternatives(), Alternatives.class));
        HciUtilsKt.putValue(json, "recKey", that.getReconstructionKey());
        json.add("error", toJson(that.getErrorType(), ConnectionErrorType.class));
        json.add("reservationState", toJson(that.getReservationState(), ReservationState.class));
        json.add("depDate", toJson(that.getPlace(), DateTime.class));
        json.add("gisType", toJson(that.getGisType(), ConnectionGisType.class));
        json.add("problemState", toJson(that.getProblemState(), ProblemState.class));
        // Several values sit under keys unlike their getter names: the minimum change time under
        // "badElIdx", the priority under "useableTime", and the note and label under the two
        // checksum keys. The getters below read these same keys.
        json.addProperty("badElIdx", that.getMinChangeTime());
        json.addProperty("useableTime", that.getPriority());
        HciUtilsKt.putValue(json, "checksum", that.getNote());
        HciUtilsKt.putValue(json, "checksumAnyDay", that.getLabel());
    }

    /**
     * A null value is stored as JsonNull.INSTANCE, so each key is present.
     */
    public final JsonElement toJson(@Nullable Object value, Class<?> type) {
        // A null value skips Gson entirely, and a null tree from Gson is replaced as well, so the
        // caller always gets a non-null element.
        JsonElement element = value == null ? null : gson.toJsonTree(value, type);
        return element == null ? JsonNull.INSTANCE : element;
    }

    @Override
    public Stop2 getDepartureStop() {
        return new JsonStopover(json.getAsJsonObject("depSt"));
    }

    @Override
    public Stop2 getArrivalStop() {
        return new JsonStopover(json.getAsJsonObject("arrSt"));
    }

    @Override
    public int getDistance() {
        // getAsJsonPrimitive yields null for a missing key, so an absent "dist" ends in
        // NullPointerException rather than a default; the other primitive getters without a
        // fallback behave the same.
        return json.getAsJsonPrimitive("dist").getAsInt();
    }

    @Override
    public int getDuration() {
        return json.getAsJsonPrimitive("dur").getAsInt();
    }

    @Override
    public ChangeRating getChangeRating() {
        return gson.fromJson(json.get("chgRating"), ChangeRating.class);
    }

    @Override
    public Message2 getMessage(int index) {
        // index must lie between 0 and getMessageCount() - 1; otherwise JsonArray.get throws
        // IndexOutOfBoundsException.
        return gson.fromJson(json.getAsJsonArray("msg").get(index), Message2.class);
    }

    @Override
    public int getMessageCount() {
        return json.getAsJsonArray("msg").size();
    }

    @Override
    public int getChangeCount() {
        return json.getAsJsonPrimitive("trCnt").getAsInt();
    }

    @Override
    public JourneySection getSection(int index) {
        // A new wrapper is built on every call and nothing is cached; index must be below
        // getTransferCount().
        JsonObject section = json.getAsJsonArray("cs").get(index).getAsJsonObject();
        try {
            return new JsonJourneyConSection(section);
        } catch (IllegalArgumentException e) {
            // section seemed to be no JCS, try IV next
        }
        try {
            return new JsonIvSection(section);
        } catch (IllegalArgumentException e) {
            // section is not IV at all, return null
        }
        return null;
    }

    @Override
    public String getId() {
        // Only a missing key gives null; a present key must hold a primitive.
        return json.has("id") ? json.getAsJsonPrimitive("id").getAsString() : null;
    }

    @Override
    public double getScore() {
        return json.getAsJsonPrimitive("ecoValue").getAsDouble();
    }

    @Override
    public int getHint() {
        return json.getAsJsonPrimitive("hint").getAsInt();
    }

    @Override
    public boolean isPartial() {
        return json.getAsJsonPrimitive("sotAllowed").getAsBoolean() ;
    }

    @Override
    public boolean isRealtime() {
        return json.getAsJsonPrimitive("impAttrAvail").getAsBoolean();
    }

    @Override
    public OperatingDays getServiceDays() {
        return gson.fromJson(json.get("opDays"), OperatingDays.class);
    }

    /**
     * Ticket info is not stored in the JSON, so this is always null.
     */
    @Override
    public TicketInfo getTicketInfo() {
        return null;
    }

    @Override
    public Alternatives getAlternatives() {
        return gson.fromJson(json.get("altState"), Alternatives.class);
    }

    /**
     * Cancellation is not stored, so a connection read from JSON always reports false.
     */
    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override public String getReconstructionKey() { return HciUtilsKt.getStringSetting(json, "recKey"); }

    @Override public Tariff2 getTariff() { return null; }

    /** The category is not stored. */
    @Override public Category getCategory() { return null; }

    @Override public SubscriptionState getSubscriptionState() {
        return SubscriptionState.NO;
    }

    /**
     * Ignored, so getTariff still returns null after any call.
     */
    @Override
    public void setTariff(@Nullable Tariff2 tariff) { }

    @Override
    public ConnectionErrorType getErrorType() {
        ConnectionErrorType type = gson.fromJson(json.get("error"), ConnectionErrorType.class);
        // A missing key and a stored JsonNull both parse to null and are reported as OK, so a null
        // error written by the copy constructor reads back as OK.
        return type != null ? type : ConnectionErrorType.OK;
    }

    @Override
    public ReservationState getReservationState() {
        return gson.fromJson(json.get("reservationState"), ReservationState.class);
    }

    @Override
    public DateTime getPlace() {
        return gson.fromJson(json.get("depDate"), DateTime.class);
    }


    @Override
    public ConnectionGisType getGisType() {
        return gson.fromJson(json.get("gisType"), ConnectionGisType.class);
    }

    @Override
    public ProblemState getProblemState() {
        return gson.fromJson(json.get("problemState"), ProblemState.class);
    }

    @Override
    public int getTransferCount() {
        // This counts the stored sections, the same bound the copy constructor used when writing
        // them; "trCnt" (getChangeCount) is kept separately and need not match it.
        return json.getAsJsonArray("cs").size();
    }

    @Override
    public int getMinChangeTime() {
        return json.getAsJsonPrimitive("badElIdx").getAsInt();
    }

    @Override
    public int getPriority() {
        // Unlike the other int getters, this passes -1 as the fallback for a missing "useableTime"
        // instead of failing.
        return HciUtilsKt.getIntSetting(json, "useableTime", -1);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Connection)) {
            return false;
        }
        // Two connections are equal when their getNote checksums are equal, even across different
        // Connection implementations; without a checksum, the comparison falls back to Object
        // identity.
        if (getNote() != null) {
            return this.getNote().equals(((Connection) o).getNote());
        } else {
            return super.equals(o);
        }

    }

    @Override
    public int hashCode() {
        String note = getNote();
        // This matches equals: the hash of the checksum, or the identity hash when there is none.
        return note != null ? note.hashCode() : super.hashCode();
    }

    @Override
    public String getNote() {
        // A stored checksum wins. Otherwise one is computed from this connection's data with the
        // NORMAL type on each call, and the result is not written back.
        String checksum = HciUtilsKt.getStringSetting(json, "checksum");
        if (checksum == null) {
            checksum = HciUtilsKt.computeChecksum(this, ConnectionChecksumType.NORMAL);
        }
        return checksum;
    }

    @Override
    public String getLabel() {
        // Same pattern as getNote, with the ANYDAY checksum type and the "checksumAnyDay" key.
        String checksum = HciUtilsKt.getStringSetting(json, "checksumAnyDay");
        if (checksum == null) {
            checksum = HciUtilsKt.computeChecksum(this, ConnectionChecksumType.ANYDAY);
        }
        return checksum;
    }

    @Override
    public String toString() {
        // Returns the raw JSON text rather than a summary.
        return json.toString();
    }

}
