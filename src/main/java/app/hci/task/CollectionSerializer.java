package app.hci.task;

import c.a.x.f;
import c.a.x.v;
import c.a.x.w;

import java.lang.reflect.Type;
import java.util.Collection;

public class CollectionSerializer implements w {
    @Override
    public c.a.x.o a(Object src, Type typeOfSrc, v context) {
        Collection<?> col = (Collection<?>) src;
        // An empty collection returns null instead of an empty array.
        if (col.isEmpty()) {
            return null;
        } else {
            c.a.x.l_2 out = new c.a.x.l_2();
            for (Object obj : col) {
                // Serialize each element through the parser owning this context.
                out.f(((f.b) context).this$0.q(obj));
            }
            return out;
        }
    }
}
