/*
 * Turns a list item into its one-line label for joined text such as the weather ticker. Kind 2
 * labels a WeatherAlert as its upper-case event and headline.
 */
package app.format;

import java.util.Locale;

import app.guide.WeatherAlert;
import kotlin.jvm.functions.Function1;

public final class ItemLabeler implements Function1<Object, CharSequence> {
    public final int kind;

    public ItemLabeler(int kind) {
        this.kind = kind;
    }

    @Override
    public CharSequence invoke(Object item) {
        if (kind == 2) {
            WeatherAlert alert = (WeatherAlert) item;
            return alert.event.toUpperCase(Locale.US) + ": " + alert.headline;
        }
        return String.valueOf(item);
    }
}
