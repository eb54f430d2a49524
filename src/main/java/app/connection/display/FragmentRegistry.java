/*
 * Lazily created process-wide registry of fragments. It holds them through weak references, so
 * being listed here does not keep a fragment from being garbage collected.
 */
package app.connection.display;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class FragmentRegistry {

    public static FragmentRegistry instance;
    public List<WeakReference<Fragment>> fragmentRefs = new LinkedList<>();

    public static FragmentRegistry getInstance() {
        if (instance == null) {
            instance = new FragmentRegistry();
        }
        return instance;
    }
}
