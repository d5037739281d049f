// Stand-in for CameraX (a device library not served here): the kind and size of a camera surface, as
// util.text.Strings pairs them. Its callers name no kinds or sizes, so the enums list none.
package androidx.camera.core.impl;

/**
 * Unlike CameraX, whose ConfigType lists PRIV, YUV, JPEG and RAW, neither enum here has a value.
 */
public class SurfaceConfig {
    public final ConfigType type;
    public final ConfigSize size;

    public SurfaceConfig(ConfigType type, ConfigSize size) {
        this.type = type;
        this.size = size;
    }

    /** The kind of surface. */
    public enum ConfigType {
    }

    /** The size class of a surface. */
    public enum ConfigSize {
    }
}
