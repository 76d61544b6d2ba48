/*
 * Keeps one shared list of nodes in a lazily created instance, which callers read, replace, shrink
 * or empty. getNodes hands out the live list, so edits through it change the cache directly.
 */
package app.cache3;

import com.selroria.libboss.events.NodeEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NodeCache {

    private static volatile NodeCache instance;
    private List<NodeEvent.Node> nodes = Collections.synchronizedList(new ArrayList<>());

    public static NodeCache getInstance() {
        if (instance == null) {
            synchronized (NodeCache.class) {
                if (instance == null) {
                    instance = new NodeCache();
                }
            }
        }
        return instance;
    }

    public static void release() {
        if (instance != null) {
            synchronized (NodeCache.class) {
                instance = null;
            }
        }
    }

    public List<NodeEvent.Node> getNodes() {
        return nodes;
    }

    /**
     * Replaces the list reference itself, so later removals and clears act on the caller's list.
     */
    public void setNodes(List<NodeEvent.Node> nodeList) {
        this.nodes = nodeList;
    }

    /**
     * Out-of-range positions are ignored: with three nodes, position 3 or -1 does nothing.
     */
    public void removeNode(int position) {
        if (position < 0 || position >= nodes.size()) {
            return;
        }
        nodes.remove(position);
    }

    public void clearNodes() {
        nodes.clear();
    }

}
