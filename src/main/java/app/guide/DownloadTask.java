/*
 * Carries a download's display label, the sortKey that NumberComparator kind 0 orders by, and the
 * target File.
 */
package app.guide;

import java.io.File;

public final class DownloadTask {
    public final String label;
    public final double sortKey;
    public final File file;

    public DownloadTask(String name, String label, double sortKey, File file) {
        this.label = label;
        this.sortKey = sortKey;
        this.file = file;
    }
}
