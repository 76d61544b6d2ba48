package items;

/** A text row: its text (never null) and, when not 0, the most characters it takes. */
public class TextItem extends RichItem {
    private String value = "";
    private int maxLength;

    public String getValue() {
        return value;
    }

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
