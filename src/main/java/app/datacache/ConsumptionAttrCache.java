package app.datacache;

import com.selroria.bimview4phone.events.ConsumptionEntity.ConsumptionAttr;
import com.selroria.bimview4phone.events.ConsumptionEntity.ConsumptionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide cache of the consumption types and of the attributes of each type, split by
 * attribute type: 0 = name attributes, 1 = unit attributes (filled by GetConsumptionAttrListJob).
 */
public class ConsumptionAttrCache {

    private static volatile ConsumptionAttrCache instance;

    public static ConsumptionAttrCache getInstance() {
        if (instance == null) {
            synchronized (ConsumptionAttrCache.class) {
                if (instance == null) {
                    instance = new ConsumptionAttrCache();
                }
            }
        }
        return instance;
    }

    /** The consumption types the user can record, in the order the chooser shows them. */
    public final List<ConsumptionType> consumptionTypes = new ArrayList<>();

    /** Name attributes (attr type 0) by consumption type. */
    public final Map<Integer, List<ConsumptionAttr>> type0Attrs = new HashMap<>();

    /** Unit attributes (attr type 1) by consumption type. */
    public final Map<Integer, List<ConsumptionAttr>> type1Attrs = new HashMap<>();

    /** The next getInstance starts again from the built-in types with no attributes. */
    public static void clearInstance() {
        if (instance != null) {
            synchronized (ConsumptionAttrCache.class) {
                instance = null;
            }
        }
    }

    private ConsumptionAttrCache() {
        addType(1, "人工");
        addType(2, "材料");
        addType(3, "机械（租赁）");
        addType(4, "机械（折旧）");
    }

    private void addType(int type, String name) {
        ConsumptionType consumptionType = new ConsumptionType();
        consumptionType.type = type;
        consumptionType.name = name;
        consumptionTypes.add(consumptionType);
        type0Attrs.put(type, new ArrayList<ConsumptionAttr>());
        type1Attrs.put(type, new ArrayList<ConsumptionAttr>());
    }

    /** The name of a consumption type, or "" for an unknown type. */
    public String getTypeName(int type) {
        for (ConsumptionType consumptionType : consumptionTypes) {
            if (consumptionType.type == type) {
                return consumptionType.name;
            }
        }
        return "";
    }
}
