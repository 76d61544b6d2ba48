/*
 * Keeps the latest patrol mark list and a lookup from mark name to mark id for each enterprise,
 * keyed by the enterprise id of the current user session. Both stores are synchronized maps
 * exposed as public fields and filled only through saveMarks.
 */
package app.datacache;

import app.session.UserSession;
import com.selroria.bimview4phone.events.PatrolEntity.RSMarkVoBase;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PatrolMarkCache {

    public Map<Integer, List<RSMarkVoBase>> markLists;
    public Map<Integer, Map<String, String>> markNameMaps;

    private static volatile PatrolMarkCache instance;

    public static PatrolMarkCache getInstance() {
        if (instance == null) {
            synchronized (PatrolMarkCache.class) {
                if (instance == null) {
                    instance = new PatrolMarkCache();
                }
            }
        }
        return instance;
    }

    public PatrolMarkCache() {
        markLists = Collections.synchronizedMap(new HashMap<Integer, List<RSMarkVoBase>>());
        markNameMaps = Collections.synchronizedMap(new HashMap<Integer, Map<String, String>>());
    }
    // Stores the marks and a name-to-id lookup for the current enterprise.
    public void saveMarks(List<RSMarkVoBase> markList) {
        // A null list is ignored, so any earlier marks and names for the enterprise stay in place.
        if (markList == null) {
            return;
        }
        // Stores the caller's list itself under the enterprise key, replacing any earlier list for
        // that enterprise.
        markLists.put(UserSession.getInstance().getEnterpriseId(), markList);
        Map<String, String> markNameMap = new HashMap();
        // When two marks share a name, the id of the later mark in list order wins.
        for (RSMarkVoBase mark : markList) {
            markNameMap.put(mark.rsMarkName,mark.rsMarkId);
        }
        markNameMaps.put(UserSession.getInstance().getEnterpriseId(), markNameMap);
    }

}
