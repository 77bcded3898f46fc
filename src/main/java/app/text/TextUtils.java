/*
 * Text helpers for the guide's drawing code.
 */
package app.text;

public final class TextUtils {
    private TextUtils() {
    }

    /** text without leading and trailing white space. */
    public static CharSequence trim(CharSequence text) {
        return kotlin.text.StringsKt.trim(text);
    }

    /** text as given when it already names a scheme, else prefix followed by text. */
    public static String ensurePrefix(String text, String prefix) {
        return text.contains("://") ? text : prefix + text;
    }
}
