/*
 * Enum singleton holding two process-wide lists, BIM bindings and graph values, each wrapped by
 * Collections.synchronizedList so that single add, get and remove calls are locked.
 */
package app.cache;

import com.selroria.mylubancommon.events.CollaborationEntity;
import com.selroria.mylubancommon.graph.GraphDefine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public enum BimCache {
    INSTANCE;
    public List<CollaborationEntity.BimBind> bimBinds = Collections.synchronizedList(new ArrayList<CollaborationEntity.BimBind>());
    public List<GraphDefine.NValue> nValues = Collections.synchronizedList(new ArrayList<GraphDefine.NValue>());

}
