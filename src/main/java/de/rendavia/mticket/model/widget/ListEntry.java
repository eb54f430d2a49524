/*
 * Represents one stored list entry for widgets: position, state, type, object identifier, price,
 * title and subtitle, plus a JSON data payload. The payload is held either as a string or as a
 * parsed JsonObject. fromCursor builds an entry from a database row and then sets the payload
 * string. The object identifier can be read as a JSON Identifier or parsed as a number; which one
 * works depends on how that entry was stored.
 */
package de.rendavia.mticket.model.widget;

import android.database.Cursor;

import com.google.gson.JsonObject;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.model.BaseModel;
import de.rendavia.mticket.model.favorites.Identifier;

public final class ListEntry extends BaseModel {

	public long mId;
	public int mPosition;
	public int mState;
	public int mType;
	/** Object identifier, either a number or a JSON payload. */
	public final String mObjectIdentifier;
	public String mPrice;

	/** data-payload as JSON-string */
	public String mDataString;

	/** data payload as JSON-object */
	public JsonObject mDataJson;

	/** Title to be displayed in e.g. widgets */
	public String mTitle;

	/** Subtitle to be displayed in e.g. widgets */
	public String mSubtitle;

	public ListEntry(long id, int position, int state, int type, String objectIdentifier,
					 String price, String title, String subtitle) {
		mId = id;
		mPosition = position;
		mState = state;
		mType = type;
		mObjectIdentifier = objectIdentifier;
		mPrice = price;
		mTitle = title;
		mSubtitle = subtitle;
	}

	public long getId() {
		return mId;
	}

	public void setId(long id) {
		mId = id;
	}

	public int getPosition() {
		return mPosition;
	}

	public int getState() {
		return mState;
	}

	public int getType() {
		return mType;
	}

	public Identifier getObjectPayload() {
		// Parses the whole identifier string as JSON on every call; the result is not cached.
		return GsonHolder.getGson().fromJson(mObjectIdentifier, Identifier.class);
	}

	public long getObjectIdAsLong() {
		// Throws NumberFormatException when the identifier holds a JSON payload or is null.
		// getObjectIdValue behaves the same.
		return Long.parseLong(mObjectIdentifier);
	}

	public long getObjectIdValue() {
		return Long.parseLong(mObjectIdentifier);
	}

	public String getPrice() {
		return mPrice;
	}

	public void setPrice(String price) {
		mPrice = price;
	}

	public String getDataString() {
		// mDataString wins when set. Otherwise a non-null JSON object is serialized once and the
		// string is cached for later calls.
		if (mDataString == null && !GsonHolder.isJsonNull(mDataJson)) {
			mDataString = mDataJson.toString();
		}
		return mDataString;
	}

	public void setDataString(String data) {
		// Clearing the JSON object leaves the string as the only payload, so the two forms cannot
		// disagree.
		mDataJson = null;
		mDataString = data;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSubtitle() {
		return mSubtitle;
	}

	public static ListEntry fromCursor(Cursor cursor) {
		ListEntry entry = new ListEntry(cursor.getLong(cursor.getColumnIndex(
				"_ID")),
				cursor.getInt(cursor.getColumnIndex("position")),
				cursor.getInt(cursor.getColumnIndex("state")),
				cursor.getInt(cursor.getColumnIndex("type")),
				cursor.getString(cursor.getColumnIndex("object_identifier")),
				cursor.getString(cursor.getColumnIndex("price")),
				cursor.getString(cursor.getColumnIndex("title")),
				cursor.getString(cursor.getColumnIndex("subtitle"))
		);
		// Set through setDataString so that any JSON form is cleared and the raw column text
		// becomes the payload.
		entry.setDataString(cursor.getString(cursor.getColumnIndex("data")));
		return entry;
	}

}
