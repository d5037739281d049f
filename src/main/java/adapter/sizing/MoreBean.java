/*
 * Holds one entry of text, an image id and an enabled flag, with value equality over all three
 * fields and a toString that lists them.
 */
package adapter.sizing;

import kotlin.jvm.internal.Intrinsics;
import util.text.Strings;

public final class MoreBean {

    public int image;

    public final String text;

    public boolean enabled;

    /**
     * Bit 4 of mask replaces the passed enabled with true and other bits are ignored, so
     * MoreBean("a", 1, false, 4) ends up enabled while mask 0 keeps false; a null text is
     * rejected.
     */
    public MoreBean(String text, int image, boolean enabled, int mask) {
        enabled = (mask & 4) == 0 ? enabled : true;
        Intrinsics.checkNotNullParameter(text, "text");
        this.text = text;
        this.image = image;
        this.enabled = enabled;
    }

    /** enabled takes its default of true. */
    public MoreBean(String text, int image) {
        this(text, image, true, 0);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MoreBean)) {
            return false;
        }
        MoreBean moreBean = (MoreBean) obj;
        if (!Intrinsics.areEqual(this.text, moreBean.text)) {
            return false;
        }
        if (this.image != moreBean.image) {
            return false;
        }
        return this.enabled == moreBean.enabled;
    }

    public int hashCode() {
        // Combines the fields as (textHash*31 + image)*31 + (enabled ? 1 : 0); image and enabled
        // can change after construction, so a bean kept in a hash set must not be changed.
        int hashCode = ((this.text.hashCode() * 31) + this.image) * 31;
        int enabledHash = this.enabled ? 1 : 0;
        if (enabledHash != 0) {
            enabledHash = 1;
        }
        return hashCode + enabledHash;
    }

    public String toString() {
        StringBuilder builder = Strings.newBuilderFrom("MoreBean(text=");
        builder.append(this.text);
        builder.append(", image=");
        builder.append(this.image);
        builder.append(", enabled=");
        builder.append(this.enabled);
        builder.append(')');
        return builder.toString();
    }
}
