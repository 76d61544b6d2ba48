/*
 * Concrete contact picker that is launched for a result through start, which packs the caller's
 * lists and flags into Intent extras. initView copies those extras into the base class's protected
 * fields and calls super.initView only after that, because the base builds its fragments from
 * those fields. When confirmed, it returns the picked contacts and, if signing is enabled, the
 * signed user names.
 */
package com.selroria.mylubancommon.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.selroria.mylubancommon.events.ContactResponseResult;
import com.selroria.mylubancommon.ui.adapter.ChooseContactAdapter;

import java.util.ArrayList;

public class ChooseContactActivity extends BaseChooseContactActivity {

    /**
     * Overwritten in initView by the Intent extras; they become null if the caller passed null.
     */
    private ArrayList<ContactResponseResult.Contact> initialSelected = new ArrayList<>();
    private ArrayList<ContactResponseResult.Contact> initialFilter = new ArrayList<>();
    private ArrayList<ContactResponseResult.Contact> initialCreate = new ArrayList<>();
    private ArrayList<String> initialSign = new ArrayList<>();

    /**
     * @param activity         上下文
     * @param requestCode      请求码
     * @param title            标题
     * @param selectedContact  默认选中的联系人
     * @param filterContact    默认不能被选择的联系人
     * @param createContact    默认选中且不可删除的联系人
     * @param signContact      默认被勾选为"参与签收"的联系人
     * @param isSingleChoice   是否单选
     * @param isNeedSign       是否需要勾选"参与签收"
     * @param deptId           所属的组织ID
     */
    public static void start(Activity activity, int requestCode, String title,
                             ArrayList<ContactResponseResult.Contact> selectedContact,
                             ArrayList<ContactResponseResult.Contact> filterContact,
                             ArrayList<ContactResponseResult.Contact> createContact,
                             ArrayList<String> signContact,
                             boolean isSingleChoice, boolean isNeedSign,
                             String deptId, String nodeId, Integer nodeType) {
        // The extra keys here must match the ones initView reads; they differ from the Bundle keys
        // the base class passes to the fragments.
        Intent intent = new Intent(activity, ChooseContactActivity.class);
        intent.putExtra("title", title);
        intent.putParcelableArrayListExtra("select_user_name", selectedContact);
        intent.putParcelableArrayListExtra("filter_user_name", filterContact);
        intent.putParcelableArrayListExtra("create_user_name", createContact);
        intent.putStringArrayListExtra("sign_user_name", signContact);
        intent.putExtra("is_single_choice", isSingleChoice);
        intent.putExtra("is_need_sign", isNeedSign);
        intent.putExtra("dept_id", deptId);
        intent.putExtra("node_id", nodeId);
        intent.putExtra("node_type", nodeType);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    public void onContactsChosen(ArrayList<ContactResponseResult.Contact> contactList) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("selectContactListKey", contactList);
        // The sign list is added only when signing was requested, so callers must not expect it
        // otherwise.
        if (needSign) {
            intent.putStringArrayListExtra("key_sign_contacts", signedUsers);
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    protected void initView() {
        // 拿到并设置标题
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

        // Any of these may be null; each add method returns early on null or empty input.
        initialSelected = getIntent().getParcelableArrayListExtra("select_user_name");
        initialFilter = getIntent().getParcelableArrayListExtra("filter_user_name");
        initialCreate = getIntent().getParcelableArrayListExtra("create_user_name");
        initialSign = getIntent().getStringArrayListExtra("sign_user_name");

        singleChoice = getIntent().getBooleanExtra("is_single_choice", false);
        needSign = getIntent().getBooleanExtra("is_need_sign", false);
        deptId = getIntent().getStringExtra("dept_id");

        nodeId = getIntent().getStringExtra("node_id");
        // getIntExtra falls back to 0 when the extra is absent, so nodeType has a value when the
        // base class unboxes it.
        nodeType = getIntent().getIntExtra("node_type", 0);

        // 添加初始默认数据
        addInitialCreate();
        addInitialSelected();
        addInitialFilter();
        addInitialSign();

        // 执行一次父类的方法，初始化父类的UI和配置
        super.initView();


    }

    /**
     * 添加初始选择项
     */
    private void addInitialSelected() {
        // 添加初始默认数据
        if (initialSelected == null || initialSelected.isEmpty()) return;

        // Adds each contact as a removable ContactInfo, skipping entries already present.
        for (ContactResponseResult.Contact contactMember : initialSelected) {
            ChooseContactAdapter.ContactInfo info = new ChooseContactAdapter.ContactInfo(contactMember.portraitUuid, contactMember.userName, contactMember.realName);
            if (!selectedContacts.contains(info)) {
                selectedContacts.add(info);
            }
        }
    }

    /**
     * 添加过滤项
     */
    private void addInitialFilter() {
        // 添加初始默认数据
        if (initialFilter == null || initialFilter.isEmpty()) return;
        // Copies the contacts that cannot be picked, skipping duplicates.
        for (ContactResponseResult.Contact contact : initialFilter) {
            if (!filterContacts.contains(contact)) {
                filterContacts.add(contact);
            }
        }
    }

    /**
     * 添加初始创建选项（不可移除）
     */
    private void addInitialCreate() {
        // 添加初始默认数据
        if (initialCreate == null || initialCreate.isEmpty()) return;
        // A created contact is recorded and also shown as a pick; enabled is set to false only
        // when the entry is newly added, so it cannot be removed from the strip.
        for (ContactResponseResult.Contact contact : initialCreate) {
            if (!createdContacts.contains(contact)) {
                createdContacts.add(contact);
                ChooseContactAdapter.ContactInfo info = new ChooseContactAdapter.ContactInfo(contact.portraitUuid, contact.userName, contact.realName);
                if (!selectedContacts.contains(info)) {
                    info.enabled = false;
                    selectedContacts.add(info);
                }
            }
        }
    }

    /**
     * 添加初始签收人员
     */
    private void addInitialSign() {
        // 添加初始默认数据
        if (initialSign == null || initialSign.isEmpty()) return;

        // Copies the names, skipping duplicates.
        for (String useName : initialSign) {
            if (!signedUsers.contains(useName)) {
                signedUsers.add(useName);
            }
        }
    }
}
