/*
 * A JourneyInfo variant limited to one line that is cut off at its end with an ellipsis. Its type
 * name selects a separate icon style when buildDescription loads product icons.
 */
package app.ui.journeyinfo;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

public class HomeNearbyDeparturesInfo extends JourneyInfo {

    public HomeNearbyDeparturesInfo(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getMaxLines() {
        return 1;
    }

    @Override
    public TextUtils.TruncateAt getEllipsize() {
        return TextUtils.TruncateAt.END;
    }

    @NonNull
    @Override
    public String getTypeName() {
        return "HomeNearbyDeparturesJourneyInfo";
    }

}
