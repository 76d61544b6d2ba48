/*
 * Lets the user pick people from an organisation tree. A refresh sends a GetContactOrganJob; the
 * result handler drops filtered users, flattens the returned organs and their users into allItems
 * (each organ followed by its own contact entries), and then shows either one level at a time
 * through filterByOrg or a flat keyword match through filterByKeyword. Tapping an organ drills
 * into it and appends it to the horizontal breadcrumb list, while the root view and breadcrumb
 * taps move back up. Check state lives on the items in allItems and is kept consistent in three
 * directions: down to sub-organs and contacts, up to ancestors that become checked only when every
 * direct child is checked, and sideways to other entries with the same userName under different
 * organs. selectedContacts and signedUsers hold the outward selection and sign lists; changes are
 * mirrored to the host BaseChooseContactActivity and its role fragment, and that side's changes
 * return through the public on/sync methods.
 */
package com.selroria.mylubancommon.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.mylubancommon.R;
import com.selroria.mylubancommon.events.ContactResponseResult;
import com.selroria.mylubancommon.events.GetContactsOrganEvent;
import com.selroria.mylubancommon.jobs.GetContactOrganJob;
import com.selroria.mylubancommon.ui.activity.BaseChooseContactActivity;
import com.selroria.mylubancommon.ui.adapter.ChooseContactAdapter;
import com.selroria.mylubancommon.ui.adapter.ChooseContactOrganAdapter;
import com.selroria.mylubancommon.ui.adapter.HorizontalOrganAdapter;
import listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @desc 选择人员-企业通讯录
 * @class ChooseContOrganFragment
 */
public class ChooseContOrganFragment extends BVLazyLoadingFragment {
    /**
     * Holds copies made by copyContactInfo rather than the tree entries themselves, so membership
     * tests and removals depend on ContactInfo's equals rather than identity; the copies carry no
     * orgId.
     */
    protected ArrayList<ChooseContactOrganAdapter.ContactInfo> selectedContacts = new ArrayList<>(); // 已经选择的Item
    /**
     * Users removed from the server data by fillContacts before the tree is built, matched by
     * ContactResponseResult.Contact equality.
     */
    protected ArrayList<ContactResponseResult.Contact> filterContacts = new ArrayList<>(); // 需要过滤的Item
    /**
     * Preselected users found here are built with isEnable false in buildTree, which keeps
     * updateChildrenChecked from unchecking them.
     */
    protected ArrayList<ContactResponseResult.Contact> createdContacts = new ArrayList<>(); // 创建人
    /**
     * Holds userNames; every add in this class checks contains first, so a name is not added twice
     * by these paths.
     */
    protected ArrayList<String> signedUsers = new ArrayList<>(); // 已经选中的签字列表
    /**
     * When true, the first contact tap ends the selection through finishWithResult, and the
     * selected list view is hidden after a successful load.
     */
    protected boolean singleChoice = false;
    /**
     * Passed to the adapter; when true, unchecking a contact also strips the userName from
     * signedUsers, and buildTree restores sign flags from that list.
     */
    protected boolean needSign = false;
    /**
     * Sent with every refresh request; readArguments sets it to null when the key is absent.
     */
    protected String deptId = "";

    /**
     * Flat list of every organ (item type 0) and contact (item type 1) from the last load. Every
     * tree walk below scans it linearly, so each lookup is O(n) and the recursive check passes
     * cost more.
     */
    public List<MultiItemEntity> allItems = new ArrayList<>();
    /**
     * Breadcrumb path of drilled-in organs, outermost first. It is the data list of
     * horizontalAdapter, so each change is followed by notifyDataSetChanged.
     */
    public List<ChooseContactOrganAdapter.OrganItem> horizontalItems = new ArrayList<>();

    private MaterialRefreshLayout refreshLayout;
    private RecyclerView organRecycler;
    private ChooseContactOrganAdapter organAdapter;
    private LinearLayout parentLayout;
    private LinearLayout horizontalLayout;
    private RecyclerView horizontalRecycler;
    private HorizontalOrganAdapter horizontalAdapter;
    private TextView rootNodeView;
    /**
     * Read from the arguments; nodeId and nodeType are sent with the request only when nodeType
     * equals 3.
     */
    private String nodeId;
    private int nodeType;

    /**
     * Arguments are read later in CreateRootView, so the bundle must be set here before the view
     * is created.
     */
    public static ChooseContOrganFragment newInstance(Bundle bundle) {
        ChooseContOrganFragment fragment = new ChooseContOrganFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View CreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View containerView = inflater.inflate(R.layout.fragment_choose_contact_organize, container, false);
        // Arguments must be read before initViews, because the organ adapter is built from
        // singleChoice and needSign. bindViews must also run first, since initViews uses every
        // bound view.
        readArguments();
        bindViews(containerView);
        initViews();
        return containerView;
    }

