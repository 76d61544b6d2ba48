package imstate;

import com.selroria.libim.jobparam.OrganizationEntity;

import java.util.ArrayList;
import java.util.List;

import cache.OrganizationCache;

/**
 * The enterprise organisation list (departments with their users) last fetched by
 * GetEntpOrgListJob, kept for the session so the organisation screens can reuse it.
 */
public class EntpOrgCache {
    public static final EntpOrgCache INSTANCE = new EntpOrgCache();

    public final List<OrganizationEntity.EntpOrgInfo> epOrgUsers = new ArrayList<>();

    private EntpOrgCache() {
    }

    /** The list was refilled: the tree built from it is rebuilt. */
    public void updateCache() {
        OrganizationCache.INSTANCE.init();
    }
}
