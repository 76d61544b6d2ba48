/*
 * Lets the user pick contacts from a grouped, expandable list that GetContactsJob loads, then
 * hands the picks back to the caller. onCreate reads the newInstance arguments into the creator,
 * checked and sign name lists. onCreateView binds the views and wires the listeners, and a
 * pull-down refresh starts the job whose GetContactsEvent fills groups through applyContactStates.
 * In single mode a child tap returns that contact at once. In multi mode the adapter callbacks and
 * the head strip's onSelect keep item flags, name lists and selectedContacts in step until confirm
 * sends them. Results go back through setResult and finish, or in search mode by starting
 * returnClass with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.selroria.bimview4phone.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.selroria.bimview4phone.R;
import com.selroria.mobileui.activity.LbBaseActivity;
import com.selroria.mylubancommon.commondata.ContactEntity;
import com.selroria.mylubancommon.events.GetContactsEvent;
import com.selroria.mylubancommon.jobs.GetContactsJob;
import com.selroria.mylubancommon.ui.fragment.BVBaseFragment;
import com.selroria.mylubancommon.ui.view.HorizontalListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.adapter3.ContactsExpandableAdapter;
import app.adapter3.SelectedHeadAdapter;

public class ChooseContactsFragment extends BVBaseFragment implements ContactsExpandableAdapter.ContactActionListener, SelectedHeadAdapter.HeadSelectListener {

    /**
     * Bundle keys under which newInstance stores the arguments that onCreate reads back.
     */
    private static final String KEY_CHOOSE_CONTACTS_FRAGMENT_CHOOSE_ARG = "ChooseContactsFragment.chooseContactsArg";
    private static final String KEY_CHOOSE_CONTACTS_RETURN_CLS = "ChooseContactsFragment.returnCls";
    private static final String KEY_CHOOSE_IS_SEARCH = "ChooseContactsFragment.isSearch";
    private static final String KEY_CHOOSE_KEYWORD = "ChooseContactsFragment.keyword";

    private PullToRefreshExpandableListView contactListView;
    private ContactsExpandableAdapter groupAdapter;

    /**
     * Caller's options: multi or single mode, whether sign marks are shown, department, and the
     * preset creator, contact and sign username lists.
     */
    private ContactEntity.ChooseContactsArg chooseArg;

    /**
     * Activity that search-mode results are sent to.
     */
    private Class<?> returnClass;

    /**
     * Groups shown by groupAdapter; the adapter holds this same list, so it is cleared and
     * refilled in place rather than replaced.
     */
    private List<ContactEntity.BvContactsGroup> groups = new ArrayList<>();

    //选中的人
    private List<ContactEntity.CoUserInfoItem> selectedContacts = new ArrayList<>();

    //创建人
    public List<String> creators = new ArrayList<>();

    //选中的人的uuid和角色
    public static HashMap<String, String> userUuidMap = new HashMap<>();
    public static HashMap<String, String> userRoleMap = new HashMap<>();

    //选中的人的账号
    public List<String> checkedUserNames = new ArrayList<>();

    //要签收的人
    public List<String> signUserNames = new ArrayList<>();

    /**
     * True when results must go to returnClass instead of back through setResult; search()
     * switches it on later.
     */
    private boolean searchMode;
    //是否已经有数据了
    private boolean dataLoaded;
    /**
     * Search text passed to the job and to the adapter for highlighting; it is null if the
     * arguments held no keyword.
     */
    private String keyword = "";

    private HorizontalListView selectedHeadIconList;
    private LinearLayout selectedHeadIconLayout;
    private TextView confirmButton;

    private ExpandableListView expandableListView;

    private SelectedHeadAdapter selectedHeadIconAdapter;
    private String deptId;
    private LayoutInflater inflater;
    private LinearLayout selectedHeadIconParent;
    /**
     * Only the first successful load turns checkedUserNames into head-strip entries; later loads
     * leave selectedContacts alone.
     */
    private boolean firstLoad = true;

    /**
     * @param isSearch 是否是搜索模式
     */
    public static ChooseContactsFragment newInstance(ContactEntity.ChooseContactsArg chooseArg, Class<?> cls, boolean isSearch, String keyword) {
        // Arguments go into a Bundle rather than fields so they survive the fragment being
        // recreated.
        ChooseContactsFragment fragment = new ChooseContactsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_CHOOSE_CONTACTS_FRAGMENT_CHOOSE_ARG, chooseArg);
        bundle.putSerializable(KEY_CHOOSE_CONTACTS_RETURN_CLS, cls);
        bundle.putBoolean(KEY_CHOOSE_IS_SEARCH, isSearch);
        bundle.putString(KEY_CHOOSE_KEYWORD, keyword);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        // Registers with the event bus so onEventMainThread receives GetContactsEvent results.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts the selection empty; the head strip is filled from checkedUserNames on the first
        // load instead.
        selectedContacts.clear();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The three preset lists are copied instead of referenced, so toggles here never
            // change the caller's ChooseContactsArg lists.
            chooseArg = (ContactEntity.ChooseContactsArg) bundle.getSerializable(KEY_CHOOSE_CONTACTS_FRAGMENT_CHOOSE_ARG);
            if (null != chooseArg) {
                List<String> creaters = chooseArg.creaters;
                if (null != creaters) {
                    creators.addAll(creaters);
                }
            }
            if (null != chooseArg) {
                List<String> contacts = chooseArg.contacts;
                if (null != contacts) {
                    checkedUserNames.addAll(contacts);
                }
            }

            if (null != chooseArg) {
                List<String> signContacts = chooseArg.signContacts;
                if (null != signContacts) {
                    signUserNames.addAll(signContacts);
                }
            }

            returnClass = (Class<?>) bundle.getSerializable(KEY_CHOOSE_CONTACTS_RETURN_CLS);
            searchMode = bundle.getBoolean(KEY_CHOOSE_IS_SEARCH);
            keyword = bundle.getString(KEY_CHOOSE_KEYWORD);
            deptId = chooseArg.deptId;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_contacts_choose, container, false);

        // bindViews must run before initViews, which uses the views it looks up.
        this.bindViews(root);

        this.initViews();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void bindViews(View root) {
        this.inflater = LayoutInflater.from(getActivity());
        contactListView = (PullToRefreshExpandableListView) root.findViewById(R.id.content_ptre_lv);
        expandableListView = contactListView.getRefreshableView();
        selectedHeadIconParent = (LinearLayout) root.findViewById(R.id.llyt_selected_headicon_parent);
        selectedHeadIconLayout = (LinearLayout) root.findViewById(R.id.lnly_selected_headicon);
        selectedHeadIconList = (HorizontalListView) root.findViewById(R.id.hlv_selected_headicon);
        confirmButton = (TextView) root.findViewById(R.id.tv_confirm_choose);
        // Stays disabled until applyContactStates runs in multi mode; in single mode it is never
        // enabled.
        confirmButton.setEnabled(false);
    }


    private void initViews() {
        contactListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // Passes false only for the first pull when not searching. After any event
                // arrives, or once search() has run, it passes true.
                loadContacts(dataLoaded || searchMode);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {

            }
        });

        // Multi mode shows the selected-heads strip and a list footer and lets adapter callbacks
        // drive selection. Single mode hides the strip and returns on the first child tap.
        if (this.chooseArg.isMultiMode) {
            View footView = inflater.inflate(R.layout.footview_comp_defect_list, null);
            contactListView.getRefreshableView().addFooterView(footView, null, false);
            selectedHeadIconLayout.setVisibility(View.VISIBLE);
            selectedHeadIconAdapter = new SelectedHeadAdapter(getActivity(), selectedContacts);
            selectedHeadIconList.setAdapter(selectedHeadIconAdapter);

            selectedHeadIconAdapter.setListener(this);
        } else {
            selectedHeadIconLayout.setVisibility(View.GONE);
            expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                    // Positions come straight from the list, so they index groups and the group's
                    // contactItems the same way the adapter lays them out.
                    ContactEntity.BvContactsGroup group = groups.get(groupPosition);
                    ContactEntity.CoUserInfoItem contact = group.contactItems.get(childPosition);

                    if (contact != null) {
                        if (searchMode) {
                            // Search mode sends result code 1 as an extra to returnClass.
                            // CLEAR_TOP brings an existing instance of it forward instead of
                            // stacking a new one.
                            Intent intent = new Intent(getActivity(), returnClass);
                            intent.putExtra("response", contact);
                            intent.putExtra("type_key_on_new_intent", 2);
                            intent.putExtra("key_result_code", 1);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("response", contact);
                            // Result code 1 marks a single contact; the confirm button uses 2 for
                            // a list.
                            getActivity().setResult(1, intent);
                            getActivity().finish();
                        }

                    }
                    // Returning false leaves the click unconsumed after the result is sent.
                    return false;
                }
            });
        }
        // Puts the list into its refreshing state once the header is ready; the pull-down listener
        // above is what requests contacts.
        contactListView.setHeaderInitCompleteListener(new PullToRefreshBase.OnHeaderInitCompleteListener() {
            @Override
            public void onFinish() {
                contactListView.setRefreshing();
            }
        });

        // The adapter gets the same groups list and calls back into this fragment for child, group
        // and sign taps.
        groupAdapter = new ContactsExpandableAdapter(getActivity(), groups, this.chooseArg.isMultiMode, this.chooseArg.needSign);
        groupAdapter.setListener(this);
        expandableListView.setAdapter(groupAdapter);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Caps the selection: 500 contacts still pass, 501 shows a toast and nothing is
                // sent.
                if(selectedContacts.size() > 500) {
                    Toast.makeText(getActivity(), "选择人数不能超过500人！", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (selectedContacts != null) {
                    if (searchMode) {
                        Intent intent = new Intent(getActivity(), returnClass);
                        // The list and signUserNames are sent as Serializable extras. Result code
                        // 2 marks a multi-contact answer, both in search mode and through
                        // setResult.
                        intent.putExtra("response", (Serializable) selectedContacts);
                        intent.putExtra("key_result_code", 2);
                        intent.putExtra("type_key_on_new_intent", 2);
                        intent.putExtra("key_sign_contacts", (Serializable) signUserNames);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("response", (Serializable) selectedContacts);
                        intent.putExtra("key_sign_contacts", (Serializable) signUserNames);
                        getActivity().setResult(2, intent);
                        getActivity().finish();
                    }
                }
            }
        });
    }

    /**
     * Handles each finished contact load on the main thread. Refresh state and the busy indicator
     * are reset first, whether or not the load succeeded.
     */
    public void onEventMainThread(GetContactsEvent event) {
        contactListView.onRefreshComplete();
        // Set even on failure, so any later pull-down passes isRefresh true.
        dataLoaded = true;
        ((LbBaseActivity) getActivity()).dismissBusyIndicator();
        if (event.isSucc) {
            selectedHeadIconParent.setVisibility(View.VISIBLE);
            contactListView.clearErrorMsg();

            groups.clear();

            // applyContactStates marks checked, creator and sign flags on the new items before
            // they are shown.
            groups.addAll(applyContactStates(event.data));
            // An empty result shows the empty hint; otherwise the keyword is handed over and every
            // group is expanded.
            if (groups.isEmpty()) {
                contactListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                contactListView.getErrorView().setClickable(true);
                contactListView.setErrorMsg(R.drawable.hint_content_empty, "没有搜索到联系人", null);
                groupAdapter.notifyDataSetChanged();
            } else {
                groupAdapter.setKeyWord(keyword);
                groupAdapter.notifyDataSetChanged();
                expandAllGroups(expandableListView, groups.size());
            }
            firstLoad = false;
            if (this.chooseArg.isMultiMode) {
                //如果已经有选中的
                if (!selectedContacts.isEmpty()) {
                    userUuidMap.clear();
                    for (ContactEntity.BvContactsGroup group : groups) {
                        List<ContactEntity.CoUserInfoItem> items = group.contactItems;
                        if (items != null) {
                            for (ContactEntity.CoUserInfoItem item : items) {
                                for (ContactEntity.CoUserInfoItem selectedItem : selectedContacts) {
                                    if (selectedItem.equals(item)) {
                                        selectedItem.uuid = item.uuid;
                                        userUuidMap.put(selectedItem.username, selectedItem.uuid);
                                    }
                                }
                            }
                        }
                    }
                }

                // The head strip and the count label are refreshed after every multi-mode load,
                // e.g. three selected gives "确定(3)".
                selectedHeadIconAdapter.notifyDataSetChanged();
                confirmButton.setText(String.format("确定(%d)", selectedContacts.size()));
            }
        } else {
            // A failure with nothing on screen shows the network error view, whose retry pulls
            // again. If groups are already shown, the old list stays and only a toast appears.
            if (groups.isEmpty()) {
                contactListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                contactListView.setErrorMsg(R.drawable.hint_net_error, event.errMsg, new PullToRefreshBase.OnRetryListener() {
                    @Override
                    public void onNetRetry() {
                        contactListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        contactListView.setRefreshing();
                    }
                });
            } else {
                Toast.makeText(getActivity(), event.errMsg, Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onChildCheck(int groupPosition, int childPosition, View checkImg) {
        // Toggles one contact in multi mode. The adapter passes the check image so it can be
        // updated here without a full rebuild.
        ContactEntity.BvContactsGroup group = groups.get(groupPosition);
        ContactEntity.CoUserInfoItem contact = group.contactItems.get(childPosition);

        ImageView iv = (ImageView) checkImg;

        contact.isChecked = !contact.isChecked;
        iv.setImageResource(contact.isChecked ? R.drawable.comp_list_check : R.drawable.comp_list_uncheck);

        // Unchecking drops the name. Checking adds it once and records uuid and role in the static
        // maps, which keep old entries after an uncheck.
        if (checkedUserNames.contains(contact.username) && !contact.isChecked) {
            checkedUserNames.remove(contact.username);
        }
        else if (contact.isChecked) {
            if (!checkedUserNames.contains(contact.username)) {
                checkedUserNames.add(contact.username);
            }
            userUuidMap.put(contact.username, contact.uuid);
            userRoleMap.put(contact.username, contact.role);
        }

        // Recomputes the group box from its children; the adapter is refreshed only when the
        // group's state actually changes.
        boolean isGroupCheck = isGroupChecked(groups, group.groupName);

        //影响了组里面的数据
        if (isGroupCheck != group.isChecked) {
            group.isChecked = !group.isChecked;
            groupAdapter.notifyDataSetChanged();
        }

        if (this.chooseArg.isMultiMode) {
            if (contact.isChecked) {
                if (!selectedContacts.contains(contact)) {
                    selectedContacts.add(contact);
                }
            } else {
                // Unchecking also clears the sign mark, since onSignClick accepts only checked or
                // creator contacts.
                signUserNames.remove(contact.username);
                if (contact.isSign) {
                    contact.isSign = false;
                    groupAdapter.notifyDataSetChanged();
                }
                if (selectedContacts.contains(contact)) {
                    selectedContacts.remove(contact);
                }
            }
            selectedHeadIconAdapter.notifyDataSetChanged();
            confirmButton.setText(String.format("确定(%d)", selectedContacts.size()));
        }


    }

    @Override
    public void onGroupCheck(int groupPosition, View checkImg) {
        // Toggles a whole group and sets every child to the group's new state.
        ContactEntity.BvContactsGroup group = groups.get(groupPosition);
        group.isChecked = !group.isChecked;

        for (ContactEntity.CoUserInfoItem item : group.contactItems) {
            item.isChecked = group.isChecked;

            // The name lists, maps and selectedContacts change only in multi mode; in single mode
            // just the check flags change.
            if (this.chooseArg.isMultiMode) {
                if (item.isChecked) {
                    if (!checkedUserNames.contains(item.username)) {
                        checkedUserNames.add(item.username);
                    }
                    userUuidMap.put(item.username, item.uuid);
                    userRoleMap.put(item.username, item.role);

                    // Creators are checked with the group but are not added to selectedContacts,
                    // so they never appear in the head strip this way.
                    if (!selectedContacts.contains(item) && !creators.contains(item.username)) {
                        selectedContacts.add(item);
                    }
                } else {
                    signUserNames.remove(item.username);
                    checkedUserNames.remove(item.username);
                    if (item.isSign) {
                        item.isSign = false;
                    }
                    if (selectedContacts.contains(item)) {
                        selectedContacts.remove(item);
                    }
                }
            }
        }

        // One adapter refresh after the loop redraws every child and the group box at once.
        groupAdapter.notifyDataSetChanged();


        if (this.chooseArg.isMultiMode) {
            selectedHeadIconAdapter.notifyDataSetChanged();
            confirmButton.setText(String.format("确定(%d)", selectedContacts.size()));
        }
    }

    @Override
    public void onSignClick(int groupPosition, int childPosition, View selectFlagImg) {
        ContactEntity.BvContactsGroup group = groups.get(groupPosition);
        ContactEntity.CoUserInfoItem contact = group.contactItems.get(childPosition);

        // Sign marks can be toggled only on checked contacts or creators; a tap on any other row
        // does nothing.
        if (!contact.isChecked && !contact.isCreater) return;

        TextView iv = (TextView) selectFlagImg;

        contact.isSign = !contact.isSign;
        // The passed view is updated at once, so no adapter refresh is needed for a sign toggle.
        iv.setBackground(getResources().getDrawable(contact.isSign ? R.drawable.shape_need_sign : R.drawable.shape_not_need_sign));

        if (contact.isSign) {
            if (!signUserNames.contains(contact.username)) {
                signUserNames.add(contact.username);
            }
        } else {
            signUserNames.remove(contact.username);
        }
    }

    /**
     * 计算工作组是否选中
     */
    private boolean isGroupChecked(List<ContactEntity.BvContactsGroup> contactsGroups, String groupName) {
        // Finds the first group with this name, then reports true only when every child is
        // checked. An empty group gives false. For children checked, checked, unchecked it returns
        // false on the third.
        ContactEntity.BvContactsGroup group = null;
        for (ContactEntity.BvContactsGroup item : contactsGroups) {
            if (item.groupName.equals(groupName)) {
                group = item;
                break;
            }
        }

        List<ContactEntity.CoUserInfoItem> contacts = group.contactItems;
        boolean isGroupCheck = false;
        for (ContactEntity.CoUserInfoItem item : contacts) {
            if (!item.isChecked) {
                isGroupCheck = false;
                return isGroupCheck;
            }

            isGroupCheck = true;
        }
        return isGroupCheck;
    }

    /**
     * 展开所有组
     *
     * @param count 组个数
     */
    private void expandAllGroups(ExpandableListView expandListView, int count) {
        // Nothing is done for zero groups.
        if (count <= 0)
            return;
        // Removing the indicator arrow suits groups that always stay open.
        expandListView.setGroupIndicator(null);
        for (int position = 0; position < count; position++) {
            // Each group is collapsed before it is expanded so its children are laid out again
            // after the data change.
            expandListView.collapseGroup(position);
            expandListView.expandGroup(position);
        }
    }

    @Override
    public void onSelect(int position) {

        // Ignores stale taps beyond the list: with three selected, position 3 fails 3 < 4 and
        // returns.
        if (selectedContacts.size() < position + 1) {
            return;
        }

        ContactEntity.CoUserInfoItem cancelItem = selectedContacts.get(position);
        //判断,需要去掉之后把保持的组移除掉
        String groupRole = cancelItem.role;

        selectedContacts.remove(cancelItem);

        checkedUserNames.remove(cancelItem.username);
        if (signUserNames.contains(cancelItem.username)) {
            signUserNames.remove(cancelItem.username);
        }

        //重新赋值选择
        ContactEntity.BvContactsGroup groupTmp = null;
        for (ContactEntity.BvContactsGroup group : groups) {
            if (group.groupName.equals(groupRole)) {
                groupTmp = group;
                break;
            }
        }

        if (groupTmp != null) {
            List<ContactEntity.CoUserInfoItem> items = groupTmp.contactItems;
            for (ContactEntity.CoUserInfoItem item : items) {
                // Matches by username, since the removed entry may be a placeholder rather than
                // the list's own item.
                if (item.username.equals(cancelItem.username)) {
                    item.isChecked = false;
                    item.isSign = false;
                    break;
                }
            }
            // The group box is recomputed after the child is cleared, so a fully checked group
            // turns unchecked.
            groupTmp.isChecked = isGroupChecked(groups, groupRole);
            groupAdapter.notifyDataSetChanged();
        }

        selectedHeadIconAdapter.notifyDataSetChanged();
        confirmButton.setText(String.format("确定(%d)", selectedContacts.size()));
    }

    /**
     * Builds the job's parameters from the current department, keyword and refresh flag; the
     * answer comes back as GetContactsEvent.
     */
    private void loadContacts(boolean isRefresh) {
        GetContactsEvent.Param param = new GetContactsEvent.Param();
        param.deptId = deptId;
        param.keyword = keyword;
        param.isRefresh = isRefresh;
        startJob(new GetContactsJob(param));
    }

    private List<ContactEntity.BvContactsGroup> applyContactStates(List<ContactEntity.BvContactsGroup> contactsGroups) {
        // Single mode shows the list as loaded and skips all state marking.
        if (!this.chooseArg.isMultiMode) {
            return contactsGroups;
        }

        //把以前选择的清理掉
        Iterator<String> it = signUserNames.iterator();
        while (it.hasNext()) {
            String username = it.next();
            if (!creators.contains(username) && !checkedUserNames.contains(username)) {
                it.remove();
            }
        }

        for (int i = 0; i < contactsGroups.size(); i++) {
            ContactEntity.BvContactsGroup group = contactsGroups.get(i);

            for (int j = 0; j < group.contactItems.size(); j++) {
                ContactEntity.CoUserInfoItem user = group.contactItems.get(j);
                // Creators are shown checked and flagged as creators; other checked names get only
                // the check, and sign names get the sign mark.
                if (creators.contains(user.username)) {
                    user.isChecked = true;
                    user.isCreater = true;
                }

                if (checkedUserNames.contains(user.username)) {
                    user.isChecked = true;
                }

                if (signUserNames.contains(user.username)) {
                    user.isSign = true;
                }
            }

            // Only sets a group's flag, never clears it, so a group is marked checked once all its
            // loaded children are checked.
            if (isGroupChecked(contactsGroups, group.groupName)) {
                group.isChecked = true;
            }

        }

        //第一次加载
        if (firstLoad) {
            // Builds name-only entries for the head strip from preset selections; uuid and role
            // come from the static maps and stay null for unknown names.
            for (String username : checkedUserNames) {
                ContactEntity.CoUserInfoItem iconUser = new ContactEntity.CoUserInfoItem();
                iconUser.username = username;
                iconUser.isChecked = true;
                iconUser.isSign = signUserNames.contains(username);
                iconUser.uuid = userUuidMap.get(username);
                iconUser.role = userRoleMap.get(username);
                if (!selectedContacts.contains(iconUser)) {
                    selectedContacts.add(iconUser);
                }
            }

        }

        confirmButton.setEnabled(true);
        return contactsGroups;
    }

    public void search(String keyword) {
        this.keyword = keyword;
        this.searchMode = true;
        // Marks data as loaded so the refresh below passes isRefresh true to the job.
        dataLoaded = true;

        contactListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Starting the refresh runs the pull-down path with the new keyword.
        contactListView.setRefreshing();
    }

    /**
     * Falls back to the username when realName is null or empty: ("u1", "") gives "u1", ("u1",
     * "R") gives "R".
     */
    public static String displayName(String username, String realName) {
        String displayName;
        if (realName != null && !realName.equals("")) {
            displayName = realName;
        } else {
            displayName = username;
        }
        return displayName;
    }

    /**
     * Same fallback, but a real name is followed by the account in parentheses: ("u1", "R") gives
     * "R(u1)".
     */
    public static String displayNameWithAccount(String username, String realName) {
        String displayName;
        if (realName != null && !realName.equals("")) {
            displayName = String.format("%s(%s)", realName, username);
        } else {
            displayName = username;
        }
        return displayName;
    }
}
