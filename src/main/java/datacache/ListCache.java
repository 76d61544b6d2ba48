package datacache;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide lists shared between the BIM list screens (items, the selected ones, their groups
 * and the records shown); emptied when the BIM module is refreshed.
 */
public class ListCache {

    private static volatile ListCache instance;

    public final List<Object> items = new ArrayList<>();
    public final List<Object> selectedItems = new ArrayList<>();
    public final List<Object> groups = new ArrayList<>();
    public final List<Object> records = new ArrayList<>();

    public static ListCache getInstance() {
        if (instance == null) {
            synchronized (ListCache.class) {
                if (instance == null) {
                    instance = new ListCache();
                }
            }
        }
        return instance;
    }
}
