/*
 * An immutable result of loading a channel feed: the channel list, whether the source was a
 * playlist file, and the EPG url. Equality and hashCode cover all three.
 */
package app.guide;

import java.util.List;

public final class FeedResult {
    public final List channels;
    public final boolean isPlaylistFile;
    public final String epgUrl;

    public FeedResult(String epgUrl, List channels, boolean isPlaylistFile) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(epgUrl, "epgUrl");
        // The list is stored as the reference passed in, so any later change to it also changes
        // equals and hashCode.
        this.channels = channels;
        this.isPlaylistFile = isPlaylistFile;
        this.epgUrl = epgUrl;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FeedResult)) {
            return false;
        }
        FeedResult other = (FeedResult) o;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.channels, other.channels)) {
            return false;
        }
        if (isPlaylistFile != other.isPlaylistFile) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(epgUrl, other.epgUrl)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The flag adds 1231 for true or 1237 for false, the same values Boolean.hashCode uses.
        int i = (channels.hashCode() * 31 + (isPlaylistFile ? 1231 : 1237)) * 31;
        return epgUrl.hashCode() + i;
    }

    @Override
    public final String toString() {
        return "FeedResult(channels=" + channels + ", isPlaylistFile=" + isPlaylistFile + ", epgUrl=" + epgUrl + ")";
    }
}
