/*
 * Renders an approval-process node list in which each row shows a step number, a state icon and
 * either a role/post label or a horizontal list of approver users. convert picks the icon and the
 * content from approverType and approvalType, and setUserList builds a nested ApprovalUserAdapter
 * whose add callback opens ChooseContactActivity. The row that launched the picker is remembered
 * in mClickAddPosition, and onActivityResult writes the picked contacts back into that node, so
 * the add callback must run before the result arrives. getOptionNodeUsers and
 * judgeHaveOptionNodeEmpty read the edited nodes back for submission and validation.
 */
package com.selroria.libsecurity.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.selroria.libco.jobparam.ProcessEntity;
import com.selroria.libco.ui.adapter.ApprovalUserAdapter;
import com.selroria.mylubancommon.events.UserInfoEntity;
import com.selroria.libsecurity.R;
import com.selroria.libsecurity.jobparam.SecurityEntity;
import com.selroria.mylubancommon.events.ContactResponseResult;
import com.selroria.mylubancommon.ui.activity.ChooseContactActivity;

import java.util.ArrayList;
import java.util.List;

import listener.OnItemClickListener;

import app.session.UserSession;
import util.CollectionUtils;
import app.util.ProjectHelper;

/**
 * 审批流节点列表
 */
public class ReformProcessNodeAdapter extends BaseQuickAdapter<ProcessEntity.NodeFromForm, BaseViewHolder> {
    private String mDeptId;//项目id

    /**
     * Adapter position of the row whose add callback last fired; set in onAdd and read in
     * onActivityResult to find the node that receives the chosen contacts.
     */
    private int mClickAddPosition;

    /**
     * Request code passed to ChooseContactActivity; onActivityResult only handles results carrying
     * this code.
     */
    public static final int REQUEST_CODE_CHOOSECONTACT = 201;

    public ReformProcessNodeAdapter(int layoutResId, List<ProcessEntity.NodeFromForm> data, String dept) {
        super(layoutResId, data);
        mDeptId = dept;
    }


    /**
     * 获取可选节点的用户列表
     *
     * @return 用户列表
     */
    public List<SecurityEntity.NodeUsersBean> getOptionNodeUsers() {
        // Only nodes with approverType 3 that hold at least one user produce an entry; for example
        // a type-3 node with two users yields one bean carrying that node's approvalNodeId and a
        // two-element list of their userName values, while nodes of other types and empty type-3
        // nodes are skipped.
        List<SecurityEntity.NodeUsersBean> nodes = new ArrayList<>();

        List<ProcessEntity.NodeFromForm> data = getData();
        // Null or empty data returns the empty list rather than null.
        if (CollectionUtils.isEmpty(data)) {
            return nodes;
        }

        for(ProcessEntity.NodeFromForm nodeFromForm : data) {
            if (nodeFromForm.approverType == 3 && !CollectionUtils.isEmpty(nodeFromForm.approvalUserVos)) {
                SecurityEntity.NodeUsersBean node = new SecurityEntity.NodeUsersBean();
                node.approvalNodeId = nodeFromForm.approvalNodeId;

                List<String> approvalUsers = new ArrayList<>();
                for(ProcessEntity.ApprovalUsers users : nodeFromForm.approvalUserVos) {
                    approvalUsers.add(users.userName);
                }
                node.approvalUsers = approvalUsers;

                nodes.add(node);
            }
        }

        return nodes;
    }

