/*
 * One EPG listing: start and end in epoch seconds, title and subtitle.
 */
package app.guide;

public final class EpgEntry {
    public final long start;
    public final long end;
    public final String title;
    public final String subtitle;

    public EpgEntry(long start, long end, String title, String subtitle) {
        this.start = start;
        this.end = end;
        this.title = title;
        this.subtitle = subtitle;
    }
}
