/*
 * Serializes the timetable relation query to JSON, posts it to the relation-query URL and reads
 * the answer as ProductData.
 */
package de.rendavia.mticket.request.relation;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.model.favorites.ProductData;
import de.rendavia.mticket.model.favorites.RelationQuery;
import de.rendavia.mticket.request.BaseRequest;
import de.rendavia.mticket.request.HttpResponse2;

/**
 * Asks the shop which of its products fits a relation of the timetable.
 */
public final class RelationQueryRequest extends BaseRequest {

    public RelationQueryRequest(Context context, RelationQuery query) {
        super(context, BackendManager.getInstance().getRelationQueryUrl(), GsonHolder.getGson().toJson(query));
    }

    @Override
    public final Object parseResponse(HttpResponse2 response) {
        // The shared Gson instance maps the whole body onto ProductData, and an empty or null body
        // gives a null result.
        return GsonHolder.getGson().fromJson(response.getBody(), ProductData.class);
    }
}