    /**
     * Each present key overwrites the matching field. For a missing list or string key, Bundle
     * returns null, which replaces the empty default; getBoolean falls back to false and getInt to
     * 0.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            createdContacts = bundle.getParcelableArrayList("create_user_list");
            ArrayList<ChooseContactAdapter.ContactInfo> selectedUserListTemp = bundle.getParcelableArrayList("select_user_list");
            // Incoming selections use the plain contact adapter's type, so they are converted into
            // organ-adapter entries before buildTree compares against them.
            selectedContacts = convertToOrganInfos(selectedUserListTemp);
            filterContacts = bundle.getParcelableArrayList("filter_user_list");
            signedUsers = bundle.getStringArrayList("sign_user_list");
            needSign = bundle.getBoolean("need_sign");
            singleChoice = bundle.getBoolean("is_single_chioce");
            deptId = bundle.getString("dept_id");
            nodeId = bundle.getString("node_id");
            nodeType = bundle.getInt("node_type");
        }
    }

    /**
     * Copies realName, userName and the avatar uuid into new organ entries; flags keep their
     * defaults and orgId stays unset. A null or empty input yields an empty list, never null.
     */
    private ArrayList<ChooseContactOrganAdapter.ContactInfo> convertToOrganInfos(ArrayList<ChooseContactAdapter.ContactInfo> infos) {
        ArrayList<ChooseContactOrganAdapter.ContactInfo> infoTemp = new ArrayList<>();
        if (infos == null || infos.isEmpty()) {
            return infoTemp;
        }
        ChooseContactOrganAdapter.ContactInfo organInfo;
        for (ChooseContactAdapter.ContactInfo info : infos) {
            organInfo = new ChooseContactOrganAdapter.ContactInfo();
            organInfo.realName = info.realName;
            organInfo.userName = info.userName;
            organInfo.portraitUuid = info.avatarUuid;
            infoTemp.add(organInfo);
        }
        return infoTemp;
    }

    private void bindViews(View view) {
        refreshLayout = view.findViewById(R.id.mrl_choose_contact_organ);
        organRecycler = view.findViewById(R.id.rv_choose_contact_organ);
        parentLayout = view.findViewById(R.id.ll_parent_layout);
        horizontalLayout = view.findViewById(R.id.ll_horizontal);
        horizontalRecycler = view.findViewById(R.id.rv_horizontal);
        rootNodeView = view.findViewById(R.id.iv_root_node);
    }

