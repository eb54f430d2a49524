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

import c.a.x.o;
import c.a.x.q;
import c.a.x.r;

import de.talnolor.data.TalnolorDataTypes.IVGisType;

import java.util.Vector;

/**
 * Individual-transport section. Only JSON whose 'class' is 'IVCS' is accepted, and getSection
 * relies on this to tell section kinds apart.
 */
public class JsonIvSection extends JsonSectionBase implements TypedSection {
    public Icon2 icon;
    public JsonIvSection(r json) {
        super(json);

        if(!"IVCS".equals(json.l("class").e())) {
            throw new IllegalArgumentException("JsonIVConSection: invalid 'class' value");
        }
    }

    @Override
    @Nullable
    public String getNote() {
        return json.m("gisContext") ? json.i("gisContext").e() : null;
    }

    @NonNull
    @Override
    public Icon2 getIcon() {
         // The style is looked up once and kept in icon. When none is found, a DefaultIcon is
         // stored instead, so this never returns null.
         if(icon == null && (icon = HciUtilsKt.getChannelSetting(json, "style")) == null) {
            icon = new DefaultIcon();
         }
         return icon;
    }

    @Override
    public boolean isChanged() {
        return json.l("hidden").f();
    }

    @Override
    public IVGisType getType() {
        return gson.c(json.i("gisType"), IVGisType.class);
    }

    @Override
    public void setRemarks(Vector<Remark> remarks) { }

    @NonNull
    @Override
    public LineStyle getZone() {
        // A stored 'overviewStyle' wins. Otherwise a new ZoneAdapter is built on every call from
        // the style icon and the GIS line style.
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
        // Same fallback as getZone, keyed on 'detailStyle'.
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
        // 'class' is set to IVCS so JSON written here passes the check in the parsing constructor.
        json.a.put("class", json.g("IVCS"));
        o gisType = gson.r(that.getType(), IVGisType.class);
        json.a.put("gisType", gisType == null ? q.a : gisType);
        json.a.put("hidden", json.g(that.isChanged()));
        HciUtilsKt.putValue(json, "gisContext", that.getNote());
        o style = gson.r(that.getIcon(), Icon2.class);
        json.a.put("style", style == null ? q.a : style);
        o overviewStyle = gson.r(that.getZone(), LineStyle.class);
        json.a.put("overviewStyle", overviewStyle == null ? q.a : overviewStyle);
        o detailStyle = gson.r(that.getStartZone(), LineStyle.class);
        json.a.put("detailStyle", detailStyle == null ? q.a : detailStyle);
    }

    @Override public boolean isHighlighted() { return false;}
    @Override public boolean isCanceled() { return false; }
    @Override public boolean isValid() { return false; }
    @Override public Availability getAvailability() {return null;}
    @Override public Vector<Remark> getRemarkList() { return null; }
}
