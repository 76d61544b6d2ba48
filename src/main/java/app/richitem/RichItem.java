package app.richitem;

/**
 * Common state of one row of the rich form views (SingleTextView, NumberView, DateView...): the
 * title shown as the key, whether it is editable and required, and the input hint.
 */
public class RichItem {
    private String key = "";
    private boolean editable;
    private boolean required;
    private String hint;

    /** The row title; the views read it as key. */
    public String getKey() {
        return key;
    }

    public void setTitle(String title) {
        this.key = title;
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

    /** Null lets the view build its own hint from the key. */
    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }
}
