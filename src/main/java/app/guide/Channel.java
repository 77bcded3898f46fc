/*
 * Holds one guide channel as an immutable value: its identity (id, num, name), a kind string that
 * the isPluto, isBoard and isStream checks test, optional stream and text fields, and seven
 * sponsor or supporter lists. Before storing anything, the constructor hands id, name, blurb and
 * all seven lists to K0.a_2.e, each with its name; the other strings go in without that call.
 * equals, hashCode and toString each cover all 23 fields in declaration order. A new field must
 * therefore be added to all three and to the constructor.
 */
package app.guide;

import java.util.List;

public final class Channel {
    /**
     * id identifies the channel, and num is the number that MainActivityTask matches typed digits
     * against and that NumberComparator orders by. kind decides which of the type checks below
     * returns true.
     */
    public final String id; public final int num; public final String name; public final String kind; public final String pluto; public final String blurb;
    public final String url;
    public final String epgId;
    public final String fmt;
    public final String headline;
    public final String vhsHeadline;
    public final String vhsSubhead;
    public final String vhsBlurb;
    public final String bwtvHeadline;
    public final String bwtvSubhead;
    public final String bwtvBlurb;
    /**
     * These are raw List fields, so their element types are not fixed here. final pins only the
     * reference, so a caller that kept the list it passed in can still change what this Channel
     * reports.
     */
    public final List vhsPlatinum; public final List vhsVip; public final List vhsClub; public final List vhsMembers;
    public final List bwtvSupporters; public final List bwtvBatch; public final List sponsors;

