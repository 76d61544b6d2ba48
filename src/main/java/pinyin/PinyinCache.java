package pinyin;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide cache of the pinyin initial worked out for a name, so a name is converted only once.
 */
public class PinyinCache {

    private static final PinyinCache INSTANCE = new PinyinCache();

    private final Map<String, Object> pinyinMap = new HashMap<>();

    public static PinyinCache getInstance() {
        return INSTANCE;
    }

    public Map<String, Object> pinyinMap() {
        return pinyinMap;
    }
}
