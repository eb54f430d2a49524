package app.netlog;

import android.content.Context;
import android.content.Intent;

import l.j_2;
import l.o.a.l_2;
import l.o.b.i_2;

/**
 * Wraps the built intent in a chooser titled "Share Logs" and starts it from the stored context.
 */
public final class ShareChooserAction extends i_2 implements l_2<Intent, j_2> {
    public final Context context;

    public ShareChooserAction(Context context) {
        super(1);
        this.context = context;
    }

    @Override
    public j_2 invoke(Intent it) {
        Intent chooser = Intent.createChooser(it, "Share Logs");
        this.context.startActivity(chooser);
        return j_2.a;
    }
}
