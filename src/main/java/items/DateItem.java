package items;

/** A date row: the chosen day in milliseconds, 0 while none is chosen. */
public class DateItem extends RichItem {
    private long value;

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }
}
