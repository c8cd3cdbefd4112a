package app.media.render.filter.effect.model;

/**
 * Effect settings of the preview. CameraConfig only creates a fresh one on reset; no effect is applied yet.
 */
public class EffectOptions
{
    /**
     * Holds no settings; a new instance is the default state.
     */
    public EffectOptions() {
    }
}
