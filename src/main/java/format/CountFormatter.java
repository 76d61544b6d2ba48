package format;

/**
 * Text for a count badge: nothing for zero (the badge is then hidden), "99+" above 99.
 */
public class CountFormatter {

    public static String format(int count) {
        if (count <= 0) {
            return "";
        }
        if (count > 99) {
            return "99+";
        }
        return String.valueOf(count);
    }
}
