package app.richitem;

/**
 * A number row, its value kept as the typed text. decimalLength is how many digits may follow
 * the dot (0 = integers only); it starts at 2, the precision the shares are entered with.
 */
public class NumberItem extends RichItem {
    private String value = "";
    private int decimalLength = 2;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value == null ? "" : value;
    }

    public int getDecimalLength() {
        return decimalLength;
    }

    public void setDecimalLength(int decimalLength) {
        this.decimalLength = decimalLength;
    }
}
