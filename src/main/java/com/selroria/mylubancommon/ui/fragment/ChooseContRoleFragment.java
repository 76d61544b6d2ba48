/*
 * Shows contacts grouped by role for picking, in single- or multi-choice mode, with optional
 * per-contact "needs signature" flags. A pull-to-refresh starts GetContactRoleJob, and
 * onEventMainThread receives its ContactResponseResult. It caches the role groups and calls
 * refreshContactList, which turns them into a flat list of role headers (item type 1) each
 * followed by its contacts (item type 2). The lists selectedInfos and signUserIds are the
 * selection state. Row clicks, role clicks and sign clicks change them, and those changes are
 * mirrored to the activity's organisation fragment. The organisation side calls back through
 * selectOrganContact, syncOrganSignState and clearContactCheck to keep both views in step.
 */
package com.selroria.mylubancommon.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import listener.OnItemClickListener;

import app.util.SoftKeyboardHelper;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.mylubancommon.R;
import com.selroria.mylubancommon.events.ContactResponseResult;
import com.selroria.mylubancommon.events.GetContactsRoleEvent;
import com.selroria.mylubancommon.jobs.GetContactRoleJob;
import com.selroria.mylubancommon.ui.activity.BaseChooseContactActivity;
import com.selroria.mylubancommon.ui.adapter.ChooseContactAdapter;
import com.selroria.mylubancommon.ui.adapter.ChooseContactOrganAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import core.AppContext;

/**
 * <p/>
 * 选择联系人(按角色分组)界面
 */
public class ChooseContRoleFragment extends BVLazyLoadingFragment {


    private MaterialRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout parentLayout;
    private ChooseContactAdapter adapter;

    /**
     * Role groups from the last successful response. refreshContactList prunes filtered contacts
     * from them in place, and each rebuild of the displayed list reads from them.
     */
    private ArrayList<ContactResponseResult.ContactUser> contactUsers = new ArrayList<>();
    /**
     * Current search text. An empty string means every group is shown unfiltered.
     */
    private String keyword = "";
    //已选择的联系人
    protected ArrayList<ChooseContactAdapter.ContactInfo> selectedInfos = new ArrayList<>();
    //过滤的联系人
    protected ArrayList<ContactResponseResult.Contact> filterContacts = new ArrayList<>();
    //创建用户
    protected ArrayList<ContactResponseResult.Contact> createUsers = new ArrayList<>();
    //需要签名的用户ID
    protected ArrayList<String> signUserIds = new ArrayList<>();
    //是否单选
    protected boolean singleChoice = false;
    //是否需要签名
    protected boolean needSign = false;
    //部门ID
    protected String deptId = "";
    /**
     * Sent with the request only when nodeType is 3, see onRefresh.
     */
    private String nodeId;
    private int nodeType;
    /**
     * Read by the delayed runnable in onKeyboardHide, so a keyboard that reappears within the
     * delay cancels the focus move.
     */
    private boolean keyboardShown;




    public static ChooseContRoleFragment newInstance(Bundle bundle) {
        ChooseContRoleFragment fragment = new ChooseContRoleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    public View CreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // readArguments must run before initViews, because the adapter is built from singleChoice
        // and needSign and the refresh listener reads deptId and nodeType.
        View view = inflater.inflate(R.layout.fragment_choose_contact_role,container,false);
        readArguments();
        bindViews(view);
        initViews();
        return view;
    }


    private void readArguments() {
        Bundle bundle = getArguments();
        // Each present bundle replaces the field defaults. A missing list key comes back as null
        // and overwrites the empty list, and missing booleans read as false.
        if (bundle != null) {
            createUsers = bundle.getParcelableArrayList("create_user_list");
            selectedInfos = bundle.getParcelableArrayList("select_user_list");
            filterContacts = bundle.getParcelableArrayList("filter_user_list");
            signUserIds = bundle.getStringArrayList("sign_user_list");
            needSign = bundle.getBoolean("need_sign");
            singleChoice = bundle.getBoolean("is_single_chioce");
            deptId = bundle.getString("dept_id");
            nodeId = bundle.getString("node_id");
            nodeType = bundle.getInt("node_type");
        }
    }

