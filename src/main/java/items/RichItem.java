package items;

/**
 * One row of a rich form (lib_common.ui.rich views): its label (key, set through setTitle), the
 * hint shown while it is empty, and whether it can be edited and must be filled (the red
 * asterisk). Rows are editable unless told otherwise.
 */
public class RichItem {
    private String key;
    private String hint;
    private boolean editable = true;
    private boolean required;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /** The label of the row. */
    public void setTitle(String title) {
        this.key = title;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }
}
