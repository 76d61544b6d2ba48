package format;

/**
 * Text for the number of pending offline records shown on a row's badge.
 */
public class SizeFormatter {

    public static String formatSize(int size) {
        return CountFormatter.format(size);
    }
}