    private void initViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // The breadcrumb bar scrolls sideways.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontalRecycler.setLayoutManager(linearLayoutManager);
        horizontalAdapter = new HorizontalOrganAdapter(horizontalItems, getContext());
        horizontalRecycler.setAdapter(horizontalAdapter);
        // At root level the root view shows no trailing arrow. The arrow is added once the user
        // drills into an organ and removed on return to the root.
        rootNodeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.root_node, 0, 0, 0);
        horizontalAdapter.setItemClickListener(new HorizontalOrganAdapter.OnHorizontalItemClickListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onItemClick(ChooseContactOrganAdapter.OrganItem contactComp) {
                // 回退到点击的层级，移除其后的所有层级
                int index = horizontalItems.indexOf(contactComp);
                int sum = horizontalItems.size();
                // Removing from the end keeps lower indices valid. With four crumbs and a tap on
                // index 1, indices 3 and 2 go, leaving 0 and 1. If the item is not found, indexOf
                // gives -1 and every crumb is removed.
                for (int i = sum - 1; i > index; i--) {
                    horizontalItems.remove(i);
                }
                horizontalRecycler.scrollToPosition(horizontalItems.size() - 1);
                horizontalAdapter.notifyDataSetChanged();
                // A non-root id disables pull-to-refresh inside filterByOrg; refresh is only
                // offered at the root level.
                organAdapter.setNewData(filterByOrg(allItems, contactComp.id));
                rootNodeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.root_node, 0, R.drawable.arrow_right_nor_output, 0);
            }
        });

        rootNodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rootNodeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.root_node, 0, 0, 0);
                refreshLayout.setEnabled(true);
                // With an active keyword, the root view returns to the flat search results instead
                // of the top level.
                if (TextUtils.isEmpty(keyword)) {
                    organAdapter.setNewData(filterByOrg(allItems, "-1"));
                } else {
                    organAdapter.setNewData(filterByKeyword(allItems, keyword));
                }
                horizontalItems.clear();
                horizontalAdapter.notifyDataSetChanged();
            }
        });

        horizontalRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // While a finger is down on the breadcrumb bar, organRecycler is asked not to
                // intercept touches, and ACTION_UP lifts that. Returning false leaves the event to
                // the breadcrumb RecyclerView itself.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    organRecycler.requestDisallowInterceptTouchEvent(false);
                } else {
                    organRecycler.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });

        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Each refresh reloads the whole tree. deptId is always sent; the node fields are
                // sent only when nodeType is 3.
                GetContactsOrganEvent.RequestParam requestParam = new GetContactsOrganEvent.RequestParam();
                requestParam.deptId = deptId;
                if (nodeType == 3) {
                    requestParam.nodeId = nodeId;
                    requestParam.nodeType = nodeType;
                }
                startJob(new GetContactOrganJob(requestParam));
            }
        });

        organRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts with no data; rows arrive through setNewData once a load result is handled.
        organAdapter = new ChooseContactOrganAdapter(null, singleChoice, needSign);
        organRecycler.setAdapter(organAdapter);

        organAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter here is organAdapter, so its items are the allItems entries shown
                // for the current level or search.
                MultiItemEntity entity = (MultiItemEntity) adapter.getItem(position);
                switch (entity.getItemType()) {
                    case 0:
                        ChooseContactOrganAdapter.OrganItem contactComp = (ChooseContactOrganAdapter.OrganItem) entity;
                        // Organs with no sub-organs and no contacts are not entered, so the list
                        // never switches to an empty level.
                        if (!hasChildren(contactComp)) {
                            return;
                        }
                        adapter.setNewData(filterByOrg(allItems, contactComp.id));
                        // The list has already switched above; this check only stops the same
                        // crumb from being appended twice.
                        if (horizontalItems.contains(contactComp)) {
                            return;
                        }
                        horizontalItems.add(contactComp);
                        horizontalAdapter.notifyDataSetChanged();
                        horizontalRecycler.scrollToPosition(horizontalItems.size() - 1);
                        rootNodeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.root_node, 0, R.drawable.arrow_right_nor_output, 0);
                        break;
                    case 1:
                        ChooseContactOrganAdapter.ContactInfo info = (ChooseContactOrganAdapter.ContactInfo) entity;
                        // The new state is the inverse of the current one. The host activity's
                        // role fragment receives the same toggle so both views agree.
                        boolean check = !info.isChecked;
                        setContactChecked(info, check);
                        if (getActivity() != null && getActivity() instanceof BaseChooseContactActivity) {
                            ((BaseChooseContactActivity) getActivity()).getRoleFragment().selectOrganContact(info, check);
                        }
                        break;
                }
            }
        });

        // Callbacks for organ check toggles and contact sign toggles, separate from the row taps
        // handled above.
        organAdapter.setOrganClickListener(new ChooseContactOrganAdapter.OrganClickListener() {
            @Override
            public void onOrganClick(ChooseContactOrganAdapter.OrganItem contactComp) {
                // Children are updated before parents. updateChildrenChecked marks sub-organs and
                // contacts, and updateParentChecked then sets the tapped organ itself, checking it
                // only if all its direct children are now checked, and walks up from there.
                boolean check = !contactComp.isChecked;
                updateChildrenChecked(contactComp, check);
                updateParentChecked(contactComp, check);
                if (getActivity() != null && getActivity() instanceof BaseChooseContactActivity) {
                    ((BaseChooseContactActivity) getActivity()).refreshSelectedView();
                }
                organAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSignClick(ChooseContactOrganAdapter.ContactInfo info, View v) {
                // An unchecked contact that is still editable cannot be marked for signing;
                // checked contacts and disabled ones such as creators can toggle the flag.
                if (!info.isChecked && info.isEnable) {
                    return;
                }
                TextView view = (TextView) v;
                // Flip the flag, keep signedUsers in step without duplicates, then copy the flag
                // to this person's entries under other organs.
                info.isNeedSign = !info.isNeedSign;
                if (info.isNeedSign) {
                    if (!signedUsers.contains(info.userName)) {
                        signedUsers.add(info.userName);
                    }
                } else {
                    if (signedUsers.contains(info.userName)) {
                        signedUsers.remove(info.userName);
                    }
                }
                updateSameContactsSign(info, info.isNeedSign);
                organAdapter.notifyDataSetChanged();
                ((BaseChooseContactActivity) getActivity()).getRoleFragment().syncOrganSignState(info, info.isNeedSign);
            }
        });
    }

    /**
     * Handles GetContactsOrganEvent.Result. The refresh indicator is stopped first, whatever the
     * outcome.
     */
    public void onEventMainThread(GetContactsOrganEvent.Result result) {
        refreshLayout.finishRefresh();
        if (result.isSucc) {
            // A successful but empty load clears the list, hides the breadcrumb bar and shows the
            // empty-content hint with the server message.
            if (result.orgUsers == null || result.orgUsers.isEmpty()) {
                horizontalLayout.setVisibility(View.GONE);
                organAdapter.setNewData(null);
                if (getActivity() != null && getActivity() instanceof BaseChooseContactActivity) {
                    organAdapter.setErrorMsg(getActivity(), R.drawable.hint_content_empty, result.getErrMsg(), null);
                }
            } else {
                horizontalLayout.setVisibility(View.VISIBLE);
                // fillContacts rebuilds allItems and clears the breadcrumbs. search then
                // re-applies the current keyword, so the view shows the new data either at the
                // root or as search results.
                fillContacts(result.orgUsers);
                search(keyword);
                if (getActivity() != null && getActivity() instanceof BaseChooseContactActivity) {
                    ((BaseChooseContactActivity) getActivity()).setSelectedVisibility(View.VISIBLE);
                }
                // This runs after the VISIBLE call above, so in single-choice mode the selected
                // list ends up hidden.
                if (singleChoice) {
                    if (getActivity() != null && getActivity() instanceof BaseChooseContactActivity) {
                        ((BaseChooseContactActivity) getActivity()).setSelectedVisibility(View.GONE);
                    }
                }
            }
        } else {
            // Errors already marked as handled are ignored here.
            if (!result.isExceptionHandled) {
                // Error code 1032 gets the data-empty hint and hides the selected list, then
                // returns before the generic error handling.
                if (result.errCode == 1032) {
                    organAdapter.setNewData(null);
                    if (getActivity() != null && getActivity() instanceof BaseChooseContactActivity) {
                        horizontalLayout.setVisibility(View.GONE);
                        organAdapter.setErrorMsg(getActivity(), R.drawable.hint_data_empty, result.getErrMsg(), null);
                        ((BaseChooseContactActivity) getActivity()).setSelectedVisibility(View.GONE);
                    }
                    return;
                }
                // With nothing on screen, the network-error hint offers a retry that triggers
                // autoRefresh. When rows are already showing, they are kept and only a toast
                // appears.
                if (organAdapter.getData().isEmpty()) {
                    if (getActivity() != null && getActivity() instanceof BaseChooseContactActivity) {
                        horizontalLayout.setVisibility(View.GONE);
                        organAdapter.setErrorMsg(getActivity(), R.drawable.hint_net_error, result.getErrMsg(),
                                new BaseQuickAdapter.OnNetRetryListener() {
                                    @Override
                                    public void onNetRetry() {
                                        refreshLayout.autoRefresh();
                                    }
                                });
                    }
                } else {
                    showToast(result.getErrMsg());
                }
            }
        }
    }

    /**
     * Copies the sign, enable and check flags and the identity fields, but not orgId, so
     * selectedContacts entries do not depend on an organ.
     */
    private ChooseContactOrganAdapter.ContactInfo copyContactInfo(ChooseContactOrganAdapter.ContactInfo info) {
        ChooseContactOrganAdapter.ContactInfo infoTemp = new ChooseContactOrganAdapter.ContactInfo();
        infoTemp.isNeedSign = info.isNeedSign;
        infoTemp.isEnable = info.isEnable;
        infoTemp.isChecked = info.isChecked;
        infoTemp.realName = info.realName;
        infoTemp.userName = info.userName;
        infoTemp.portraitUuid = info.portraitUuid;
        return infoTemp;
    }

    /**
     * Applies a contact check change and its knock-on effects: the selection list, the sign list,
     * parent organs, same-user entries and the adapter refresh.
     */
    private void setContactChecked(ChooseContactOrganAdapter.ContactInfo info, boolean check) {
        if (info == null) {
            return;
        }
        // Single choice replaces the whole selection with this contact and calls finishWithResult
        // at once; isChecked and the tree are not touched on this path.
        if (singleChoice) {
            selectedContacts.clear();
            selectedContacts.add(copyContactInfo(info));
            if (getActivity() != null && getActivity() instanceof BaseChooseContactActivity) {
                ((BaseChooseContactActivity) getActivity()).finishWithResult(toContacts(selectedContacts));
            }
            return;
        }
        info.isChecked = check;
        if (check) {
            // A fresh copy is compared, so this relies on ContactInfo's equals. The selected view
            // is refreshed only when the contact was not already selected.
            if (!selectedContacts.contains(copyContactInfo(info))) {
                selectedContacts.add(copyContactInfo(info));
                if (getActivity() != null && getActivity() instanceof BaseChooseContactActivity) {
                    ((BaseChooseContactActivity) getActivity()).refreshSelectedView();
                }
            }
        } else {
            // Unchecking also drops any signing request: the name leaves signedUsers when needSign
            // is on, and the entry's sign flag is cleared in any case.
            if (needSign) {
                if (signedUsers.contains(info.userName)) {
                    signedUsers.remove(info.userName);
                }
            }
            info.isNeedSign = false;
            selectedContacts.remove(copyContactInfo(info));
            if (getActivity() != null && getActivity() instanceof BaseChooseContactActivity) {
                ((BaseChooseContactActivity) getActivity()).refreshSelectedView();
            }
        }
        // Parent state is recomputed for this entry's organ first, then for the same person under
        // every other organ.
        refreshParentCheck(info);
        updateSameContacts(info, info.isChecked);
        organAdapter.notifyDataSetChanged();
    }

    /**
     * 同步同一人员在其他组织下的勾选状态
     * */
    public void updateSameContacts(ChooseContactOrganAdapter.ContactInfo info, boolean check) {
        // Entries are matched by userName and skipped when they sit in the same organ as info, so
        // the caller's own entry is left as is. Each matched entry also triggers a parent
        // recomputation for its own organ, and unchecking clears its sign flag.
        for (MultiItemEntity entityTemp : allItems) {
            if (entityTemp.getItemType() != 1) {
                continue;
            }
            ChooseContactOrganAdapter.ContactInfo contactInfoTemp = (ChooseContactOrganAdapter.ContactInfo) entityTemp;
            if (info.userName.equals(contactInfoTemp.userName) && !info.orgId.equals(contactInfoTemp.orgId)) {
                contactInfoTemp.isChecked = check;
                if (!check) {
                    contactInfoTemp.isNeedSign = false;
                }
                refreshParentCheck(contactInfoTemp);
            }
        }
    }

    /**
     * 同步同一人员在其他组织下的签字状态
     * */
    public void updateSameContactsSign(ChooseContactOrganAdapter.ContactInfo info, boolean isNeedSign) {
        // Uses the same matching rule as updateSameContacts. The sign flag is copied, and
        // signedUsers is adjusted for the name without duplicates. No adapter refresh happens
        // here; callers notify.
        for (MultiItemEntity entityTemp : allItems) {
            if (entityTemp.getItemType() != 1) {
                continue;
            }
            ChooseContactOrganAdapter.ContactInfo contactInfoTemp = (ChooseContactOrganAdapter.ContactInfo) entityTemp;
            if (info.userName.equals(contactInfoTemp.userName) && !info.orgId.equals(contactInfoTemp.orgId)) {
                contactInfoTemp.isNeedSign = isNeedSign;
                if (isNeedSign) {
                    if (!signedUsers.contains(contactInfoTemp.userName)) {
                        signedUsers.add(contactInfoTemp.userName);
                    }
                } else {
                    if (signedUsers.contains(contactInfoTemp.userName)) {
                        signedUsers.remove(contactInfoTemp.userName);
                    }
                }
            }
        }
    }

    /**
     * 已选人员签字状态改变
     * */
    public void onContactSignChanged(ChooseContactAdapter.ContactInfo contactInfo, boolean isNeedSign) {
        // Updates only the first tree entry with this userName, then spreads the flag to that
        // person's other entries through updateSameContactsSign and refreshes the list. If no
        // entry matches, nothing changes, including signedUsers.
        for (MultiItemEntity entityTemp: allItems) {
            if (entityTemp.getItemType() != 1) {
                continue;
            }
            ChooseContactOrganAdapter.ContactInfo contactInfoTemp = (ChooseContactOrganAdapter.ContactInfo) entityTemp;
            if (!contactInfo.userName.equals(contactInfoTemp.userName)) {
                continue;
            }
            contactInfoTemp.isNeedSign = isNeedSign;
            if (isNeedSign) {
                if (!signedUsers.contains(contactInfoTemp.userName)) {
                    signedUsers.add(contactInfoTemp.userName);
                }
            } else {
                if (signedUsers.contains(contactInfoTemp.userName)) {
                    signedUsers.remove(contactInfoTemp.userName);
                }
            }
            updateSameContactsSign(contactInfoTemp, isNeedSign);
            organAdapter.notifyDataSetChanged();
            break;
        }
    }

    /**
     * 已选人员选中状态改变
     * */
    public void onContactChecked(ChooseContactAdapter.ContactInfo contactInfo, boolean check) {
        // Prefers the first tree entry with the same userName, so that the tree and its parents
        // update. A detached entry is built from the passed contact only when the person is not in
        // the tree.
        ChooseContactOrganAdapter.ContactInfo contactInfoOrgan = null;
        ChooseContactOrganAdapter.ContactInfo contactInfoTemp;
        for (MultiItemEntity entityTemp : allItems) {
            if (entityTemp.getItemType() != 1) {
                continue;
            }
            contactInfoTemp = (ChooseContactOrganAdapter.ContactInfo) entityTemp;
            if (contactInfo.userName.equals(contactInfoTemp.userName)) {
                contactInfoOrgan = contactInfoTemp;
                break;
            }
        }
        // The detached entry has no orgId. String.equals(null) is false, so refreshParentCheck
        // finds no organ and parent updates are skipped, while selectedContacts still gains or
        // loses the person.
        if (contactInfoOrgan == null) {
            contactInfoOrgan = new ChooseContactOrganAdapter.ContactInfo();
            contactInfoOrgan.isNeedSign = contactInfo.needSign;
            contactInfoOrgan.userName = contactInfo.userName;
            contactInfoOrgan.realName = contactInfo.realName;
            contactInfoOrgan.portraitUuid = contactInfo.avatarUuid;
            contactInfoOrgan.isChecked = contactInfo.checked;
            contactInfoOrgan.isEnable = contactInfo.enabled;
        }
        setContactChecked(contactInfoOrgan, check);
    }

    /**
     * Finds the organ whose id equals the contact's orgId and recomputes it from the contact's
     * check state. If none matches, updateParentChecked receives null and does nothing.
     */
    private void refreshParentCheck(ChooseContactOrganAdapter.ContactInfo info) {
        ChooseContactOrganAdapter.OrganItem compParent = null;
        ChooseContactOrganAdapter.OrganItem comp;
        for (MultiItemEntity entityTemp : allItems) {
            if (entityTemp.getItemType() != 0) {
                continue;
            }
            comp = (ChooseContactOrganAdapter.OrganItem) entityTemp;
            if (comp.id.equals(info.orgId)) {
                compParent = comp;
                break;
            }
        }
        updateParentChecked(compParent, info.isChecked);
    }

    /**
     * Recursive downward pass over allItems: every organ whose parentId is comp.id takes the new
     * state and is descended into, and every contact of comp is updated. The root organ (type -1)
     * is never processed, so checking the root itself changes nothing.
     */
    private void updateChildrenChecked(ChooseContactOrganAdapter.OrganItem comp, boolean check) {
        if (comp == null || comp.type == -1) {
            return;
        }
        ChooseContactOrganAdapter.OrganItem compTemp;
        for (MultiItemEntity entityTemp : allItems) {
            if (entityTemp.getItemType() == 0) {
                compTemp = (ChooseContactOrganAdapter.OrganItem) entityTemp;
                if (compTemp.parentId.equals(comp.id)) {
                    compTemp.isChecked = check;
                    updateChildrenChecked(compTemp, check);
                }
            } else {
                if (entityTemp.getItemType() == 1) {
                    ChooseContactOrganAdapter.ContactInfo contactInfo = (ChooseContactOrganAdapter.ContactInfo) entityTemp;
                    // Disabled contacts keep their check state; unchecking the organ only strips
                    // their sign request.
                    if (!contactInfo.isEnable && contactInfo.orgId.equals(comp.id)) {
                        if (!check) {
                            if (needSign) {
                                if (signedUsers.contains(contactInfo.userName)) {
                                    signedUsers.remove(contactInfo.userName);
                                }
                            }
                            contactInfo.isNeedSign = false;
                        }
                        continue;
                    }
                    if (contactInfo.orgId.equals(comp.id)) {
                        // Enabled contacts are mirrored to the role fragment, synced to the same
                        // person under other organs, and added to or removed from selectedContacts
                        // through a copy compared with equals.
                        if (getActivity() != null && getActivity() instanceof BaseChooseContactActivity) {
                            ((BaseChooseContactActivity) getActivity()).getRoleFragment().selectOrganContact(contactInfo, check);
                        }
                        contactInfo.isChecked = check;
                        updateSameContacts(contactInfo, check);
                        if (check) {
                            if (!selectedContacts.contains(copyContactInfo(contactInfo))) {
                                selectedContacts.add(copyContactInfo(contactInfo));
                            }
                        } else {
                            if (needSign) {
                                if (signedUsers.contains(contactInfo.userName)) {
                                    signedUsers.remove(contactInfo.userName);
                                }
                            }
                            contactInfo.isNeedSign = false;
                            selectedContacts.remove(copyContactInfo(contactInfo));
                        }
                    }
                }
            }
        }
    }

    /**
     * Recomputes comp's own check state and walks up through parentId. The recursion stops at the
     * root (type -1) or when no organ has the parent id.
     */
    private void updateParentChecked(ChooseContactOrganAdapter.OrganItem comp, boolean check) {
        if (comp == null || comp.type == -1) {
            return;
        }
        ChooseContactOrganAdapter.OrganItem compTemp;
        ChooseContactOrganAdapter.ContactInfo contactInfo;
        boolean isChange;
        if (check) {
            // 所有子组织与人员都选中时，父组织才选中
            isChange = true;
            // Any direct sub-organ or contact of comp that is unchecked vetoes the change.
            // Example: organ B holds contacts x and y. Checking x leaves B unchecked while y is
            // unchecked; checking y then checks B and re-tests B's parent.
            for (MultiItemEntity entityTemp : allItems) {
                if (entityTemp.getItemType() == 0) {
                    compTemp = (ChooseContactOrganAdapter.OrganItem) entityTemp;
                    if (compTemp.parentId.equals(comp.id)) {
                        if (!compTemp.isChecked) {
                            isChange = false;
                            break;
                        }
                    }
                } else {
                    if (entityTemp.getItemType() == 1) {
                        contactInfo = (ChooseContactOrganAdapter.ContactInfo) entityTemp;
                        if (contactInfo.orgId.equals(comp.id)) {
                            if (!contactInfo.isChecked) {
                                isChange = false;
                                break;
                            }
                        }
                    }
                }
            }
            // Only when comp has actually become checked is its parent re-tested; otherwise
            // ancestors keep their state.
            if (isChange) {
                comp.isChecked = true;
                for (MultiItemEntity entityTemp : allItems) {
                    if (entityTemp.getItemType() == 0) {
                        compTemp = (ChooseContactOrganAdapter.OrganItem) entityTemp;
                        if (compTemp.id.equals(comp.parentId)) {
                            updateParentChecked(compTemp, check);
                            break;
                        }
                    }
                }
            }
        } else {
            // Unchecking needs no scan: the unchecked child is enough to uncheck comp and each
            // ancestor up to the root.
            if (comp.isChecked) {
                comp.isChecked = false;
            }
            for (MultiItemEntity entityTemp : allItems) {
                if (entityTemp.getItemType() == 0) {
                    compTemp = (ChooseContactOrganAdapter.OrganItem) entityTemp;
                    if (compTemp.id.equals(comp.parentId)) {
                         updateParentChecked(compTemp, check);
                         break;
                    }
                }
            }
        }
    }

    /**
     * True when any organ names contactComp as its parent, or when any contact belongs to it.
     */
    private boolean hasChildren(ChooseContactOrganAdapter.OrganItem contactComp) {
        boolean isHasChild = false;
        ChooseContactOrganAdapter.OrganItem contactCompTemp;
        ChooseContactOrganAdapter.ContactInfo contactInfoTemp;
        for (MultiItemEntity multiItemEntity : allItems) {
            if (multiItemEntity.getItemType() == 0) {
                contactCompTemp = (ChooseContactOrganAdapter.OrganItem) multiItemEntity;
                // An organ whose parentId equals its own id is not counted, so a self-parented
                // organ is not treated as its own sub-organ.
                if (!contactCompTemp.parentId.equals(contactCompTemp.id)
                        && contactCompTemp.parentId.equals(contactComp.id)) {
                    isHasChild = true;
                }
            } else {
                if (multiItemEntity.getItemType() == 1) {
                    contactInfoTemp = (ChooseContactOrganAdapter.ContactInfo) multiItemEntity;
                    if (contactInfoTemp.orgId.equals(contactComp.id)) {
                        isHasChild = true;
                    }
                }
            }
        }
        return isHasChild;
    }

    /**
     * Strips users listed in filterContacts from each returned organ in place, then builds the
     * tree from what remains.
     */
    private void fillContacts(List<GetContactsOrganEvent.ResponseData> datas) {
        GetContactsOrganEvent.Contact contactTemp;
        ContactResponseResult.Contact contact;
        for (GetContactsOrganEvent.ResponseData data : datas) {
            for (int i = 0; i < data.users.size(); i++) {
                contactTemp = data.users.get(i);
                contact = new ContactResponseResult.Contact(contactTemp.portraitUuid, contactTemp.userName, contactTemp.realName);
                if (this.filterContacts.contains(contact)) {
                    // After a removal the index steps back, so the element shifted into slot i is
                    // checked too. With users a, b, c and b filtered, b is removed at i 1, i
                    // returns to 0, and the next pass checks c at index 1.
                    data.users.remove(i);
                    i --;
                }
            }
        }
        buildTree(datas);
    }

    /**
     * Rebuilds allItems from scratch and empties the breadcrumbs, so any drilled-in level is lost
     * on each load.
     */
    private void buildTree(List<GetContactsOrganEvent.ResponseData> datas) {
        allItems.clear();
        horizontalItems.clear();
        horizontalAdapter.notifyDataSetChanged();
        if (datas == null || datas.isEmpty()) {
            return;
        }
        ChooseContactOrganAdapter.ContactInfo contactInfo;
        GetContactsOrganEvent.Contact contact;
        ChooseContactOrganAdapter.ContactInfo contactInfoTemp;
        ChooseContactOrganAdapter.OrganItem compInfo;
        GetContactsOrganEvent.ResponseData node;
        // Collects the preselected entries whose organ states must be recomputed once the whole
        // list exists.
        ArrayList<ChooseContactOrganAdapter.ContactInfo> needSelectedUserList = new ArrayList<>();
        for (int index = 0; index < datas.size(); index ++) {
            node = datas.get(index);
            compInfo = new ChooseContactOrganAdapter.OrganItem();
            compInfo.name = node.name;
            compInfo.type = node.type;
            compInfo.id = node.id;
            compInfo.parentId = node.parentId;
            // Each organ is added before its own contacts, and each contact records that organ's
            // id as orgId. A user listed under two organs becomes two separate entries.
            allItems.add(compInfo);
            if (node.users.isEmpty()) {
                continue;
            }
            for (int i = 0; i < node.users.size(); i++) {
                contact = node.users.get(i);
                contactInfo = new ChooseContactOrganAdapter.ContactInfo();
                contactInfo.portraitUuid = contact.portraitUuid;
                contactInfo.realName = contact.realName;
                contactInfo.userName = contact.userName;
                contactInfo.orgId = compInfo.id;
                // Preselection is decided with selectedContacts.contains, so it depends on
                // ContactInfo's equals.
                if (selectedContacts.contains(contactInfo)) {
                    needSelectedUserList.add(contactInfo);
                    contactInfo.isChecked = true;
                    ContactResponseResult.Contact contactTemp = new ContactResponseResult.Contact(contact.portraitUuid, contact.userName, contact.realName);
                    // 创建人不可取消
                    if (createdContacts.contains(contactTemp)) {
                        // Creators are locked in both the tree entry and the matching
                        // selectedContacts entry. The latter is looked up with indexOf, which the
                        // contains check above guarantees will find it.
                        contactInfo.isEnable = false;
                        contactInfoTemp = selectedContacts.get(selectedContacts.indexOf(contactInfo));
                        contactInfoTemp.isEnable = false;
                    }
                    // Sign flags are restored from signedUsers only for preselected entries, and
                    // only when signing is in use.
                    if (needSign) {
                        if (signedUsers.contains(contact.userName)) {
                            contactInfo.isNeedSign = true;
                        }
                    }
                }
                allItems.add(contactInfo);
            }
        }
        // Parent recomputation waits until every organ and contact is in allItems, because a
        // parent can only be judged against all of its children.
        if (!needSelectedUserList.isEmpty()) {
            for (ChooseContactOrganAdapter.ContactInfo info : needSelectedUserList) {
                refreshParentCheck(info);
            }
        }
        // childCount is filled last for the same reason: countChildren scans the completed list.
        for (MultiItemEntity multiItemEntity : allItems) {
            if (multiItemEntity.getItemType() == 0) {
                compInfo = (ChooseContactOrganAdapter.OrganItem) multiItemEntity;
                compInfo.childCount = countChildren(compInfo);
            }
        }
    }

    /**
     * Counts direct children only: organs whose parentId is compInfo.id plus contacts whose orgId
     * is compInfo.id. Example: an organ with two sub-organs and three contacts gets 5;
     * grandchildren are not counted.
     */
    private int countChildren(ChooseContactOrganAdapter.OrganItem compInfo) {
        int count = 0;
        ChooseContactOrganAdapter.OrganItem compInfoTemp;
        ChooseContactOrganAdapter.ContactInfo contactInfoTemp;
        for (MultiItemEntity multiItemEntity : allItems) {
            if (multiItemEntity.getItemType() == 0) {
                compInfoTemp = (ChooseContactOrganAdapter.OrganItem) multiItemEntity;
                if (compInfo.id.equals(compInfoTemp.parentId)) {
                    count ++;
                }
            } else {
                if (multiItemEntity.getItemType() == 1) {
                    contactInfoTemp = (ChooseContactOrganAdapter.ContactInfo) multiItemEntity;
                    if (compInfo.id.equals(contactInfoTemp.orgId)) {
                        count ++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * 取出某组织下的直属子组织与人员，orgId 为 "-1" 时取根组织下的
     * */
    private List<MultiItemEntity> filterByOrg(List<MultiItemEntity> sumData, String orgId) {
        List<MultiItemEntity> tempData = new ArrayList<>();
        // The root level is found as the first organ with type -1, not by id. Pull-to-refresh is
        // allowed here and turned off at any deeper level.
        if (orgId.equals("-1")) {
            refreshLayout.setEnabled(true);
            ChooseContactOrganAdapter.OrganItem rootContactComp = null;
            ChooseContactOrganAdapter.OrganItem contactComp;
            for (MultiItemEntity multiItemEntity : sumData) {
                if (multiItemEntity.getItemType() != 0) {
                    continue;
                }
                contactComp = (ChooseContactOrganAdapter.OrganItem) multiItemEntity;
                if (contactComp.type == -1) {
                    rootContactComp = contactComp;
                    break;
                }
            }
            // Without a type -1 organ, the root level is an empty list.
            if (rootContactComp != null) {
                ChooseContactOrganAdapter.ContactInfo contactInfo;
                for (MultiItemEntity multiItemEntity : sumData) {
                    if (multiItemEntity.getItemType() == 0) {
                        contactComp = (ChooseContactOrganAdapter.OrganItem) multiItemEntity;
                        // The root itself is excluded even when its parentId equals its own id.
                        if (contactComp.parentId.equals(rootContactComp.id) && !contactComp.id.equals(rootContactComp.id)) {
                            tempData.add(multiItemEntity);
                        }
                    } else {
                        if (multiItemEntity.getItemType() == 1) {
                            contactInfo = (ChooseContactOrganAdapter.ContactInfo) multiItemEntity;
                            if (contactInfo.orgId.equals(rootContactComp.id)) {
                                tempData.add(multiItemEntity);
                            }
                        }
                    }
                }
            }
        } else {
            refreshLayout.setEnabled(false);
            ChooseContactOrganAdapter.OrganItem contactComp;
            ChooseContactOrganAdapter.ContactInfo contactInfo;
            for (MultiItemEntity multiItemEntity : sumData) {
                if (multiItemEntity.getItemType() == 0) {
                    contactComp = (ChooseContactOrganAdapter.OrganItem) multiItemEntity;
                    if (contactComp.parentId.equals(orgId)) {
                        tempData.add(multiItemEntity);
                    }
                } else {
                    if (multiItemEntity.getItemType() == 1) {
                        contactInfo = (ChooseContactOrganAdapter.ContactInfo) multiItemEntity;
                        if (contactInfo.orgId.equals(orgId)) {
                            tempData.add(multiItemEntity);
                        }
                    }
                }
            }
        }
        // Sorting by item type puts organs (0) before contacts (1). Collections.sort is stable, so
        // each group keeps its allItems order. Example: contact, organ, contact becomes organ,
        // contact, contact.
        Collections.sort(tempData, new Comparator<MultiItemEntity>() {
            @Override
            public int compare(MultiItemEntity o1, MultiItemEntity o2) {
                return o1.getItemType() - o2.getItemType();
            }
        });
        return tempData;
    }

    /**
     * Flat, case-insensitive search across every level: organs match on name, contacts on userName
     * or realName, and the root organ is never listed.
     */
    private List<MultiItemEntity> filterByKeyword(List<MultiItemEntity> sumData, String keyword) {
        List<MultiItemEntity> tempData = new ArrayList<>();
        ChooseContactOrganAdapter.OrganItem contactComp;
        ChooseContactOrganAdapter.ContactInfo contactInfo;
        for (MultiItemEntity multiItemEntity : sumData) {
            if (multiItemEntity.getItemType() == 0) {
                contactComp = (ChooseContactOrganAdapter.OrganItem) multiItemEntity;
                if (contactComp.type == -1) {
                    continue;
                }
                if (!contactComp.name.toLowerCase().contains(keyword.toLowerCase())) {
                    continue;
                }
                tempData.add(contactComp);
            } else {
                if (multiItemEntity.getItemType() == 1) {
                    contactInfo = (ChooseContactOrganAdapter.ContactInfo) multiItemEntity;
                    if (!contactInfo.userName.toLowerCase().contains(keyword.toLowerCase())
                            && !contactInfo.realName.toLowerCase().contains(keyword.toLowerCase())) {
                        continue;
                    }
                    // 同一人员只显示一次
                    boolean isHasSame = false;
                    // A linear scan of the results so far drops later entries for a person already
                    // listed under another organ, so the first organ in allItems order wins.
                    for (MultiItemEntity multiItem : tempData) {
                        if (multiItem.getItemType() != 1) {
                            continue;
                        }
                        ChooseContactOrganAdapter.ContactInfo listedInfo = (ChooseContactOrganAdapter.ContactInfo) multiItem;
                        if (listedInfo.userName.equals(contactInfo.userName)) {
                            isHasSame = true;
                            break;
                        }
                    }
                    if (!isHasSame) {
                        tempData.add(contactInfo);
                    }
                }
            }
        }
        // The same stable sort as in filterByOrg, so matched organs come before matched people.
        Collections.sort(tempData, new Comparator<MultiItemEntity>() {
            @Override
            public int compare(MultiItemEntity o1, MultiItemEntity o2) {
                return o1.getItemType() - o2.getItemType();
            }
        });
        return tempData;
    }

    /**
     * Builds the list passed to finishWithResult from the portrait uuid, userName and realName of
     * each selected entry.
     */
    private ArrayList<ContactResponseResult.Contact> toContacts(ArrayList<ChooseContactOrganAdapter.ContactInfo> contactInfos) {
        ArrayList<ContactResponseResult.Contact> selectedContact = new ArrayList<>();
        ContactResponseResult.Contact contact;
        for (ChooseContactOrganAdapter.ContactInfo contactInfo : contactInfos) {
            if (!selectedContact.contains(contactInfo)) {
                contact = new ContactResponseResult.Contact(contactInfo.portraitUuid, contactInfo.userName, contactInfo.realName);
                selectedContact.add(contact);
            }
        }
        return selectedContact;
    }

    /**
     * Current search text. It starts empty, so the root view and the result handler show the top
     * level until search sets it.
     */
    private String keyword = "";
    @Override
    public void initData() {
        // Starts a refresh; the listener set in initViews sends the load request.
        refreshLayout.autoRefresh();
    }

    /**
     * 搜索通讯录
     * */
    public void search(String keyword) {
        // Every search resets the breadcrumbs and the root arrow and re-enables refresh, because
        // results are shown from the root context.
        rootNodeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.root_node, 0, 0, 0);
        refreshLayout.setEnabled(true);
        horizontalItems.clear();
        horizontalAdapter.notifyDataSetChanged();
        // An empty keyword returns to the top level; the adapter receives the keyword in both
        // branches.
        if (TextUtils.isEmpty(keyword)) {
            horizontalLayout.setVisibility(View.VISIBLE);
            this.keyword = keyword;
            organAdapter.setKeyword(keyword);
            organAdapter.setNewData(filterByOrg(allItems, "-1"));
        } else {
            this.keyword = keyword;
            organAdapter.setKeyword(keyword);
            List<MultiItemEntity> result = filterByKeyword(allItems, keyword);
            // No matches clears the list, hides the breadcrumb bar and shows an empty-content
            // hint.
            if (result.isEmpty()) {
                organAdapter.setNewData(null);
                horizontalLayout.setVisibility(View.GONE);
                if (getActivity() != null && getActivity() instanceof BaseChooseContactActivity) {
                    organAdapter.setErrorMsg(getActivity(), R.drawable.hint_content_empty, "没有搜索到相关人员", null);
                }
            } else {
                horizontalLayout.setVisibility(View.VISIBLE);
                organAdapter.setNewData(result);
            }
        }
    }

    /**
     * 同步已选人员组织通讯录取消勾选状态
     * */
    public void syncContactUnchecked(ChooseContactAdapter.ContactInfo info) {
        // Unchecks the first tree entry with this userName and removes the name from signedUsers,
        // then propagates to the person's other entries and to parent organs before refreshing.
        // Nothing happens if the person is not in the tree.
        ChooseContactOrganAdapter.ContactInfo contactInfo = null;
        ChooseContactOrganAdapter.ContactInfo contactInfoTemp = null;
        for (MultiItemEntity entity : allItems) {
            if (entity.getItemType() != 1) {
                continue;
            }
            contactInfoTemp = (ChooseContactOrganAdapter.ContactInfo) entity;
            if (contactInfoTemp.userName.equals(info.userName)) {
                contactInfo = contactInfoTemp;
                break;
            }
        }
        if (contactInfo == null) {
            return;
        }
        contactInfo.isChecked = false;
        if (signedUsers.contains(contactInfo.userName)) {
            signedUsers.remove(contactInfo.userName);
        }
        contactInfo.isNeedSign = false;
        updateSameContacts(contactInfo, false);
        refreshParentCheck(contactInfo);
        organAdapter.notifyDataSetChanged();
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        // Opts the fragment into event delivery, so onEventMainThread receives load results.
        return true;
    }
}
