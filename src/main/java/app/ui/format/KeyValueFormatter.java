package app.ui.format;

import java.util.Map;

import l.o.a.l_2;
import l.o.b.h_2;
import l.o.b.i_2;

public final class KeyValueFormatter extends i_2 implements l_2<Map.Entry<? extends String, ? extends String>, String> {
    public static final KeyValueFormatter INSTANCE = new KeyValueFormatter();

    public KeyValueFormatter() {
        super(1);
    }

    @Override
    public String invoke(Map.Entry<? extends String, ? extends String> it) {
        // Example: key "lang" and value "en" give "lang=en". A null key or value appears as the
        // text null, and a null entry does not return.
        if (it != null) {
            return (String) it.getKey() + "=" + ((String) it.getValue());
        }
        h_2.i("it");
        throw null;
    }
}
