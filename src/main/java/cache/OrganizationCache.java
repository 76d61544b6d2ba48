package cache;

import android.text.TextUtils;

import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.selroria.libim.jobparam.OrganizationEntity;
import com.selroria.mylubancommon.events.OrganizationEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import imstate.EntpOrgCache;

/**
 * The enterprise organisation as a tree for the contact screens, built from EntpOrgCache's list:
 * each department is an OrganizationCompany, each user one OrganizationContact (shared by every
 * department the user is in, so a check shows everywhere). Keys are department ids and user names.
 */
public class OrganizationCache {
    public static final OrganizationCache INSTANCE = new OrganizationCache();

    // the top department (no parent in the list)
    public String rootId;
    // department id -> department
    public final Map<String, MultiItemEntity> companyMap = new LinkedHashMap<>();
    // user name -> contact
    public final Map<String, MultiItemEntity> contactMap = new LinkedHashMap<>();
    // department id -> its sub-departments and users
    public final Map<String, List<MultiItemEntity>> childrenMap = new HashMap<>();
    public final Map<String, List<MultiItemEntity>> companyChildrenMap = childrenMap;
    // department id or user name -> the departments it is directly in
    public final Map<String, List<MultiItemEntity>> parentMap = new HashMap<>();

    private OrganizationCache() {
    }

    /** Rebuilds the tree from the cached list, with nothing checked. */
    public synchronized void init() {
        rootId = null;
        companyMap.clear();
        contactMap.clear();
        childrenMap.clear();
        parentMap.clear();

        List<OrganizationEntity.EntpOrgInfo> orgs = new ArrayList<>(EntpOrgCache.INSTANCE.epOrgUsers);
        Collections.sort(orgs);
        for (OrganizationEntity.EntpOrgInfo org : orgs) {
            OrganizationEntity.OrganizationCompany company = new OrganizationEntity.OrganizationCompany();
            company.id = org.id;
            company.name = org.name;
            company.parentId = org.parentId;
            company.sortOrder = org.sortOrder;
            company.type = org.type;
            companyMap.put(org.id, company);
            childrenMap.put(org.id, new ArrayList<MultiItemEntity>());
        }
        for (OrganizationEntity.EntpOrgInfo org : orgs) {
            OrganizationEntity.OrganizationCompany company = (OrganizationEntity.OrganizationCompany) companyMap.get(org.id);
            if (TextUtils.isEmpty(org.parentId) || !companyMap.containsKey(org.parentId)) {
                if (rootId == null) {
                    rootId = org.id;
                }
            } else {
                addChild((OrganizationEntity.OrganizationCompany) companyMap.get(org.parentId), company, org.id);
            }
            if (org.users == null) {
                continue;
            }
            for (OrganizationEntity.OrgContact user : org.users) {
                OrganizationEvent.OrganizationContact contact = (OrganizationEvent.OrganizationContact) contactMap.get(user.userName);
                if (contact == null) {
                    contact = new OrganizationEvent.OrganizationContact();
                    contact.userName = user.userName;
                    contact.realName = user.realName;
                    contact.portraitUuid = user.portraitUuid;
                    contact.sourceType = user.sourceType;
                    contactMap.put(user.userName, contact);
                }
                addChild(company, contact, user.userName);
            }
        }
    }

    private void addChild(OrganizationEntity.OrganizationCompany parent, MultiItemEntity child, String childId) {
        if (parent.childrenIds.add(childId)) {
            childrenMap.get(parent.id).add(child);
        }
        List<MultiItemEntity> parents = parentMap.get(childId);
        if (parents == null) {
            parents = new ArrayList<>();
            parentMap.put(childId, parents);
        }
        if (!parents.contains(parent)) {
            parents.add(parent);
        }
    }
}
