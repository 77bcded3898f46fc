/*
 * List helpers for the guide's drawing code, with the count or index first.
 */
package app.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class ListUtils {
    private ListUtils() {
    }

    /** The first n items, or all of them when there are fewer. */
    public static List take(int n, Iterable items) {
        return CollectionsKt.take(items, n);
    }

    /** All items after the first n. */
    public static List drop(int n, Iterable items) {
        return CollectionsKt.drop(items, n);
    }

    /** The item at index, or null outside the list. */
    public static Object getOrNull(int index, List items) {
        return CollectionsKt.getOrNull(items, index);
    }

    public static ArrayList plus(Collection first, Iterable second) {
        return (ArrayList) CollectionsKt.plus(first, second);
    }

    /**
     * Joins the labels of items with separator. A null prefix or postfix stands for none; the
     * last argument is kept for the callers' form and not read.
     */
    public static String joinToString(Iterable items, CharSequence separator, CharSequence prefix,
                                      CharSequence postfix, Function1 transform, int unused) {
        return CollectionsKt.joinToString(items, separator, prefix == null ? "" : prefix,
                postfix == null ? "" : postfix, -1, "...", transform);
    }
}
