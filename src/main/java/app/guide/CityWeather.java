/*
 * One city on the "Around the Region" page: conditions now and the day's high and low.
 */
package app.guide;

public final class CityWeather {
    public final String name;
    public final int temperature;
    public final String conditions;
    public final int high;
    public final int low;

    public CityWeather(String name, int temperature, String conditions, int high, int low) {
        this.name = name;
        this.temperature = temperature;
        this.conditions = conditions;
        this.high = high;
        this.low = low;
    }
}
