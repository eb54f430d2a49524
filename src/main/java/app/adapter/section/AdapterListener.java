package app.adapter.section;

/**
 * Listener a screen hands to a section adapter. It has no callbacks of its own; the adapter keeps
 * it only so the screen can clear it when its views go.
 */
public interface AdapterListener {
}
