/*
 * The extra weather from /api/weather/extra: the radar station label and its loop and still
 * image URLs, nearby cities, alerts and the forecast briefing; any of them may be missing.
 */
package app.guide;

import java.util.ArrayList;
import java.util.List;

public final class ExtraWeather {
    public final String radarLabel;
    public final String loop;
    public final String still;
    public final ArrayList cities;
    public final ArrayList alerts;
    public final String briefingTitle;
    public final String briefing;

    public ExtraWeather(String radarLabel, String loop, String still, List cities, List alerts,
                        String briefingTitle, String briefing) {
        this.radarLabel = radarLabel;
        this.loop = loop;
        this.still = still;
        this.cities = new ArrayList(cities);
        this.alerts = new ArrayList(alerts);
        this.briefingTitle = briefingTitle;
        this.briefing = briefing;
    }
}
