/*
 * Takes a prepared share intent, wraps it in a system chooser titled Share Logs, and starts that
 * chooser from the stored context.
 */
package app.netlog;

import android.content.Context;
import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ShareChooserAction extends Lambda<Unit> implements Function1<Intent, Unit> {
    public final Context context;

    public ShareChooserAction(Context context) {
        super(1);
        this.context = context;
    }

    @Override
    public Unit invoke(Intent it) {
        Intent chooser = Intent.createChooser(it, "Share Logs");
        this.context.startActivity(chooser);
        return Unit.INSTANCE;
    }
}
