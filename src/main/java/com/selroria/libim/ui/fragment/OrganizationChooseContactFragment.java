/*
 * Lets the user pick contacts from the organization tree, in single- or multi-select mode, and
 * keeps the host activity told of the picks. Selection is held in three places kept in step: the
 * selectedContacts list, each contact's check flag, and the selectedIds of every company in the
 * shared OrganizationCache. Most changes go through setContactChecked, which updates the list and
 * flag and then walks up parentMap so each ancestor company records whether that child is fully
 * selected. After a user action the adapter is redrawn and, if the activity is a
 * BaseChooseEnptContactsActivity, handed the selectedContacts list.
 */
package com.selroria.libim.ui.fragment;

import adapters.OrganizationAdapter;

import android.app.Activity;
import android.os.Bundle;

import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.selroria.libim.jobparam.OrganizationEntity;
import com.selroria.libim.ui.activity.BaseChooseEnptContactsActivity;
import com.selroria.mylubancommon.events.OrganizationEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cache.OrganizationCache;

import util.CollectionUtils;

/**
 * 列表组织列表
 */

public class OrganizationChooseContactFragment extends OrganizationListFragment implements OrganizationAdapter.OnCompanySelectListener {
    /**
     * Creates the fragment in the given mode with nothing preselected.
     */
    public static OrganizationChooseContactFragment newInstance(boolean isMultiChoose) {
        OrganizationChooseContactFragment result = new OrganizationChooseContactFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean("isMultiChoose", isMultiChoose);
        result.setArguments(bundle);
        return result;
    }

    /**
     * Always multi-select; the given contacts become the initial selection. epid is unboxed into
     * the bundle, so it must not be null.
     */
    public static OrganizationChooseContactFragment newInstanceWithContacts(ArrayList<OrganizationEvent.OrganizationContact> initContactList, Integer epid) {
        OrganizationChooseContactFragment result = new OrganizationChooseContactFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean("isMultiChoose", true);
        bundle.putSerializable("initUserNameList", initContactList);
        bundle.putInt("epid", epid);
        result.setArguments(bundle);
        return result;
    }

    //是否多选
    private boolean multiChoose;
    //已选择的人
    private List<OrganizationEvent.OrganizationContact> selectedContacts = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initializes the shared cache whose contactMap, companyChildrenMap and parentMap the
        // selection methods read.
        OrganizationCache.INSTANCE.init();

