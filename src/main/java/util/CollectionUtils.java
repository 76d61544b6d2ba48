/*
 * Emptiness checks for collections, maps and arrays that accept null, plus a linear search in an
 * int array.
 */
package util;

import java.util.Collection;
import java.util.Map;

/**
 * 集合判空与查找。
 */
public class CollectionUtils {

    /** null 或没有元素。 */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * A null map counts as empty, just like a null collection.
     */
    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /** value 在 array 中第一次出现的位置，没有时为 -1。 */
    public static int indexOf(int[] array, int value) {
        // A null array is treated like one without the value. For example, indexOf({4,7,4}, 4)
        // returns 0, the first match, and indexOf({4,7}, 9) returns -1.
        if (array == null) {
            return -1;
        }
        for (int i = 0; i < array.length; i++) {
            if (array[i] == value) {
                return i;
            }
        }
        return -1;
    }
}
