/*
 * One weather alert; every field is an empty string when the server leaves it out.
 */
package app.guide;

public final class WeatherAlert {
    public final String event;
    public final String severity;
    public final String headline;
    public final String description;

    public WeatherAlert(String event, String severity, String headline, String description) {
        this.event = event;
        this.severity = severity;
        this.headline = headline;
        this.description = description;
    }
}
