/*
 * The hash step that the model classes' hashCode methods chain: adds the value's hash (0 for
 * null) to the running total and multiplies by the factor.
 */
package B0;

import java.util.Objects;

public final class a_2 {
    public static int f(int total, int factor, Object value) {
        return (total + Objects.hashCode(value)) * factor;
    }
}
