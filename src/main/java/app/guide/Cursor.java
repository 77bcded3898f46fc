/*
 * A mutable position in a Schedule: the item index, the Program (held as Object), and the
 * position, meaning the item's start time. The no-argument constructor leaves item null.
 */
package app.guide;

public final class Cursor {
    public int index;
    public Object item;
    public long position;

    public Cursor(int index, Program program, long position) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(program, "item");
        this.index = index;
        this.item = program;
        this.position = position;
    }

    public Cursor() {
    }
}
