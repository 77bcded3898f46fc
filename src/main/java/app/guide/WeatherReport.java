/*
 * Current conditions from /api/weather and the forecast periods that follow; a missing reading
 * is null and the weather screen shows "--" for it.
 */
package app.guide;

import java.util.ArrayList;
import java.util.List;

public final class WeatherReport {
    public final String city;
    public final String region;
    public final Integer temperature;
    public final String conditions;
    public final Integer windSpeed;
    public final String windDirection;
    public final Number humidity;
    public final Number pressure;
    public final Number visibility;
    public final ArrayList periods;

    public WeatherReport(String city, String region, Integer temperature, String conditions, Integer windSpeed,
                         String windDirection, Number humidity, Number pressure, Number visibility, List periods) {
        this.city = city;
        this.region = region;
        this.temperature = temperature;
        this.conditions = conditions;
        this.windSpeed = windSpeed;
        this.windDirection = windDirection;
        this.humidity = humidity;
        this.pressure = pressure;
        this.visibility = visibility;
        this.periods = new ArrayList(periods);
    }
}
