/*
 * Lazily created singleton sharing contact data: role users grouped under a string key and picture
 * markers, both held in synchronized wrappers.
 */
package app.cache;

import com.selroria.mylubancommon.events.GetContactsEvent;
import com.selroria.mylubancommon.events.GetCooperationIdentifyEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactCache {

    public Map<String, List<GetContactsEvent.CoRoleUser>> coRoleUsers = Collections.synchronizedMap(new HashMap<String, List<GetContactsEvent.CoRoleUser>>());

    public List<GetCooperationIdentifyEvent.PicMarker> picMarkers = Collections.synchronizedList(new ArrayList<GetCooperationIdentifyEvent.PicMarker>());

    private static volatile ContactCache instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked check see a fully built
     * instance, and the second check stops two threads each creating one.
     */
    public static ContactCache getInstance() {
        if (instance == null) {
            synchronized (ContactCache.class) {
                if (instance == null) {
                    instance = new ContactCache();
                }
            }
        }
        return instance;
    }

    /**
     * The next getInstance builds an empty cache; code still holding the old instance keeps its
     * data.
     */
    public static void release() {
        if (instance != null) {
            synchronized (ContactCache.class) {
                instance = null;
            }
        }
    }
}
