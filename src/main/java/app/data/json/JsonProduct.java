/*
 * Presents a line or product stored as a JsonObject through the Timed interface. Each getter reads
 * its key on first use and caches the result in a public field, so later edits to json are not
 * seen once a value is cached; a key that yields null is looked up again on every call. The Timed
 * constructor copies a live object into a new JsonObject under the same keys the getters read, so
 * the two construction paths give matching results. getIcon either reads a stored style or builds
 * one from separate icon and colour keys.
 */
package app.data.json;

import androidx.annotation.NonNull;

import app.data.model.Icon2;
import app.data.model.Message2;
import app.data.model.Statistics;
import app.data.model.Timed;
import app.data.model.style.IconStyle;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import static app.hci.util.HciUtilsKt.getChannelSetting;
import static app.hci.util.HciUtilsKt.getIntSetting;
import static app.hci.util.HciUtilsKt.getStringSetting;
import static app.hci.util.HciUtilsKt.putValue;

public class JsonProduct implements Timed {
    public final JsonObject json;

    public JsonProduct(JsonObject json) {
        this.json = json;
    }

    @Override
    public String getAdmin() {
        if (admin == null)
            admin = getStringSetting(json, "admin");
        return admin;
    }

    @Override
    public String getShortName() {
        if (shortName == null) {
            shortName = getStringSetting(json, "nameS");
        }
        return shortName;
    }

    @Override
    public Statistics getStats() {
        if (stats == null) {
            stats = parser.fromJson(json.get("stats"), Statistics.class);
        }
        return stats;
    }

    @Override
    public int getProductClass() {
        // cls starts at -1, meaning not yet read. For example, with "cls" absent, the default 0 is
        // cached and returned on later calls; a stored negative value would be read again on every
        // call.
        if (cls < 0) {
            cls = getIntSetting(json, "cls", 0);
        }
        return cls;
    }

    @Override
    public String getNumber() {
        if (number == null) {
            number = getStringSetting(json, "nr");
        }
        return number;
    }

    @Override
    public String getOperator2() {
        if (operator == null) {
            operator = getStringSetting(json, "op");
        }
        return operator;
    }

    @NonNull
    @Override
    public Icon2 getIcon() {
        if (style == null) {
            // A style object under "style" takes priority; the separate icon, cfg, cbg and rbg
            // keys are used only when getChannelSetting gives null.
            style = getChannelSetting(json, "style");
            if (style == null) {
                IconStyle createdStyle = new IconStyle();
                // Each field is set only when its key exists, so absent keys keep IconStyle's
                // defaults.
                if (json.has("icon"))
                    createdStyle.icon = getStringSetting(json, "icon");
                if (json.has("cfg"))
                    createdStyle.cfg = getIntSetting(json, "cfg", 0);
                if (json.has("cbg"))
                    createdStyle.cbg = getIntSetting(json, "cbg", 0);
                if (json.has("rbg"))
                    createdStyle.rbg = getStringSetting(json, "rbg");

                // If every value read is null or 0 (for example cfg and cbg stored as 0 and no
                // icon or rbg), the result is replaced with a new default IconStyle.
                if (createdStyle.icon == null && createdStyle.cbg == 0 && createdStyle.cfg == 0
                        && createdStyle.rbg == null) {
                    createdStyle = new IconStyle(); // default icon
                }
                style = createdStyle;
            } else {
                // With a stored style, itxtS and itxt override its short and full icon text in a
                // new IconStyle built from it; when neither key is present, the parsed style is
                // kept unchanged.
                String itxtS = getStringSetting(json, "itxtS");
                String itxt = getStringSetting(json, "itxt");

                if (itxtS != null || itxt != null) {
                    IconStyle cc = new IconStyle(style);
                    if (itxtS != null)
                        cc.shortIconText = itxtS;
                    if (itxt != null)
                        cc.iconText = itxt;
                    style = cc;
                }
            }
        }
        return style;
    }

    @Override
    public String getId() {
        if (id == null) {
            id = getStringSetting(json, "id");
        }
        return id;
    }

    @Override
    public String getName() {
        if (name == null) {
            name = getStringSetting(json, "name");
        }
        return name;
    }

    @Override
    public Message2 getMessage(int i) {
        // No messages are kept: getMessageCount returns 0, and getMessage returns null for any
        // index.
        return null;
    }

    @Override
    public int getMessageCount() {
        return 0;
    }

    @Override
    public String getLineId() {
        if (lineId == null)
            lineId = getStringSetting(json, "lineId");
        return lineId;
    }

    @Override
    public String getLine() {
        if (line == null)
            line = getStringSetting(json, "line");
        return line;
    }

    @Override
    public String getCategory() {
        if (category == null) {
            category = getStringSetting(json, "cat");
        }
        return category;
    }

    /**
     * Lazy caches for the getters above, where null means not yet read; they are public, so a
     * value assigned from outside is returned instead of the JSON value.
     */
    public String id, category, name, line, lineId, number, operator, admin, shortName;
    public Icon2 style;
    public int cls = -1;
    public Statistics stats;
    /**
     * Field initialisers run before the constructor body, so parser is ready when the Timed
     * constructor serialises the icon and stats.
     */
    public final Gson parser = ParserProvider.getParser();

    public JsonProduct(final Timed timed) {
        json = new JsonObject();
        putValue(json, "name", timed.getName());
        putValue(json, "id", timed.getId());
        putValue(json, "nameS", timed.getShortName());
        putValue(json, "cat", timed.getCategory());
        putValue(json, "nr", timed.getNumber());
        putValue(json, "lineId", timed.getLineId());
        putValue(json, "line", timed.getLine());
        // Written as a number, the form getIntSetting reads back in getProductClass.
        json.addProperty("cls", timed.getProductClass());
        JsonElement styleJson = parser.toJsonTree(timed.getIcon(), Icon2.class);
        // Written under "style", the key getIcon tries first through getChannelSetting.
        json.add("style", styleJson == null ? JsonNull.INSTANCE : styleJson);
        putValue(json, "admin", timed.getAdmin());
        putValue(json, "op", timed.getOperator2());

        if ("NahreisezugASDF".equals(getOperator2())) {
            System.out.println();
        }

        // Stats are written only when present, so a copy of a product without stats has no "stats"
        // key, and getStats then parses whatever json.get returns for a missing key.
        if (timed.getStats() != null) {
            JsonElement statsJson = parser.toJsonTree(timed.getStats(), Statistics.class);
            json.add("stats", statsJson == null ? JsonNull.INSTANCE : statsJson);
        }
    }
}
