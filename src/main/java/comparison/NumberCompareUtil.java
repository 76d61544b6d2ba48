package comparison;

/**
 * Compares two counts: negative when the first is smaller, 0 when equal, positive when larger.
 */
public class NumberCompareUtil {

    public static int compare(int a, int b) {
        return Integer.compare(a, b);
    }
}