    /**
     * Parameters follow the field order exactly. Callers pass all 23 values by position, and many
     * neighbouring ones share the String type, so a swap still compiles.
     */
    public Channel(String id, int num, String name, String kind, String pluto,
                   String blurb, String url, String epgId, String fmt, String headline, String vhsHeadline, String vhsSubhead, String vhsBlurb, String bwtvHeadline, String bwtvSubhead, String bwtvBlurb,
                   List vhsPlatinum, List vhsVip, List vhsClub, List vhsMembers,
                   List bwtvSupporters, List bwtvBatch, List sponsors) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(id, "id");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(name, "name");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(blurb, "blurb");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(vhsPlatinum, "vhsPlatinum");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(vhsVip, "vhsVip");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(vhsClub, "vhsClub");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(vhsMembers, "vhsMembers");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bwtvSupporters, "bwtvSupporters");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bwtvBatch, "bwtvBatch");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sponsors, "sponsors");
        this.id = id;
        this.num = num;
        this.name = name;
        this.kind = kind;
        this.pluto = pluto;
        this.blurb = blurb;
        this.url = url;
        this.epgId = epgId;
        this.fmt = fmt;
        this.headline = headline;
        this.vhsHeadline = vhsHeadline;
        this.vhsSubhead = vhsSubhead;
        this.vhsBlurb = vhsBlurb;
        this.bwtvHeadline = bwtvHeadline;
        this.bwtvSubhead = bwtvSubhead;
        this.bwtvBlurb = bwtvBlurb;
        this.vhsPlatinum = vhsPlatinum;
        this.vhsVip = vhsVip;
        this.vhsClub = vhsClub;
        this.vhsMembers = vhsMembers;
        this.bwtvSupporters = bwtvSupporters;
        this.bwtvBatch = bwtvBatch;
        this.sponsors = sponsors;
    }

    /**
     * Passes kind and a fixed tag to K0.a_2.a; isBoard and isStream do the same with their own
     * tags. A kind that matches none of the tags makes all three return false.
     */
    public final boolean isPluto() {
        return kotlin.jvm.internal.Intrinsics.areEqual(this.kind, "pluto");
    }

    public final boolean isBoard() {
        return kotlin.jvm.internal.Intrinsics.areEqual(this.kind, "board");
    }

    public final boolean isStream() {
        return kotlin.jvm.internal.Intrinsics.areEqual(this.kind, "stream");
    }

    /**
     * Returns true as soon as any of the seven lists has an element. The headline and blurb
     * strings are not considered, so a channel with text but only empty lists returns false.
     */
    public final boolean hasContent() {
        return !this.bwtvSupporters.isEmpty() || !this.bwtvBatch.isEmpty() || !this.vhsMembers.isEmpty() || !this.vhsPlatinum.isEmpty() || !this.vhsVip.isEmpty() || !this.vhsClub.isEmpty() || !this.sponsors.isEmpty();
    }

    // Prefers a non-empty Pluto id, then a non-empty EPG id, then the channel id.
    public final String getDisplayName() {
        String nonEmptyEpgId;
        String pluto = this.pluto;
        // The boxed ternary yields true for an empty string and null otherwise, so comparing it
        // with null tests that the Pluto id is non-empty. For pluto = "" the test fails and the
        // lookup moves on to epgId.
        if (pluto != null && (pluto.length() == 0 ? true : null) == null) {
            return pluto;
        }
        String epgId = this.epgId;
        // Uses the same emptiness trick for epgId, and the assignment inside the condition
        // captures the value to return. Example: pluto null with epgId "" gives id, while pluto
        // null with epgId "e7" gives "e7".
        return (epgId == null || (epgId.length() == 0 ? true : null) != null || (nonEmptyEpgId = epgId) == null)
                ? id : nonEmptyEpgId;
    }

    @Override
    public final boolean equals(Object other) {
        // Checks identity first, then the type, so null or another class returns false before any
        // field is read.
        if (this == other) return true;
        if (!(other instanceof Channel)) return false;
        Channel that = (Channel) other;
        // Each field, lists included, goes through K0.a_2.a in turn, and the first mismatch
        // returns false. Only num is compared with != as a primitive.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.id, that.id)) return false;
        if (this.num != that.num) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.name, that.name)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.kind, that.kind)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.pluto, that.pluto)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.blurb, that.blurb)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.url, that.url)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.epgId, that.epgId)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.fmt, that.fmt)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.headline, that.headline)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.vhsHeadline, that.vhsHeadline)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.vhsSubhead, that.vhsSubhead)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.vhsBlurb, that.vhsBlurb)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.bwtvHeadline, that.bwtvHeadline)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.bwtvSubhead, that.bwtvSubhead)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.bwtvBlurb, that.bwtvBlurb)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.vhsPlatinum, that.vhsPlatinum)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.vhsVip, that.vhsVip)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.vhsClub, that.vhsClub)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.vhsMembers, that.vhsMembers)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.bwtvSupporters, that.bwtvSupporters)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.bwtvBatch, that.bwtvBatch)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.sponsors, that.sponsors)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Uses the usual multiply-by-31 chain over the same 23 fields that equals checks, so equal
        // channels give equal hashes. id, name, kind, blurb and the lists are hashed directly,
        // while the other strings are checked for null first.
        int result = this.id.hashCode();
        result = result * 31 + this.num;
        result = result * 31 + this.name.hashCode();
        result = result * 31 + this.kind.hashCode();
        String pluto = this.pluto;
        // A null string adds 0 to the hash, and the running product wraps on int overflow as Java
        // defines.
        result = result * 31 + (pluto == null ? 0 : pluto.hashCode());
        result = result * 31 + this.blurb.hashCode();
        String url = this.url;
        result = result * 31 + (url == null ? 0 : url.hashCode());
        String epgId = this.epgId;
        result = result * 31 + (epgId == null ? 0 : epgId.hashCode());
        String fmt = this.fmt;
        result = result * 31 + (fmt == null ? 0 : fmt.hashCode());
        String headline = this.headline;
        result = result * 31 + (headline == null ? 0 : headline.hashCode());
        String vhsHeadline = this.vhsHeadline;
        result = result * 31 + (vhsHeadline == null ? 0 : vhsHeadline.hashCode());
        String vhsSubhead = this.vhsSubhead;
        result = result * 31 + (vhsSubhead == null ? 0 : vhsSubhead.hashCode());
        String vhsBlurb = this.vhsBlurb;
        result = result * 31 + (vhsBlurb == null ? 0 : vhsBlurb.hashCode());
        String bwtvHeadline = this.bwtvHeadline;
        result = result * 31 + (bwtvHeadline == null ? 0 : bwtvHeadline.hashCode());
        String bwtvSubhead = this.bwtvSubhead;
        result = result * 31 + (bwtvSubhead == null ? 0 : bwtvSubhead.hashCode());
        String bwtvBlurb = this.bwtvBlurb;
        result = result * 31 + (bwtvBlurb == null ? 0 : bwtvBlurb.hashCode());
        result = result * 31 + this.vhsPlatinum.hashCode();
        result = result * 31 + this.vhsVip.hashCode();
        result = result * 31 + this.vhsClub.hashCode();
        result = result * 31 + this.vhsMembers.hashCode();
        result = result * 31 + this.bwtvSupporters.hashCode();
        result = result * 31 + this.bwtvBatch.hashCode();
        return result * 31 + this.sponsors.hashCode();
    }

    @Override
    public final String toString() {
        // Prints every field as name=value in declaration order. String concatenation prints nulls
        // as "null" and lists through their own toString.
        return "Channel(id=" + this.id + ", num=" + this.num + ", name=" + this.name + ", kind=" + this.kind + ", pluto=" + this.pluto + ", blurb=" + this.blurb + ", url=" + this.url + ", epgId=" + this.epgId + ", fmt=" + this.fmt + ", headline=" + this.headline + ", vhsHeadline=" + this.vhsHeadline + ", vhsSubhead=" + this.vhsSubhead + ", vhsBlurb=" + this.vhsBlurb + ", bwtvHeadline=" + this.bwtvHeadline + ", bwtvSubhead=" + this.bwtvSubhead + ", bwtvBlurb=" + this.bwtvBlurb + ", vhsPlatinum=" + this.vhsPlatinum + ", vhsVip=" + this.vhsVip + ", vhsClub=" + this.vhsClub + ", vhsMembers=" + this.vhsMembers + ", bwtvSupporters=" + this.bwtvSupporters + ", bwtvBatch=" + this.bwtvBatch + ", sponsors=" + this.sponsors + ")";
    }
}
