package app.map;

/**
 * A shape a hint layer draws on the map besides its markers (lines, circles).
 */
public abstract class HintOverlay {
    public float scale = 1f;

    public void setScale(float scale) {
        this.scale = scale;
    }
}
