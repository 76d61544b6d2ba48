/*
 * Keeps process-wide funds data in one lazily created instance, keyed by parId: node funds as one
 * list per key, and mnode funds as lists grouped by an integer key. Getters return null for an
 * unknown parId, and release drops the instance so the next getInstance starts empty.
 */
package app.cache3;

import com.selroria.libboss.events.SpecificOutputParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FundsCache {

    private static volatile FundsCache instance;
    private Map<String, List<SpecificOutputParam.NodeFundsInfo>> nodeFundsByParId = new HashMap<>();
    private Map<String, Map<Integer, List<SpecificOutputParam.MnodeFundsInfo>>> mnodeFundsByParId = new HashMap<>();

    public Map<Integer, List<SpecificOutputParam.MnodeFundsInfo>> getMnodeFunds(String parId) {
        return mnodeFundsByParId.get(parId);
    }

    /**
     * Merges by parId, so an existing entry's whole integer-keyed map is replaced, not combined.
     */
    public void putMnodeFundsAll(Map<String, Map<Integer, List<SpecificOutputParam.MnodeFundsInfo>>> listData) {
        mnodeFundsByParId.putAll(listData);
    }

    public static FundsCache getInstance() {
        if (instance == null) {
            synchronized (FundsCache.class) {
                if (instance == null) {
                    instance = new FundsCache();
                }
            }
        }
        return instance;
    }

    /**
     * Clears only the static reference; code still holding the old instance keeps its data.
     */
    public static void release() {
        if (instance != null) {
            synchronized (FundsCache.class) {
                instance = null;
            }
        }
    }

    private FundsCache() {
    }

    public List<SpecificOutputParam.NodeFundsInfo> getNodeFunds(String parId) {
        return nodeFundsByParId.get(parId);
    }

    public void putNodeFunds(String parId, List<SpecificOutputParam.NodeFundsInfo> data) {
        nodeFundsByParId.put(parId, data);
    }

}
