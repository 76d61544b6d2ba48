package options;

import com.selroria.mylubancommon.events.FilterConditionEvent;

/**
 * Labels of the common time filter, in key order: all, last week, last month, earlier, custom.
 */
public class TimeOptions {
    public static final String[] labels = FilterConditionEvent.COMMON_TIME_ITEM_LIST;
}
