/*
 * One label and value row of the current-conditions weather page.
 */
package app.model;

public final class InfoRow {
    public final Object label;
    public final Object value;

    public InfoRow(Object label, Object value) {
        this.label = label;
        this.value = value;
    }
}
