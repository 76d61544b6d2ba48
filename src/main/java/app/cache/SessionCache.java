package app.cache;

/**
 * The session cache under the name most callers use. It adds no state: getInstance2() (inherited)
 * and getInstance() both give OrgSelectionManager's one instance, so the current org, the dept
 * groups and the org nodes are shared with DeptOrgCache and OrgTreeCache.
 */
public class SessionCache extends OrgSelectionManager {

    private SessionCache() {
    }

    public static OrgSelectionManager getInstance() {
        return getInstance2();
    }
}
