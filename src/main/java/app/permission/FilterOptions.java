/*
 * Data for a filter UI: a list of options, a sort choice as an integer-string pair, and the
 * currently selected option. Each option carries a label, flags, start and end range pairs, and
 * two untyped slots.
 */
package app.permission;

import android.util.Pair;

import java.util.List;

// 筛选
public class FilterOptions {
    public List<FilterOption> options;
    public Pair<Integer, String> sortOption;
    public FilterOption selectedOption;

    public static class FilterOption {
        public String label;
        public boolean selected = false;
        public boolean expanded = false;
        public boolean enabled;
        public Pair<String, String> startRange;
        public Pair<String, String> endRange;
        public boolean hasChild;
        public Object extra;
        public Object payload;

        /**
         * New options start labelled "全部"; selected and expanded start false.
         */
        public FilterOption() {
            this.label = "全部";
        }
    }
}
