/*
 * Records the outcome of a pairing request: a success flag, a status, the server url, EPG url,
 * name and an error text. The constructor first replaces the string fields chosen by the defaults
 * bits with "" and then checks and stores all six values. Equality and hashCode cover every field
 * in declaration order.
 */
package app.guide;

public final class PairResult {
    public final boolean ok;
    public final int status;
    public final String url;
    public final String epgUrl;
    public final String name;
    public final String error;

    // Bits 4, 8, 16 and 32 of defaults replace url, epgUrl, name and error with "".
    public PairResult(boolean ok, int status, String url, String epgUrl, String name, String error, int defaults) {
        // Bits 1 and 2 are not read. For example, defaults 36 (4 + 32) blanks url and error and
        // keeps epgUrl and name as passed.
        if ((defaults & 4) != 0) {
            url = "";
        }
        if ((defaults & 8) != 0) {
            epgUrl = "";
        }
        if ((defaults & 16) != 0) {
            name = "";
        }
        if ((defaults & 32) != 0) {
            error = "";
        }
        // The checks run after the defaults are applied, so a null argument whose bit is set has
        // already become "" and reaches the check as an empty string.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(url, "url");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(epgUrl, "epgUrl");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(name, "name");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(error, "error");
        this.ok = ok;
        this.status = status;
        this.url = url;
        this.epgUrl = epgUrl;
        this.name = name;
        this.error = error;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PairResult)) {
            return false;
        }
        PairResult other = (PairResult) o;
        if (this.ok != other.ok) {
            return false;
        }
        if (status != other.status) {
            return false;
        }
        // The string fields are compared with String.equals directly, not through K0.a_2.a as in
        // the other classes.
        if (!url.equals(other.url)) {
            return false;
        }
        if (!epgUrl.equals(other.epgUrl)) {
            return false;
        }
        if (!name.equals(other.name)) {
            return false;
        }
        if (!error.equals(other.error)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int f = B0.a_2.f(B0.a_2.f(B0.a_2.f(((ok ? 1231 : 1237) * 31 + status) * 31, 31, url), 31, epgUrl), 31, name);
        return error.hashCode() + f;
    }

    @Override
    public final String toString() {
        return "PairResult(ok=" + ok + ", status=" + status + ", url=" + url + ", epgUrl=" + epgUrl + ", name=" + name
                + ", error=" + error + ")";
    }
}
