package app.view.html;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

/**
 * Images of HTML texts from the app's drawables: an img source names a drawable resource, shown at
 * its own size. A source that names none shows no image.
 */
public class HtmlImageGetter implements Html.ImageGetter {

    public final Context context;

    public HtmlImageGetter(Context context) {
        this.context = context;
    }

    @Nullable
    @Override
    public Drawable getDrawable(String source) {
        if (source == null) {
            return null;
        }
        int id = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
        if (id == 0) {
            return null;
        }
        Drawable drawable = ContextCompat.getDrawable(context, id);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }
}
