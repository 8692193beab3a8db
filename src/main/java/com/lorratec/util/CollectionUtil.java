package com.lorratec.util;

import java.util.Collection;

public class CollectionUtil {

    /**
     * The index of the first element equal to the value, or -1; a null array holds nothing.
     */
    public static <T> int indexOf(T[] array, T value) {
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                // Null matches only null; other values compare with equals().
                if (value == null ? array[i] == null : value.equals(array[i])) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static int size(Collection<?> collection) {
        // A null collection counts as empty.
        return collection == null ? 0 : collection.size();
    }
}
