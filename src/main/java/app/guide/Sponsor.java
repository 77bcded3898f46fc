/*
 * An immutable sponsor record with seven strings and a duration in seconds. equals compares all
 * eight fields, and hashCode combines them in declaration order, adding durationSec last.
 */
package app.guide;

public final class Sponsor {
    public final String id;
    public final String name;
    public final String slug;
    public final String tagline;
    public final String website;
    public final String badge;
    public final String url;
    public final int durationSec;

    /**
     * No argument is checked for null. id.hashCode() is called directly in hashCode, so a null id
     * throws there, while any null field prints as "null" in toString.
     */
    public Sponsor(String id, String name, String slug, String tagline, String website, String badge, String url, int durationSec) {
        this.id = id;
        this.name = name;
        this.slug = slug;
        this.tagline = tagline;
        this.website = website;
        this.badge = badge;
        this.url = url;
        this.durationSec = durationSec;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Sponsor)) {
            return false;
        }
        Sponsor other = (Sponsor) o;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.id, other.id)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(name, other.name)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(slug, other.slug)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(tagline, other.tagline)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(website, other.website)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(badge, other.badge)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(url, other.url)) {
            return false;
        }
        // Two sponsors with equal texts but different durations are not equal.
        return durationSec == other.durationSec;
    }

    @Override
    public final int hashCode() {
        // The other string fields go through B0.a_2.f and id does not, so a null id throws
        // NullPointerException at this point.
        return B0.a_2.f(B0.a_2.f(B0.a_2.f(B0.a_2.f(B0.a_2.f(B0.a_2.f(id.hashCode() * 31, 31, name), 31, slug), 31, tagline),
                31, website), 31, badge), 31, url) + durationSec;
    }

    @Override
    public final String toString() {
        return "Sponsor(id=" + id + ", name=" + name + ", slug=" + slug + ", tagline=" + tagline + ", website=" + website
                + ", badge=" + badge + ", url=" + url + ", durationSec=" + durationSec + ")";
    }
}
