/*
 * Pairs a fixed title with a changeable value, both required non-null, with equality, hash and
 * toString over the two.
 */
package adapter.sizing;

import kotlin.jvm.internal.Intrinsics;
import util.text.Strings;

public final class ProBean {
    public String value;

    public final String title;

    public ProBean(String title, String value) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(value, "value");
        this.title = title;
        this.value = value;
    }

    public final void setValue(String value) {
        // Rejects null, keeping the non-null rule the constructor also enforces.
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.value = value;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProBean)) {
            return false;
        }
        ProBean proBean = (ProBean) obj;
        if (!Intrinsics.areEqual(this.title, proBean.title)) {
            return false;
        }
        return Intrinsics.areEqual(this.value, proBean.value);
    }

    public int hashCode() {
        // The hash is value.hashCode() + 31*title.hashCode(); since value takes part, changing it
        // alters equality and hash, so a bean stored in a hash-based collection must keep its
        // value.
        int hashCode = this.title.hashCode() * 31;
        return this.value.hashCode() + hashCode;
    }

    public String toString() {
        StringBuilder builder = Strings.newBuilderFrom("ProBean(title=");
        builder.append(this.title);
        builder.append(", value=");
        builder.append(this.value);
        builder.append(')');
        return builder.toString();
    }
}
