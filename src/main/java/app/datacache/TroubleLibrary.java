package app.datacache;

import com.selroria.bimview4phone.events.CollaborationEvent.CoTroubleElement;
import com.selroria.bimview4phone.events.CollaborationEvent.CoTroubleType;
import com.selroria.bimview4phone.events.GetCooperationTypeEvent.CoTypeVo;
import com.selroria.bimview4phone.events.GetPriorityListEvent.CoPriorityInfo;
import com.selroria.mylubancommon.events.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide cache of the collaboration dictionaries the server hands out: collaboration types,
 * priorities, rectify statuses, trouble elements and the trouble types of each element. The jobs
 * fill the lists in place, so holders of a list see the refreshed content.
 */
public class TroubleLibrary {

    private static volatile TroubleLibrary instance;

    public static TroubleLibrary getInstance() {
        if (instance == null) {
            synchronized (TroubleLibrary.class) {
                if (instance == null) {
                    instance = new TroubleLibrary();
                }
            }
        }
        return instance;
    }

    /** Collaboration types shown to the user (GetCooperationTypeJob). */
    public final List<CoTypeVo> troubleList = new ArrayList<>();

    /** Collaboration priorities (GetPriorityListJob). */
    public final List<CoPriorityInfo> priorityList = new ArrayList<>();

    /** Rectify statuses (GetRectifyStatusJob); null until first loaded. */
    public List<Common.DynamicItem> rectifyStatuses;

    /** Trouble elements (GetCoTroubleElementListJob). */
    public final List<CoTroubleElement> troubleElementList = new ArrayList<>();

    /** Trouble types by element id (GetCoTroubleTypeListJob). */
    public final Map<String, List<CoTroubleType>> troubleTypeMap = new HashMap<>();
}
