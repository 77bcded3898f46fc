/*
 * A looping playlist of Programs that starts at startTime. totalDuration is the sum of the program
 * durations, with a floor of 1. itemAt maps a time to a Cursor holding the playing item and its
 * start. next and nextSkipping step forward and wrap to the first item after the last.
 */
package app.guide;

import java.util.Iterator;
import java.util.List;

public final class Schedule {
    public final long startTime;
    public final List items;
    public final long totalDuration;

    public Schedule(long j, List list) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(list, "items");
        this.startTime = j;
        this.items = list;
        Iterator it = list.iterator();
        long j2 = 0;
        while (it.hasNext()) {
            j2 += ((Program) it.next()).duration;
        }
        // The floor of 1 keeps the modulo in itemAt from dividing by zero when every duration is
        // 0.
        this.totalDuration = j2 < 1 ? 1L : j2;
    }

    public final Cursor next(Cursor cursor) {
        // An empty items list makes this modulo throw ArithmeticException.
        int size = (cursor.index + 1) % this.items.size();
        List list = this.items;
        Program program = (Program) cursor.item;
        long duration = program.duration;
        return new Cursor(size, (Program) list.get(size), cursor.position + duration);
    }

    // The clock-time form that MainActivity's tune path calls; the same lookup as itemAt.
    public final Cursor next(long j) {
        return itemAt(j);
    }

    public final Cursor nextSkipping(Cursor cursor) {
        Cursor cursorNext = next(cursor);
        int i = 0;
        while (((Program) cursorNext.item).skip) {
            int i2 = i + 1;
            // The loop makes at most items.size() more steps. If every item is skipped, it stops
            // after a full cycle and returns a skipped item.
            if (i >= this.items.size()) {
                break;
            }
            cursorNext = next(cursorNext);
            i = i2;
        }
        return cursorNext;
    }

    // The schedule loops; finds the item playing at the given time and its start time.
    public final Cursor itemAt(long j) {
        // Java's % keeps the sign of the dividend, so times before startTime give a negative
        // offset that is moved into range. For example, with startTime 100 and durations 30 and
        // 20, j = 175 gives offset 25, which is item 0 starting at 150. j = 90 gives -10, which
        // becomes 40, item 1 starting at 80.
        long j2 = ((j - this.startTime) % this.totalDuration) / 1;
        if (j2 < 0) {
            j2 += this.totalDuration;
        }
        int i = 0;
        long j3 = 0;
        for (Object obj : this.items) {
            int i2 = i + 1;
            Program program = (Program) obj;
            long j4 = program.duration;
            if (j2 < j3 + j4) {
                return new Cursor(i, program, j - (j2 - j3));
            }
            j3 += j4;
            i = i2;
        }
        // This is reached only when no duration covers the offset, such as when all durations are
        // 0. An empty list throws here.
        return new Cursor(0, (Program) this.items.get(0), j);
    }
}