    /**
     * Returns true as soon as any node with approverType 3 has a null or empty user list, which
     * getOptionNodeUsers would leave out; an empty adapter returns false.
     */
    public boolean judgeHaveOptionNodeEmpty() {
        List<ProcessEntity.NodeFromForm> data = getData();
        if (CollectionUtils.isEmpty(data)) {
            return false;
        }

        for(ProcessEntity.NodeFromForm nodeFromForm : data) {
            if (nodeFromForm.approverType == 3) {
                if (CollectionUtils.isEmpty(nodeFromForm.approvalUserVos)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The result is applied whenever the intent is non-null and the request code matches; the
     * node's whole approvalUserVos list is replaced by the chosen contacts, not merged with them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }

        if (requestCode == REQUEST_CODE_CHOOSECONTACT) {
            // mClickAddPosition must still point at the same node, so the list must not be
            // reordered between opening the picker and receiving the result.
            ProcessEntity.NodeFromForm nodeFromForm = getItem(mClickAddPosition);

            // A missing extra gives null, which contactConvertUsers turns into an empty list.
            ArrayList<ContactResponseResult.Contact> contacts = data.getParcelableArrayListExtra("selectContactListKey");
            nodeFromForm.approvalUserVos = contactConvertUsers(contacts);
            notifyItemChanged(mClickAddPosition);
        }
    }

    @Override
    protected void convert(final BaseViewHolder helper, ProcessEntity.NodeFromForm item) {
        // The step number shown is the holder position plus one, e.g. the third row shows "3".
        int position = helper.getAdapterPosition();

        helper.setText(R.id.tv_process_number, position + 1 + "");
        helper.setText(R.id.tv_process_name, item.approvalNodeName);

        // The connecting line is hidden on the last row only, since no node follows it.
        if (position == getData().size() - 1) {
            helper.setVisibility(R.id.iv_process_node_item_line, View.INVISIBLE);
        } else {
            helper.setVisibility(R.id.iv_process_node_item_line, View.VISIBLE);
        }

        // 审批状态相关图标
        if (position == 0) {
            // The first row gets the start icon whatever its approver or approval type.
            helper.setImageResource(R.id.iv_state, R.drawable.libco_process_type_start);
        } else {
            int approverType = item.approverType;
            // Role, post and optional nodes pick the or-sign or countersign icon from approvalType
            // alone; approvalType values other than 1 or 2 set no image in this branch.
            if (approverType == 0 || approverType == 2 || approverType == 3) {
                if (item.approvalType == 1) {
                    helper.setImageResource(R.id.iv_state, R.drawable.libco_process_type_orsign);
                } else if (item.approvalType == 2) {
                    helper.setImageResource(R.id.iv_state, R.drawable.libco_process_type_countersign);
                }
            } else if (approverType == 1 || approverType == 4) {
                // For user and self nodes the icon depends on the user count: zero or one user (a
                // null list counts as zero) shows the single icon, while two or more fall back to
                // approvalType.
                int userNum = (item.approvalUserVos == null ? 0 : item.approvalUserVos.size());

                if (userNum < 2) {
                    helper.setImageResource(R.id.iv_state, R.drawable.libco_process_type_single);
                } else {
                    if (item.approvalType == 1) {
                        helper.setImageResource(R.id.iv_state, R.drawable.libco_process_type_orsign);
                    } else if (item.approvalType == 2) {
                        helper.setImageResource(R.id.iv_state, R.drawable.libco_process_type_countersign);
                    }
                }
            }
        }

        if (position == 0) {
            // The first row shows the current user as its only approver, without an add button.
            setCurUserToUserList(helper);
        } else {
            int approverType = item.approverType;
            if (approverType == 0) {
                //角色
                helper.setVisibility(R.id.rv_users, View.GONE);
                TextView rolePostTv = helper.getView(R.id.tv_role_post);
                rolePostTv.setVisibility(View.VISIBLE);
                List<ProcessEntity.ApprovalRoles> roleList = item.approvalRoleVos;
                // The label stays empty when there are no roles; otherwise each name is followed
                // by a full-width semicolon, e.g. roles A and B give "审批角色：A；B；".
                String rolePostText = "";
                if (roleList != null && !roleList.isEmpty()) {

                    rolePostText += "审批角色：";
                    for (ProcessEntity.ApprovalRoles roles : roleList) {
                        rolePostText += roles.roleName + "；";
                    }
                }

                rolePostTv.setText(rolePostText);
            } else if (approverType == 1) {
                //用户
                setUserList(helper, item.approvalUserVos, false);
            } else if (approverType == 2) {
                //岗位
                helper.setVisibility(R.id.rv_users, View.GONE);
                TextView rolePostTv = helper.getView(R.id.tv_role_post);
                rolePostTv.setVisibility(View.VISIBLE);
                List<ProcessEntity.ApprovalPosts> postList = item.approvalPostVos;
                // Built the same way as the role label, from postName values.
                String rolePostText = "";
                if (postList != null && !postList.isEmpty()) {

                    rolePostText += "审批岗位：";
                    for (ProcessEntity.ApprovalPosts posts : postList) {
                        rolePostText += posts.postName + "；";
                    }
                }
                rolePostTv.setText(rolePostText);
            } else if (approverType == 3) {
                //可选
                setUserList(helper, item.approvalUserVos, true);
            } else if (approverType == 4) {
                //本人
                setCurUserToUserList(helper);
            }
        }
    }

    /**
     * Builds a one-element list from the session's user name and real name and shows it with
     * selection disabled.
     */
    private void setCurUserToUserList(BaseViewHolder helper) {
        List<ProcessEntity.ApprovalUsers> curUsers = new ArrayList<>();
        ProcessEntity.ApprovalUsers curUser = new ProcessEntity.ApprovalUsers();
        curUser.userName = UserSession.getInstance().getUserName();
        curUser.realName = UserSession.getInstance().getRealName();

        String userPortraitPath = ProjectHelper.getTempFilePath();
        if (!TextUtils.isEmpty(userPortraitPath)) {
            curUser.portraitUuid = "file://" + userPortraitPath;
        }

        curUsers.add(curUser);
        setUserList(helper, curUsers, false);
    }

    /**
     * Converts approvers into Contact objects for the picker, copying portrait, user name, real
     * name and leave flag; null or empty input yields an empty list.
     */
    private ArrayList<ContactResponseResult.Contact> usersConvertContact(List<ProcessEntity.ApprovalUsers> users) {
        ArrayList<ContactResponseResult.Contact> contacts = new ArrayList<>();
        if (CollectionUtils.isEmpty(users)) {
            return contacts;
        }
        ContactResponseResult.Contact contact;
        for (ProcessEntity.ApprovalUsers user : users) {
            contact = new ContactResponseResult.Contact(user.portraitUuid, user.userName, user.realName, user.isLeave);
            contacts.add(contact);
        }

        return contacts;
    }

    /**
     * Shows the user list in place of the role/post label and creates a fresh nested adapter on
     * every bind, so the nested list reflects the passed users each time the row is bound.
     */
    private void setUserList(final BaseViewHolder helper, List<ProcessEntity.ApprovalUsers> users, boolean isEnableSelect) {
        //设置审批角色或岗位可见性
        helper.setVisibility(R.id.tv_role_post, View.GONE);

        RecyclerView usersRv = helper.getView(R.id.rv_users);
        usersRv.setVisibility(View.VISIBLE);
        usersRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        List<UserInfoEntity> entityList = new ArrayList<>();

        // 条目类型：0为用户，1为添加按钮
        ApprovalUserAdapter.ApprovalUserItem entity;
        // Users come first in their original order and the add item, when selectable, is appended
        // last, so a user item's index in the nested adapter equals its index in the users list.
        if (!CollectionUtils.isEmpty(users)) {
            for (ProcessEntity.ApprovalUsers user : users) {
                entity = new ApprovalUserAdapter.ApprovalUserItem(user, 0);
                ((List) entityList).add(entity);
            }
        }

        if (isEnableSelect) {
            entity = new ApprovalUserAdapter.ApprovalUserItem(null, 1);
            ((List) entityList).add(entity);
        }

        final ApprovalUserAdapter userListAdapter = new ApprovalUserAdapter((List) entityList);
        userListAdapter.setEdit(isEnableSelect);
        if (isEnableSelect) {
            userListAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    ApprovalUserAdapter.ApprovalUserItem item = (ApprovalUserAdapter.ApprovalUserItem) userListAdapter.getItem(position);
                    if (item == null) {
                        return;
                    }

                    // Only user items (type 0) are removed on click; clicking the add item does
                    // nothing in this listener.
                    if (item.itemType == 0) {
                        // The row position is read at click time rather than at bind time, so it
                        // matches the row's current place in the list.
                        int clickPos = helper.getAdapterPosition();
                        ProcessEntity.NodeFromForm nodeFromForm = getItem(clickPos);

                        // Removing the same index from the node's list and from the nested adapter
                        // keeps the two aligned; this relies on the ordering built above.
                        nodeFromForm.approvalUserVos.remove(position);

                        userListAdapter.remove(position);
                    }
                }
            });
        }
        // Registered for every row, selectable or not.
        userListAdapter.setListener(new ApprovalUserAdapter.OnAddListener() {
            @Override
            public void onAdd() {
                // Recording the row before opening the picker lets onActivityResult route the
                // picked contacts back to this node.
                mClickAddPosition = helper.getAdapterPosition();

                // The picker receives this row's current users converted to contacts, together
                // with mDeptId; the cast requires the adapter's context to be an Activity.
                ChooseContactActivity.start((Activity) mContext, REQUEST_CODE_CHOOSECONTACT, "选择相关人", usersConvertContact(users), null, null, null, false, false, mDeptId, null, null);
            }
        });

        usersRv.setAdapter(userListAdapter);
    }

    /**
     * Maps picked contacts back to approvers, copying user name, real name, leave flag and
     * portrait, and sets sourceType to -1 on each one; null or empty input yields an empty list.
     */
    public List<ProcessEntity.ApprovalUsers> contactConvertUsers(ArrayList<ContactResponseResult.Contact> contacts) {
        List<ProcessEntity.ApprovalUsers> users = new ArrayList<>();
        if (CollectionUtils.isEmpty(contacts)) {
            return users;
        }
        ProcessEntity.ApprovalUsers user;
        for (ContactResponseResult.Contact contact : contacts) {
            user = new ProcessEntity.ApprovalUsers();
            user.userName = contact.userName;
            user.realName = contact.realName;
            user.isLeave = contact.isLeave;
            user.portraitUuid = contact.portraitUuid;
            user.sourceType = -1;
            users.add(user);
        }

        return users;
    }
}
