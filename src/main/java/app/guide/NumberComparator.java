/*
 * Orders two objects by a kind fixed at construction. Kind 0 casts both to DownloadTask and passes
 * their sortKeys to AppUtils.compare second one first, the reverse of the channel order. Every
 * other kind casts to Channel and compares num first one first, so a mismatched type raises
 * ClassCastException.
 */
package app.guide;

import java.util.Comparator;

import util.AppUtils;

public final class NumberComparator implements Comparator {
    public final int kind;

    public NumberComparator(int kind) {
        this.kind = kind;
    }

    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        switch (this.kind) {
            case 0:
                return AppUtils.compare(((Clip) second).duration, ((Clip) first).duration);
            case 1:
                return AppUtils.compare(((Channel) first).num, ((Channel) second).num);
            default:
                return AppUtils.compare(((Channel) first).num, ((Channel) second).num);
        }
    }
}
