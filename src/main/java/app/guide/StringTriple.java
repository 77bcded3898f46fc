/*
 * Holds three strings. The constructor takes four, and the field second is filled from its third
 * argument.
 */
package app.guide;

public final class StringTriple {
    public final String first;
    public final String second;
    public final String third;

    // The second argument is not stored.
    public StringTriple(String first, String extra, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
