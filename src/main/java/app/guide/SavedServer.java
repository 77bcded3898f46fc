/*
 * Holds one saved server: a fixed url plus a name, EPG url and last value that can change after
 * creation. equals and hashCode cover all four fields, so changing name, epgUrl or last alters the
 * hash of an instance already used as a map key or set element.
 */
package app.guide;

public final class SavedServer {
    public final String url;
    public String name;
    public String epgUrl;
    public String last;

    public SavedServer(String url, String name, String epgUrl, String last) {
        // url is the only argument not passed to Intrinsics.checkNotNullParameter.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(name, "name");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(epgUrl, "epgUrl");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(last, "last");
        this.url = url;
        this.name = name;
        this.epgUrl = epgUrl;
        this.last = last;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SavedServer)) {
            return false;
        }
        SavedServer other = (SavedServer) o;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.url, other.url)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(name, other.name)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(epgUrl, other.epgUrl)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(last, other.last)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // url.hashCode() is called directly, so a null url makes hashCode throw
        // NullPointerException.
        int f = B0.a_2.f(B0.a_2.f(url.hashCode() * 31, 31, name), 31, epgUrl);
        return last.hashCode() + f;
    }

    @Override
    public final String toString() {
        return "SavedServer(url=" + url + ", name=" + name + ", epgUrl=" + epgUrl + ", last=" + last + ")";
    }

    // Bits 4 and 8 of defaults replace epgUrl and last with "".
    public SavedServer(String url, String name, String epgUrl, String last, int defaults) {
        // For example, defaults 12 blanks both epgUrl and last, defaults 4 blanks only epgUrl, and
        // the other bits are ignored.
        this(url, name, (defaults & 4) != 0 ? "" : epgUrl, (defaults & 8) != 0 ? "" : last);
    }
}
