/*
 * The title, subtitle and detail lines for the guide header and the info banner; an empty
 * subtitle or detail is not drawn.
 */
package app.info;

public final class GuideInfo {
    public final Object title;
    public final Object subtitle;
    public final Object detail;

    public GuideInfo(Object title, Object subtitle, Object detail) {
        this.title = title;
        this.subtitle = subtitle;
        this.detail = detail;
    }
}
