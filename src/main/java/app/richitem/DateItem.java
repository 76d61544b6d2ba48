package app.richitem;

/**
 * A date row; value is the date in epoch millis, 0 when none is set.
 */
public class DateItem extends RichItem {
    private long value;

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }
}