    private void bindViews(View view) {
        refreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.mrl_choose_contact);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_choose_contact);
        parentLayout = (LinearLayout) view.findViewById(R.id.ll_parent_layout);
    }


    private void initViews() {

        // In single choice the activity's selected-contacts area is hidden from the start.
        // onEventMainThread hides it again after each successful load.
        if (singleChoice) {
            if (getActivity() != null && getActivity() instanceof BaseChooseContactActivity) {
                ((BaseChooseContactActivity) getActivity()).setSelectedVisibility(View.GONE);
            }
        }

        //设置下拉刷新
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {

                // deptId is always sent. nodeId and nodeType are added only when nodeType equals
                // 3; otherwise they stay at the RequestParam defaults.
                GetContactsRoleEvent.RequestParam requestParam = new GetContactsRoleEvent.RequestParam();
                requestParam.deptId = deptId;
                if (nodeType == 3) {
                    requestParam.nodeId = nodeId;
                    requestParam.nodeType = nodeType;
                }

                startJob(new GetContactRoleJob(requestParam));
            }
        });

        if (getActivity() != null && getActivity() instanceof BaseChooseContactActivity) {
            SoftKeyboardHelper.getInstance().registerListener(getActivity(), new SoftKeyboardHelper.KeyboardChangeListener() {
                // 键盘显示
                @Override
                public void onKeyboardShow(int keyboardHeight) {
                    keyboardShown = true;
                }

                // 键盘隐藏
                @Override
                public void onKeyboardHide(int keyboardHeight) {
                    keyboardShown = false;
                    // Waits 500 ms before moving focus. If the keyboard shows again in that
                    // window, keyboardShown is true and the runnable returns early.
                    AppContext.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (keyboardShown) return;
                            if (getActivity() != null && getActivity() instanceof BaseChooseContactActivity) {
                                View focusedView = getActivity().getCurrentFocus();
                                // Focus is moved to parentLayout only when it doesn't already hold
                                // focus, which takes focus away from any field that held it while
                                // the keyboard was up.
                                if (!parentLayout.equals(focusedView)) {
                                    parentLayout.requestFocus();
                                    parentLayout.setFocusable(true);
                                    parentLayout.setFocusableInTouchMode(true);
                                }
                            }
                        }
                    }, 500);
                }
            });
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with no data. Rows arrive through setNewData in refreshContactList or
        // onEventMainThread.
        adapter = new ChooseContactAdapter(null, singleChoice, needSign);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MultiItemEntity multiItem = (MultiItemEntity) adapter.getItem(position);
                // The casts below depend on refreshContactList putting only RoleItem objects at
                // type 1 and ContactInfo objects at type 2.
                switch (multiItem.getItemType()) {
                    // 角色
                    case 1:
                        ChooseContactAdapter.RoleItem roleItem = (ChooseContactAdapter.RoleItem) multiItem;
                        if (roleItem.isExpanded()) {
                            // The false argument is passed the same way to both collapse and
                            // expand.
                            adapter.collapse(position, false);
                        } else {
                            adapter.expand(position, false);
                        }
                        break;
                    // 联系人
                    case 2:

                        ChooseContactAdapter.ContactInfo contactInfo = (ChooseContactAdapter.ContactInfo) multiItem;
                        // The new state is the opposite of the row's current state.
                        // updateContactCheck applies it locally first, then the organisation
                        // fragment is told of the same change.
                        boolean check = !contactInfo.checked;

                        updateContactCheck(contactInfo, check);

                        if (getActivity() != null && getActivity() instanceof BaseChooseContactActivity) {
                            ((BaseChooseContactActivity) getActivity()).getOrganFragment().onContactChecked(contactInfo,check);
                        }

                        break;
                    default:
                        break;
                }
            }
        });

        //点击角色记录#各个联系人数据变化
        adapter.setRoleClickListener(new ChooseContactAdapter.RoleClickListener() {
            @Override
            public void onRoleClick(ChooseContactAdapter.RoleItem roleItem) {

                // One click sets every child to the opposite of the role's current checked state.
                // For example, a role that is checked because all its contacts are selected
                // unchecks all of them.
                boolean check = !roleItem.checked;
                for (ChooseContactAdapter.ContactInfo contactInfo : roleItem.getSubItems()){
                    // Disabled contacts (selected creators, see refreshContactList) keep their
                    // checked state. When unchecking, they still lose their signature flag in the
                    // else branch below.
                    if(contactInfo.enabled){

                        if (getActivity() != null && getActivity() instanceof BaseChooseContactActivity) {
                            ((BaseChooseContactActivity) getActivity()).getOrganFragment().onContactChecked(contactInfo, check);
                        }


                        if(check){
                            contactInfo.checked = true;
                            // The selected view is refreshed only when a contact is newly added,
                            // so contacts that were already selected cause no extra refresh.
                            if(!selectedInfos.contains(contactInfo)){
                                selectedInfos.add(contactInfo);
                                if(getActivity() != null && getActivity() instanceof BaseChooseContactActivity){
                                    ((BaseChooseContactActivity)getActivity()).refreshSelectedView();
                                }
                            }
                        }else{

                            // Unchecking a contact also drops its signature request, so
                            // signUserIds never keeps a user whose row is unchecked here.
                            if(needSign && signUserIds.contains(contactInfo.userName)){
                                signUserIds.remove(contactInfo.userName);
                            }
                            contactInfo.needSign = false;

                            contactInfo.checked = false;
                            selectedInfos.remove(contactInfo);

                            if(getActivity() != null && getActivity() instanceof BaseChooseContactActivity){
                                ((BaseChooseContactActivity)getActivity()).refreshSelectedView();
                            }
                        }

                    }else{

                        if(!check){
                            if(needSign && signUserIds.contains(contactInfo.userName)){
                                signUserIds.remove(contactInfo.userName);
                            }
                            contactInfo.needSign = false;
                        }
                    }
                }

                // Set after the loop, so the role shows checked even if some disabled children
                // stayed unchecked.
                roleItem.checked = check;
                adapter.notifyDataSetChanged();
            }
        });

        //点击需要签名
        adapter.setSignClickListener(new ChooseContactAdapter.SignClickListener() {
            @Override
            public void onSignClick(ChooseContactAdapter.ContactInfo contactInfo, View view) {
                // The toggle is ignored only for an unchecked contact that is enabled. A checked
                // contact, or a disabled one, can have its flag changed.
                if(!contactInfo.checked && contactInfo.enabled){
                    return;
                }

                TextView checkSignIv = (TextView) view;
                int bgResId;

                contactInfo.needSign = !contactInfo.needSign;
                if(contactInfo.needSign){
                    bgResId = R.drawable.shape_need_sign;
                }else{
                    bgResId = R.drawable.shape_not_need_sign;
                }

                // The button's background is swapped directly, so the row shows the new state
                // without a full adapter refresh.
                checkSignIv.setBackground(getResources().getDrawable(bgResId));


                // signUserIds holds each user name at most once. The contains checks stop
                // duplicates on adding and skip removing absent names.
                if(contactInfo.needSign){
                    if(!signUserIds.contains(contactInfo.userName)){
                        signUserIds.add(contactInfo.userName);
                    }

                }else{
                    if(signUserIds.contains(contactInfo.userName)){
                        signUserIds.remove(contactInfo.userName);
                    }
                }

                ((BaseChooseContactActivity)getActivity()).getOrganFragment().onContactSignChanged(contactInfo, contactInfo.needSign);
            }
        });
    }

    @Override
    public void initData() {
        // Starts the first load by triggering the refresh listener, which runs GetContactRoleJob;
        // the result arrives in onEventMainThread.
        refreshLayout.autoRefresh();
    }

    //获取选择的联系人
    private ArrayList<ContactResponseResult.Contact> toSelectedContacts(ArrayList<ChooseContactAdapter.ContactInfo> selectedContacts){
        ArrayList<ContactResponseResult.Contact> selects = new ArrayList<>();


        // Builds a new Contact from each selected entry's avatar, user name and real name, in
        // selection order. This is the list handed back through finishWithResult.
        for(ChooseContactAdapter.ContactInfo info : selectedContacts){
            if(!selects.contains(info)){
                ContactResponseResult.Contact contact = new ContactResponseResult.Contact(info.avatarUuid, info.userName, info.realName);
                selects.add(contact);
            }
        }


        return selects;
    }


    //设置筛选关键字
    public void setSearchKeyword(String keyword){
        this.keyword = keyword;
        refreshContactList();
    }

    //刷新联系人列表
    private void refreshContactList(){
        // Turns a null keyword into an empty string, so the lowercase matching below never runs on
        // null.
        if(TextUtils.isEmpty(keyword)){
            keyword = "";
        }

        //去除已过滤的联系人
        for (ContactResponseResult.ContactUser contactUser : contactUsers) {
            // The i-- keeps the index on the element that moved into the removed slot. For
            // example, with users [A, B, C] and B filtered, i=1 removes B, i drops to 0, and the
            // next pass checks C at index 1.
            for (int i = 0; contactUser.users != null && i < contactUser.users.size(); i++) {
                if (filterContacts.contains(contactUser.users.get(i))) {
                    contactUser.users.remove(i);
                    i--;
                }
            }
        }

        List<MultiItemEntity> groups = new ArrayList<>();
        for (ContactResponseResult.ContactUser group : contactUsers) {
            // Groups left empty after filtering get no role header at all.
            if (group.users == null || group.users.isEmpty()) {
                continue;
            }

            // With no keyword every group is shown in full. Each role header is added expanded and
            // followed directly by its contacts, so the flat list matches the header-then-children
            // order that the expandable adapter uses.
            if (TextUtils.isEmpty(keyword)) {

                ChooseContactAdapter.RoleItem roleItem = new ChooseContactAdapter.RoleItem(group.role);
                roleItem.setExpanded(true);
                groups.add(roleItem);

                boolean roleCheck = true;
                for (ContactResponseResult.Contact user : group.users) {
                    ChooseContactAdapter.ContactInfo contHelper = new ChooseContactAdapter.ContactInfo(
                            user.portraitUuid, user.userName, user.realName);

                    // Checked state is restored by asking selectedInfos.contains about a freshly
                    // built object. This depends on ContactInfo's equals, not on object identity.
                    if (selectedInfos.contains(contHelper)) {
                        contHelper.checked = true;

                        //是否已设置为创建者
                        if(createUsers.contains(user)){
                            // A selected contact who is also a creator is disabled both in the new
                            // row and in the stored selected entry, so role-level toggling in
                            // onRoleClick leaves it alone.
                            contHelper.enabled = false;

                            ChooseContactAdapter.ContactInfo info = selectedInfos.get(selectedInfos.indexOf(contHelper));
                            info.enabled = false;
                        }
                        //是否已设置需要签名
                        if(needSign && signUserIds.contains(user.userName)){
                            contHelper.needSign = true;
                        }
                    }else{
                        roleCheck = false;
                    }
                    groups.add(contHelper);
                    roleItem.addSubItem(contHelper);
                }
                // A role shows checked only if every contact listed under it is selected. One
                // unselected contact clears it.
                roleItem.checked = roleCheck;
            } else {
                // When the keyword matches the role name, case-insensitively, the whole group is
                // shown exactly as in the unfiltered case.
                if (group.role.toLowerCase().contains(keyword.toLowerCase())) {

                    ChooseContactAdapter.RoleItem roleItem = new ChooseContactAdapter.RoleItem(group.role);
                    roleItem.setExpanded(true);
                    groups.add(roleItem);

                    boolean roleCheck = true;
                    for (ContactResponseResult.Contact user : group.users) {
                        ChooseContactAdapter.ContactInfo contHelper = new ChooseContactAdapter.ContactInfo(
                                user.portraitUuid, user.userName, user.realName);

                        if (selectedInfos.contains(contHelper)) {
                            contHelper.checked = true;

                            //是否已设置为创建者
                            if(createUsers.contains(user)){
                                contHelper.enabled = false;

                                ChooseContactAdapter.ContactInfo info = selectedInfos.get(selectedInfos.indexOf(contHelper));
                                info.enabled = false;
                            }
                            //是否已设置需要签名
                            if(this.needSign && signUserIds.contains(user.userName)){
                                contHelper.needSign = true;
                            }
                        } else{
                            roleCheck = false;
                        }
                        groups.add(contHelper);
                        roleItem.addSubItem(contHelper);
                    }
                    roleItem.checked = roleCheck;

                } else {
                    List<ChooseContactAdapter.ContactInfo> matchedUsers = new ArrayList<>();
                    boolean roleCheck = true;
                    for (ContactResponseResult.Contact user : group.users) {
                        // Otherwise only contacts whose userName or realName contains the keyword
                        // are kept. For example, keyword "li" under a role named "Engineer" keeps
                        // user "liwei" and drops "zhang".
                        if (user.userName.toLowerCase().contains(keyword.toLowerCase())
                                || user.realName.toLowerCase().contains(keyword.toLowerCase())) {
                            ChooseContactAdapter.ContactInfo contHelper = new ChooseContactAdapter.ContactInfo(
                                    user.portraitUuid, user.userName, user.realName);
                            if (selectedInfos.contains(contHelper)) {
                                contHelper.checked = true;

                                //是否已设置为创建者
                                if(createUsers.contains(user)){
                                    contHelper.enabled = false;

                                    ChooseContactAdapter.ContactInfo info = selectedInfos.get(selectedInfos.indexOf(contHelper));
                                    info.enabled = false;
                                }
                                //是否已设置需要签名
                                if(this.needSign && signUserIds.contains(user.userName)){
                                    contHelper.needSign = true;
                                }
                            } else{
                                roleCheck = false;
                            }
                            matchedUsers.add(contHelper);
                        }
                    }

                    // The header is created only when something matched. Its checked state is
                    // worked out over the matched contacts only, so hidden members don't affect
                    // it.
                    if (!matchedUsers.isEmpty()) {

                        ChooseContactAdapter.RoleItem roleItem = new ChooseContactAdapter.RoleItem(group.role);
                        roleItem.setExpanded(true);
                        roleItem.setSubItemList(matchedUsers);
                        roleItem.checked = roleCheck;

                        groups.add(roleItem);
                        groups.addAll(matchedUsers);
                    }
                }
            }

        }
        // The keyword is handed to the adapter on every rebuild, including an empty one.
        adapter.setKeyword(keyword);
        // An empty result, from filtering or from groups that all emptied, shows the "no matching
        // people" hint instead of rows.
        if (groups.isEmpty()) {
            adapter.setNewData(null);
            // 无搜索结果
            if (getActivity() != null && getActivity() instanceof BaseChooseContactActivity) {
                adapter.setErrorMsg(getActivity(), R.drawable.hint_content_empty, "没有搜索到相关人员", null);
            }
        } else {
            // Raw cast: every entry added above is a RoleItem or a ContactInfo, which the click
            // handlers read back as MultiItemEntity.
            adapter.setNewData(groups);
        }
    }

    /**
     * Delivered through the event bus, which this fragment opts into with shouldRegisterEventBus.
     * The refresh spinner is stopped first, whatever the outcome.
     */
    public void onEventMainThread(ContactResponseResult result) {
        refreshLayout.finishRefresh();
        if (result.isSucc) {
            // A successful but empty response clears the list and shows the server's message with
            // the empty-content hint. The cached contactUsers are left as they were.
            if (result.userList == null || result.userList.isEmpty()) {
                adapter.setNewData(null);
                if (getActivity() != null && getActivity() instanceof BaseChooseContactActivity) {
                    adapter.setErrorMsg(getActivity(), R.drawable.hint_content_empty, result.getErrMsg(), null);
                }
                return;
            }

            // The cache is replaced, not merged, so each refresh reflects only the latest
            // response.
            contactUsers.clear();

            contactUsers.addAll(result.userList);
            refreshContactList();

            // The selected area is shown after every successful load, then hidden again at once in
            // single-choice mode.
            if (getActivity() != null && getActivity() instanceof BaseChooseContactActivity) {
                ((BaseChooseContactActivity) getActivity()).setSelectedVisibility(View.VISIBLE);
            }

            if (singleChoice) {
                if (getActivity() != null && getActivity() instanceof BaseChooseContactActivity) {
                    ((BaseChooseContactActivity) getActivity()).setSelectedVisibility(View.GONE);
                }
            }

        } else if (!result.isExceptionHandled) {
            // Failures that weren't already handled are split. Error code 1032 clears the list,
            // shows the data-empty hint and hides the selected area.
            if (result.errCode == 1032) {

                adapter.setNewData(null);
                if (getActivity() != null && getActivity() instanceof BaseChooseContactActivity) {
                    adapter.setErrorMsg(getActivity(), R.drawable.hint_data_empty, result.getErrMsg(), null);
                }

                if (getActivity() != null && getActivity() instanceof BaseChooseContactActivity) {
                    ((BaseChooseContactActivity) getActivity()).setSelectedVisibility(View.GONE);
                }
                return;
            }

            // Other failures show a retry hint only when no rows are on screen, and retry re-runs
            // the refresh. With rows already shown, they stay and a toast shows the error.
            if (adapter.getData().isEmpty()) {
                // 网络请求错误, 加载失败
                if (getActivity() != null && getActivity() instanceof BaseChooseContactActivity) {
                    adapter.setErrorMsg(getActivity(), R.drawable.hint_net_error, result.getErrMsg(), new BaseQuickAdapter.OnNetRetryListener() {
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

    //同步组织架构上是否需要签名
    public void syncOrganSignState(ChooseContactOrganAdapter.ContactInfo contactInfo, boolean isNeedSign){
        // Tracks whether the user was found among the displayed rows. If not, signUserIds is still
        // updated so the flag is restored when the rows are rebuilt.
        boolean contactIsIncurrentList = false;

        Iterator<MultiItemEntity> roleItemIterator = adapter.getData().iterator();
        while (roleItemIterator.hasNext()) {
            MultiItemEntity multiItem = roleItemIterator.next();
            // Only contact rows (type 2) are matched, by user name. The search stops at the first
            // match.
            if(multiItem.getItemType() != 2){
                continue;
            }

            ChooseContactAdapter.ContactInfo contactInfoTemp = (ChooseContactAdapter.ContactInfo)multiItem;
            if(!contactInfo.userName.equals(contactInfoTemp.userName)){
                continue;
            }
            contactIsIncurrentList = true;

            // The row's flag is set to the given state rather than toggled, so repeating the same
            // call changes nothing.
            contactInfoTemp.needSign = isNeedSign;

            if(contactInfoTemp.needSign){
                if(!signUserIds.contains(contactInfoTemp.userName)){
                    signUserIds.add(contactInfoTemp.userName);
                }
            }else{
                if(signUserIds.contains(contactInfoTemp.userName)){
                    signUserIds.remove(contactInfoTemp.userName);
                }
            }
            adapter.notifyDataSetChanged();
            break;
        }

        //选中的数据没在当前显示列表中
        if(!contactIsIncurrentList){
            if(isNeedSign){
                if(!signUserIds.contains(contactInfo.userName)){
                    signUserIds.add(contactInfo.userName);
                }
            }else{
                if(signUserIds.contains(contactInfo.userName)){
                    signUserIds.remove(contactInfo.userName);
                }
            }

        }


    }

    //同步组织架构上人员选择状态
    public void selectOrganContact(ChooseContactOrganAdapter.ContactInfo contactInfo, boolean check){
        // Looks for the displayed row with the same user name. If one is found, that object is
        // updated, so the list shows the change.
        ChooseContactAdapter.ContactInfo info = null;
        Iterator<MultiItemEntity> roleItemIterator = adapter.getData().iterator();
        while (roleItemIterator.hasNext()) {
            MultiItemEntity multiItem = roleItemIterator.next();

            if(multiItem.getItemType() != 2){
                continue;
            }

            ChooseContactAdapter.ContactInfo contactInfoTemp = (ChooseContactAdapter.ContactInfo)multiItem;
            if(!contactInfo.userName.equals(contactInfoTemp.userName)){
                continue;
            }
            info = contactInfoTemp;
            break;
        }

        if(info == null){ //如果选择的联系人不在当前视图中，构建虚拟人员信息
            info = new ChooseContactAdapter.ContactInfo();
            info.needSign = contactInfo.isNeedSign;
            info.userName = contactInfo.userName;
            info.realName = contactInfo.realName;
            info.avatarUuid = contactInfo.portraitUuid;
            info.checked = contactInfo.isChecked;
            info.enabled = contactInfo.isEnable;
        }

        updateContactCheck(info, check);
    }

    //更新选中状态
    private void updateContactCheck(ChooseContactAdapter.ContactInfo info, boolean check){
        if(info == null){
            return;
        }

        // In single choice the check argument is ignored. The selection is replaced by this one
        // contact and the activity is finished at once with it as the result.
        if (singleChoice) { //单选
            selectedInfos.clear();
            selectedInfos.add(info);

            if (getActivity() != null && getActivity() instanceof BaseChooseContactActivity) {
                ((BaseChooseContactActivity) getActivity()).finishWithResult(toSelectedContacts(selectedInfos));
            }
        } else {

            // In multi choice the row's state is set to check. Adding skips duplicates, and
            // removing also clears the signature request, as in the role toggle.
            info.checked = check;
            if(check){ //添加
                if(!selectedInfos.contains(info)){
                    selectedInfos.add(info);

                    if(getActivity() != null && getActivity() instanceof BaseChooseContactActivity){
                        ((BaseChooseContactActivity)getActivity()).refreshSelectedView();
                    }
                }
            }else{

                if(needSign && signUserIds.contains(info.userName)){
                    signUserIds.remove(info.userName);
                }
                info.needSign = false;

                selectedInfos.remove(info);
                if(getActivity() != null && getActivity() instanceof BaseChooseContactActivity){
                    ((BaseChooseContactActivity)getActivity()).refreshSelectedView();
                }
            }

            // The parent role is looked up again so its checked state can be worked out. If no
            // role row is found for the entry, the list is just refreshed.
            ChooseContactAdapter.RoleItem contactRole = (ChooseContactAdapter.RoleItem)adapter.getItem(adapter.getParentPosition(info));
            if(contactRole == null){
                adapter.notifyDataSetChanged();
                return;
            }

            boolean roleCheck = true;
            // The role becomes checked only when none of its children are unchecked. The loop
            // stops at the first unchecked child.
            for (ChooseContactAdapter.ContactInfo contactInfo : contactRole.getSubItems()){
                if(contactInfo.checked == false){
                    roleCheck = false;
                    break;
                }
            }
            contactRole.checked = roleCheck;

            adapter.notifyDataSetChanged();

        }
    }

    //清除已选择的联系人
    public void clearContactCheck(ChooseContactAdapter.ContactInfo info){
        // Walks the role headers and their children, not the flat rows, so contacts under
        // collapsed roles are found too.
        Iterator<MultiItemEntity> roleItemIterator = adapter.getData().iterator();
        roleLoop:
        while (roleItemIterator.hasNext()) {
            MultiItemEntity multiItem = roleItemIterator.next();
            if(multiItem.getItemType() != 1){
                continue;
            }

            ChooseContactAdapter.RoleItem roleItem = (ChooseContactAdapter.RoleItem)multiItem;

            Iterator<ChooseContactAdapter.ContactInfo> contactIterator = roleItem.getSubItems().iterator();
            while(contactIterator.hasNext()){
                ChooseContactAdapter.ContactInfo contactInfo = contactIterator.next();
                // The first equal contact is unchecked and its signature request dropped. Its role
                // is unchecked too, since at least one child is now unselected. The labelled break
                // then ends both loops.
                if(contactInfo.equals(info)){
                    contactInfo.checked = false;
                    if(signUserIds.contains(contactInfo.userName)){
                        signUserIds.remove(contactInfo.userName);
                    }
                    contactInfo.needSign = false;

                    roleItem.checked = false;
                    break roleLoop;
                }
            }
        }
        // Refreshes even when no match was found, which leaves the display unchanged.
        adapter.notifyDataSetChanged();
    }

}
