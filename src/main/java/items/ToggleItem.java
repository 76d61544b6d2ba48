package items;

import kotlin.Pair;

/** A choice between two options; checked means the first one is chosen. */
public class ToggleItem extends RichItem {
    private Pair<String, String> options = new Pair<>("", "");
    private boolean checked = true;

    public Pair<String, String> getOptions() {
        return options;
    }

    public void setOptions(Pair<String, String> options) {
        this.options = options;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
