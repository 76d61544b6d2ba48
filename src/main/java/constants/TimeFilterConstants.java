package constants;

import com.selroria.mylubancommon.events.FilterConditionEvent;

/**
 * Names of the download-time ranges of the filter panels, paired by index with the keys the
 * filter jobs build (all, last week, last month, earlier, custom).
 */
public class TimeFilterConstants {
    public static final String[] TIME_RANGE_NAMES = FilterConditionEvent.COMMON_TIME_ITEM_LIST;
}
