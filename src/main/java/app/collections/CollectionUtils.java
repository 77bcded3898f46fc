/*
 * Collection size helper used to size ArrayLists built from another collection.
 */
package app.collections;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** The size of items when it is a collection, else 10. */
    public static int copyOf(Iterable items) {
        return kotlin.collections.CollectionsKt.collectionSizeOrDefault(items, 10);
    }
}
