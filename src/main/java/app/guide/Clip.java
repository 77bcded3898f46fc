/*
 * Carries a download's display label, the sortKey that NumberComparator kind 0 orders by, and the
 * target File.
 */
package app.guide;

import java.io.File;

public final class Clip {
    public final String label;
    public final double duration;
    public final File file;

    public Clip(String name, String label, double sortKey, File file) {
        this.label = label;
        this.duration = sortKey;
        this.file = file;
    }
}
