/*
 * Top, height and spacing of the setup menu rows, shared by drawing and tap handling.
 */
package app.model;

public final class RowMetrics {
    public final Float top;
    public final Float height;
    public final Float spacing;

    public RowMetrics(Float top, Float height, Float spacing) {
        this.top = top;
        this.height = height;
        this.spacing = spacing;
    }
}
