/*
 * Wraps a JSON section object marked with "class" "IVCS" as a TypedSection, taking the common
 * section keys from JsonSectionBase. The reading constructor rejects any other marker with
 * IllegalArgumentException, which JsonConnection.getSection relies on to choose the section type.
 * The copy constructor writes the marker plus the type, hidden flag, context and styles. The two
 * style getters build a ZoneAdapter from the "style" icon when no stored style exists.
 */
package app.data.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.Availability;
import app.data.model.Icon2;
import app.data.model.LineStyle;
import app.data.model.Remark;
import app.data.model.TypedSection;
import app.data.model.style.DefaultIcon;
import app.data.model.adapter.ZoneAdapter;
import app.data.ui.StyleUtils;
import app.hci.util.HciUtilsKt;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import de.talnolor.data.TalnolorDataTypes.IVGisType;

import java.util.Vector;

public class JsonIvSection extends JsonSectionBase implements TypedSection {
    /**
     * Cache for getIcon, filled on the first call and never reset.
     */
    public Icon2 icon;
    public JsonIvSection(JsonObject json) {
        super(json);

        // The marker is compared case-sensitively; a missing "class" key gives
        // NullPointerException instead of IllegalArgumentException.
        if(!"IVCS".equals(json.getAsJsonPrimitive("class").getAsString())) {
            throw new IllegalArgumentException("JsonIVConSection: invalid 'class' value");
        }
    }

    @Override
    @Nullable
    public String getNote() {
        return json.has("gisContext") ? json.get("gisContext").getAsString() : null;
    }

    @NonNull
    @Override
    public Icon2 getIcon() {
         // The "style" setting is read only while the cache is empty; when it gives null, a
         // DefaultIcon is stored instead, so the result is never null.
         if(icon == null && (icon = HciUtilsKt.getChannelSetting(json, "style")) == null) {
            icon = new DefaultIcon();
         }
         return icon;
    }

    @Override
    public boolean isChanged() {
        // isChanged is backed by the "hidden" flag, which the copy constructor writes from the
        // source's isChanged.
        return json.getAsJsonPrimitive("hidden").getAsBoolean();
    }

    @Override
    public IVGisType getType() {
        return gson.fromJson(json.get("gisType"), IVGisType.class);
    }

    public void setRemarks(Vector<Remark> remarks) { }

    @NonNull
    @Override
    public LineStyle getZone() {
        // A stored "overviewStyle" wins. Otherwise a fresh ZoneAdapter is built from the raw
        // "style" icon, without getIcon's DefaultIcon fallback, and its GIS style is taken from
        // this section.
        LineStyle style = HciUtilsKt.getPushObject(json, "overviewStyle");
        if(style == null) {
            Icon2 icon = HciUtilsKt.getChannelSetting(json, "style");
            ZoneAdapter adapter = new ZoneAdapter(icon);
            adapter.gisStyle = StyleUtils.getLineStyleForGis(this);
            style = adapter;
        }
        return style;
    }

    @NonNull
    @Override
    public LineStyle getStartZone() {
        // Same fallback as getZone, keyed on "detailStyle".
        LineStyle style = HciUtilsKt.getPushObject(json, "detailStyle");
        if(style == null) {
            Icon2 icon = HciUtilsKt.getChannelSetting(json, "style");
            ZoneAdapter adapter = new ZoneAdapter(icon);
            adapter.gisStyle = StyleUtils.getLineStyleForGis(this);
            style = adapter;
        }
        return style;
    }

    public JsonIvSection(TypedSection that) {
        super(that);
        // The marker is written so that the JsonObject constructor accepts this object when it is
        // read back.
        json.addProperty("class", "IVCS");
        JsonElement gisType = gson.toJsonTree(that.getType(), IVGisType.class);
        json.add("gisType", gisType == null ? JsonNull.INSTANCE : gisType);
        json.addProperty("hidden", that.isChanged());
        HciUtilsKt.putValue(json, "gisContext", that.getNote());
        // Null styles are stored as JsonNull so each style key is present.
        JsonElement style = gson.toJsonTree(that.getIcon(), Icon2.class);
        json.add("style", style == null ? JsonNull.INSTANCE : style);
        JsonElement overviewStyle = gson.toJsonTree(that.getZone(), LineStyle.class);
        json.add("overviewStyle", overviewStyle == null ? JsonNull.INSTANCE : overviewStyle);
        JsonElement detailStyle = gson.toJsonTree(that.getStartZone(), LineStyle.class);
        json.add("detailStyle", detailStyle == null ? JsonNull.INSTANCE : detailStyle);
    }

    @Override public boolean isHighlighted() { return false;}
    @Override public boolean isCanceled() { return false; }
    public boolean isValid() { return false; }
    @Override public Availability getAvailability() {return null;}
    public Vector<Remark> getRemarkList() { return null; }
}
