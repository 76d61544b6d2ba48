package items;

/** A row whose value is picked elsewhere: the picked value and the text shown for it. */
public class OptionItem extends RichItem {
    private Object value;
    private String valueText;

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getValueText() {
        return valueText;
    }

    public void setValueText(String valueText) {
        this.valueText = valueText;
    }
}