        Bundle bundle = getArguments();
        if (bundle != null) {
            multiChoose = bundle.getBoolean("isMultiChoose");


            ArrayList<OrganizationEvent.OrganizationContact> initContactList =
                    (ArrayList<OrganizationEvent.OrganizationContact>) bundle.getSerializable("initUserNameList");

// 回显选中人
            if (!CollectionUtils.isEmpty(initContactList)) {
                // Only the list is filled here; these objects are matched by userName to the
                // cached contact entities later, in filterByKeyword.
                selectedContacts.addAll(initContactList);
            }
        }
    }

    @Override
    protected void initOrganAdapter() {
        // The adapter starts with null data and gets the multi-select flag; company taps come back
        // to this fragment through onCompanySelected.
        organAdapter = new OrganizationAdapter(null, this.multiChoose);
        organAdapter.setOnCompanySelectListener(this);
        organRecyclerView.setAdapter(organAdapter);
    }

    @Override
    protected void loadOrgList(Integer epid, boolean useCache) {
        // An "epid" extra on the host activity's intent overrides the passed value; without that
        // extra the passed epid is kept as the default.
        epid = requireActivity().getIntent().getIntExtra("epid", epid);
        super.loadOrgList(epid, useCache);
    }

    @Override
    public void filterByKeyword(String key) {
        super.filterByKeyword(key);
        // 刷新选中情况
        List<OrganizationEvent.OrganizationContact> newSelectedList = new ArrayList<>();
        // Each selected contact is swapped for the cache entity with the same userName, so check
        // flags land on the objects the adapter shows; the stored enable flag is copied over, and
        // contacts missing from contactMap drop out of the selection.
        for (OrganizationEvent.OrganizationContact contact : selectedContacts) {
            MultiItemEntity entity = OrganizationCache.INSTANCE.contactMap.get(contact.userName);
            if (entity instanceof OrganizationEvent.OrganizationContact) {
                ((OrganizationEvent.OrganizationContact) entity).check = true;
                ((OrganizationEvent.OrganizationContact) entity).enable = contact.enable;
                newSelectedList.add((OrganizationEvent.OrganizationContact) entity);
                // Because check is already true, ancestors are marked with this contact as
                // selected even when enable is false.
                setContactChecked((OrganizationEvent.OrganizationContact) entity, true);
            }
        }
        // The list is rebuilt from newSelectedList, discarding anything setContactChecked appended
        // to the old list, so it ends up holding only cache instances.
        selectedContacts.clear();
        selectedContacts.addAll(newSelectedList);
        organAdapter.notifyDataSetChanged();

        Activity activity = requireActivity();
        if (activity instanceof BaseChooseEnptContactsActivity) {
            ((BaseChooseEnptContactsActivity) activity).setSelectedContacts(selectedContacts);
        }
    }

    @Override
    public void onCompanySelected(OrganizationEntity.OrganizationCompany companyInfo) {
        checkCompanyContacts(companyInfo);

        organAdapter.notifyDataSetChanged();

        Activity activity = requireActivity();
        if (activity instanceof BaseChooseEnptContactsActivity) {
            ((BaseChooseEnptContactsActivity) activity).setSelectedContacts(selectedContacts);
        }
    }

    @Override
    protected void openContactDetail(OrganizationEvent.OrganizationContact contactInfo) {
        // In single-select mode a contact tap does nothing here.
        if (multiChoose) {
            setContactChecked(contactInfo, !contactInfo.check);
            organAdapter.notifyDataSetChanged();

            Activity activity = requireActivity();
            if (activity instanceof BaseChooseEnptContactsActivity) {
                ((BaseChooseEnptContactsActivity) activity).setSelectedContacts(selectedContacts);
            }
        }
    }

    private void checkCompanyContacts(OrganizationEntity.OrganizationCompany company) {
        boolean check;

        // 有未选中的人，就全选，否则全反选
        if (company.childrenIds.size() != company.selectedIds.size()) {
            check = true;
        } else {
            check = false;
        }

        // A set, so a contact reachable through more than one sub-company is toggled only once, as
        // judged by the contact's equals and hashCode.
        Set<OrganizationEvent.OrganizationContact> contactSet = new HashSet<>();
        collectCompanyContacts(company, contactSet);

        for (OrganizationEvent.OrganizationContact contact : contactSet) {
            setContactChecked(contact, check);
        }

    }

    /**
     * Recursively gathers every contact below the company, descending into sub-companies through
     * companyChildrenMap; entries of other types are skipped.
     */
    private void collectCompanyContacts(OrganizationEntity.OrganizationCompany company, Set<OrganizationEvent.OrganizationContact> contactSet) {
        List<MultiItemEntity> childrenList = OrganizationCache.INSTANCE.companyChildrenMap.get(company.id);
        if (!CollectionUtils.isEmpty(childrenList)) {
            // The raw cast only changes the list's declared type for the loop.
            for (MultiItemEntity entity : (List<MultiItemEntity>) (List) childrenList) {
                if (entity instanceof OrganizationEvent.OrganizationContact) {
                    contactSet.add((OrganizationEvent.OrganizationContact) entity);
                } else if (entity instanceof OrganizationEntity.OrganizationCompany) {
                    collectCompanyContacts((OrganizationEntity.OrganizationCompany) entity, contactSet);
                }
            }
        }
    }

    /**
     * A null contact is ignored. A disabled contact keeps its flag and list membership, but its
     * current flag is still pushed up to its parent companies.
     */
    private void setContactChecked(OrganizationEvent.OrganizationContact info, boolean check) {
        if (info == null) {
            return;
        }

        if (info.enable) {
            info.check = check;

            if (check) {
                // The contains check keeps the list free of duplicates when an already selected
                // contact is checked again.
                if (!selectedContacts.contains(info)) {
                    selectedContacts.add(info);
                }
            } else {
                selectedContacts.remove(info);
            }
        }
        updateParentSelection(info.userName, info.check);
    }

    /**
     * Deselects the contact and redraws; unlike the tap handlers, it does not pass the list to the
     * activity.
     */
    public void removeContact(OrganizationEvent.OrganizationContact info) {
        setContactChecked(info, false);
        organAdapter.notifyDataSetChanged();
    }

    /**
     * For each parent company, id is added to or removed from selectedIds, and then the company
     * itself is reported upward as checked only when childrenIds.size() equals selectedIds.size().
     * Example: company A has children {c1, c2} and selectedIds {c1}; checking c2 gives 2 == 2, so
     * A's id is added to its own parent's selectedIds, and unchecking c1 afterwards gives 2 vs 1,
     * so A is removed again. A child listed under several parents updates each of them.
     */
    private void updateParentSelection(String id, boolean check) {
        List<MultiItemEntity> parentList = OrganizationCache.INSTANCE.parentMap.get(id);
        if (!CollectionUtils.isEmpty(parentList)) {
            for (MultiItemEntity entity : (List<MultiItemEntity>) (List) parentList) {
                if (entity instanceof OrganizationEntity.OrganizationCompany) {
                    if (check) {
                        ((OrganizationEntity.OrganizationCompany) entity).selectedIds.add(id);
                    } else {
                        ((OrganizationEntity.OrganizationCompany) entity).selectedIds.remove(id);
                    }

                    updateParentSelection(
                            ((OrganizationEntity.OrganizationCompany) entity).id,
                            ((OrganizationEntity.OrganizationCompany) entity).childrenIds.size() ==
                                    ((OrganizationEntity.OrganizationCompany) entity).selectedIds.size()
                    );
                }
            }
        }
    }
}
