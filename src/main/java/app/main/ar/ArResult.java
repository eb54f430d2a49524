package app.main.ar;

/**
 * The outcome of an attempt to make the augmented-reality view ready.
 */
public class ArResult {

    public final boolean ready;

    public ArResult(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }
}
