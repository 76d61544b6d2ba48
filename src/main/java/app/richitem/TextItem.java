package app.richitem;

/**
 * A text row (single or multiple line). maxLength 0 means no limit.
 */
public class TextItem extends RichItem {
    private String value = "";
    private int maxLength;

    public String getValue() {
        return value;
    }

    /** A null text is kept as an empty string. */
    public void setValue(String value) {
        this.value = value == null ? "" : value;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }
}
