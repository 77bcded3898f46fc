/*
 * An immutable value describing one setup action, with an id, index, label and danger flag.
 * Equality covers all four fields, and hashCode combines them in the same order.
 */
package app.guide;

public final class SetupAction {
    public final String id;
    public final int idx;
    public final String label;
    public final boolean danger;

    public SetupAction(String id, int idx, String label, boolean danger) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(label, "label");
        this.id = id;
        this.idx = idx;
        this.label = label;
        this.danger = danger;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SetupAction)) {
            return false;
        }
        SetupAction other = (SetupAction) o;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.id, other.id)) {
            return false;
        }
        if (idx != other.idx) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(label, other.label)) {
            return false;
        }
        return danger == other.danger;
    }

    @Override
    public final int hashCode() {
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false. id.hashCode()
        // throws when id is null, since only label is passed to Intrinsics.checkNotNullParameter.
        return B0.a_2.f((id.hashCode() * 31 + idx) * 31, 31, label) + (danger ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        return "SetupAction(id=" + id + ", idx=" + idx + ", label=" + label + ", danger=" + danger + ")";
    }
}
