/*
 * One named forecast period ("Tonight", "Friday") with its temperature and short and detailed
 * text.
 */
package app.guide;

public final class ForecastPeriod {
    public final int temperature;
    public final String name;
    public final String shortForecast;
    public final String detailedForecast;

    public ForecastPeriod(int temperature, String name, String shortForecast, String detailedForecast) {
        this.temperature = temperature;
        this.name = name;
        this.shortForecast = shortForecast;
        this.detailedForecast = detailedForecast;
    }
}
