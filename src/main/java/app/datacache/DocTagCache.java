/*
 * Holds one process-wide list of document tag entries, wrapped with Collections.synchronizedList,
 * which callers read through the public field and replace wholesale with replaceTags.
 * clearInstance drops the singleton, so the next getInstance builds a new, empty cache.
 */
package app.datacache;

import com.selroria.bimview4phone.events.DocTagEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DocTagCache {

    public List<DocTagEntity.TagInfo> tags;

    private static volatile DocTagCache instance;

    public static DocTagCache getInstance() {
        if (instance == null) {
            synchronized (DocTagCache.class) {
                if (instance == null) {
                    instance = new DocTagCache();
                }
            }
        }
        return instance;
    }

    public DocTagCache() {
        tags = Collections.synchronizedList(new ArrayList<DocTagEntity.TagInfo>());
    }

    /**
     * Clears first and then appends, so another thread can see an empty list between the two
     * calls. A null argument makes addAll throw after the list has already been emptied.
     */
    public void replaceTags(List<DocTagEntity.TagInfo> data){
        tags.clear();
        tags.addAll(data);
    }

    public static void clearInstance() {
        if (instance != null) {
            synchronized (DocTagCache.class) {
                instance = null;
            }
        }
    }
}
