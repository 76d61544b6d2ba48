/*
 * Abstract contact picker built on a two-page ViewPager, with the organization page at index 0 and
 * the role page at index 1. Both fragments get one Bundle built from the protected lists and
 * flags, so a subclass must fill those before calling initView. Picked contacts appear in a
 * horizontal strip backed by selectedContacts; removing one there also unchecks it in both
 * fragments. Search text goes to both fragments. Confirm converts the picks to Contact objects and
 * passes them to the subclass through onContactsChosen.
 */
package com.selroria.mylubancommon.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mylubancommon.R;
import com.selroria.mylubancommon.events.ContactResponseResult;
import com.selroria.mylubancommon.ui.adapter.ChooseContactAdapter;
import com.selroria.mylubancommon.ui.adapter.SelectedContactAdapter;
import com.selroria.mylubancommon.ui.fragment.ChooseContOrganFragment;
import com.selroria.mylubancommon.ui.fragment.ChooseContRoleFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import listener.OnItemClickListener;

public abstract class BaseChooseContactActivity extends MyLubanBaseActivity {

    /**
     * Sent to the fragments as create_user_list.
     */
    protected ArrayList<ContactResponseResult.Contact> createdContacts = new ArrayList<>();
    /**
     * The same list object backs selectedAdapter and is put into the fragments' Bundle; after
     * changing it, call refreshSelectedView.
     */
    protected ArrayList<ChooseContactAdapter.ContactInfo> selectedContacts = new ArrayList<>();
    /**
     * Sent to the fragments as filter_user_list.
     */
    protected ArrayList<ContactResponseResult.Contact> filterContacts = new ArrayList<>();
    /**
     * User names sent to the fragments as sign_user_list, together with the needSign flag.
     */
    protected ArrayList<String> signedUsers = new ArrayList<>();
    protected boolean needSign = false;
    protected boolean singleChoice = false;
    protected String deptId = "";


    /**
     * 进入tab类型
     */
    public enum ContactType {
        TYPE_ROLE, TYPE_ORGANIZE;
    }

    /**
     * 底部tab选择项
     */
    private static final ContactType[] tabTypes = {
            ContactType.TYPE_ORGANIZE, ContactType.TYPE_ROLE
    };

    private TopBar topBar;
    private ViewPager viewPager;
    private TextView organizeTab;
    private TextView roleTab;
    private LinearLayout selectedLayout;
    private RecyclerView selectedRecycler;
    private SelectedContactAdapter selectedAdapter;
    private TextView confirmButton;
    private LinearLayout searchLayout;
    private EditText searchInput;

    private ChooseContRoleFragment roleFragment = null;
    private ChooseContOrganFragment organFragment = null;
    private FragmentAdapter pagerAdapter;

    /**
     * Written by updateTabSelection; nothing else in this class reads it.
     */
    private ContactType currentType;

    protected String nodeId;
    /**
     * createFragments unboxes this with putInt, so it must be non-null before initView runs.
     */
    protected Integer nodeType;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_choose_contact);
    }

    @Override
    protected void bindView() {
        super.bindView();
        topBar = (TopBar) getViewById(R.id.topbar_choose_contact);
        viewPager = (ViewPager) findViewById(R.id.vp_container);
        roleTab = (TextView) findViewById(R.id.tv_role);
        organizeTab = (TextView) findViewById(R.id.tv_organize);
        selectedLayout = (LinearLayout) findViewById(R.id.llyt_selected_contact);
        selectedRecycler = (RecyclerView) findViewById(R.id.rv_selected_contact);
        confirmButton = (TextView) findViewById(R.id.tv_confirm_choose);
        searchLayout = (LinearLayout) findViewById(R.id.llyt_search);
        searchInput = (EditText) findViewById(R.id.cedt_search);
    }

    @Override
    protected void initView() {
        super.initView();
        searchInput.setHint("请输入联系人关键字");

        // Shown by default; setSelectedVisibility lets a subclass hide it.
        selectedLayout.setVisibility(View.VISIBLE);// 显示已选人员框

        // 设置底部已选人员列表
        selectedRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectedAdapter = new SelectedContactAdapter(R.layout.list_item_selected_contact, selectedContacts);
        selectedRecycler.setAdapter(selectedAdapter);
        selectedRecycler.setItemAnimator(null);// 取消item动画
        // Called before any selection changes, so the confirm button shows the starting count.
        refreshSelectedView();

        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "选择联系人", R.drawable.topbar_bg2);

        // 设置底层tab页面数据
        pagerAdapter = new FragmentAdapter(getSupportFragmentManager(), createFragments());
        // The fragment order from createFragments must match tabTypes and the indices used by the
        // tab click handlers.
        viewPager.setAdapter(pagerAdapter);

        // 默认页选中组织
        updateTabSelection(ContactType.TYPE_ORGANIZE);

        // Runs last because the listeners use viewPager, selectedAdapter and the fragments created
        // above.
        bindListeners();
    }

    public void setSelectedVisibility(int visiblity) {
        selectedLayout.setVisibility(visiblity);
    }

    public void bindListeners() {

        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });

        // 滑动更新tab
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps a swiped page index to its tab: 0 is organization, 1 is role.
                updateTabSelection(tabTypes[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // 选择角色
        roleTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 1 is the role page, as created in createFragments.
                viewPager.setCurrentItem(1);
                updateTabSelection(ContactType.TYPE_ROLE);
            }
        });

        // 选择组织
        organizeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
                updateTabSelection(ContactType.TYPE_ORGANIZE);
            }
        });

        selectedAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores clicks whose position falls outside the current list.
                if (position < 0 || position > selectedAdapter.getData().size() - 1)
                    return;

                ChooseContactAdapter.ContactInfo clickedContact = (ChooseContactAdapter.ContactInfo) adapter.getItem(position);

                // Entries with enabled set to false cannot be removed; the toast uses realName, or
                // userName when realName is empty.
                if (!clickedContact.enabled) {
                    String nickName = TextUtils.isEmpty(clickedContact.realName) ? clickedContact.userName : clickedContact.realName;
                    showToast(nickName + " 不能被移除");
                    return;
                }

                selectedContacts.remove(clickedContact);
                refreshSelectedView();

                // Both fragments are told about the removal so their check marks match the strip.
                if (roleFragment != null)
                    roleFragment.clearContactCheck(clickedContact);
                if (organFragment != null)
                    organFragment.syncContactUnchecked(clickedContact);
            }
        });

        // 确认选择
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContactsChosen(toContactList(selectedContacts));
            }
        });

        // 搜索
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String keyword = searchInput.getText().toString();
                // Only the search action sends the keyword; the handler returns true in every
                // case, so it consumes each editor action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    getRoleFragment().setSearchKeyword(keyword);
                    getOrganFragment().search(keyword);
                }
                if ("".equals(keyword)) return true;


                return true;
            }
        });

        // 搜索
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke sends the full current text to both fragments, so search stays
                // live without pressing the search key.
                String keyword = searchInput.getText().toString();
                getRoleFragment().setSearchKeyword(keyword);
                getOrganFragment().search(keyword);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public abstract void onContactsChosen(ArrayList<ContactResponseResult.Contact> contactList);

    /**
     * Builds a new Contact from each entry's avatarUuid, userName and realName, in list order; the
     * enabled flag is not carried over.
     */
    private ArrayList<ContactResponseResult.Contact> toContactList(ArrayList<ChooseContactAdapter.ContactInfo> infos) {
        ArrayList<ContactResponseResult.Contact> selectedContact = new ArrayList<>();
        for (ChooseContactAdapter.ContactInfo contactInfo : infos) {
            if (!selectedContact.contains(contactInfo)) {
                ContactResponseResult.Contact contactMember = new ContactResponseResult.Contact(contactInfo.avatarUuid, contactInfo.userName, contactInfo.realName);
                selectedContact.add(contactMember);
            }
        }
        return selectedContact;
    }

    /**
     * 更新底部已选人列表
     */
    public void refreshSelectedView() {
        // Redraws the whole strip and updates the count, so 3 picks show as "确定 (3)"; Locale.CHINA
        // fixes the digit format.
        selectedAdapter.notifyDataSetChanged();
        confirmButton.setText(String.format(Locale.CHINA, "确定 (%d)", selectedContacts.size()));
    }

    /**
     * 分配结果
     */
    public void finishWithResult(ArrayList<ContactResponseResult.Contact> contact) {
        // Uses the same result key as ChooseContactActivity, but without the sign list.
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("selectContactListKey", contact);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void setTitle(String title) {
        // Guards calls made before bindView has assigned topBar.
        if (topBar != null) {
            topBar.setTitle(title);
        }
    }



    /**
     * 初始化两个Tab
     */
    private List<Fragment> createFragments() {
        // Builds a single Bundle that both fragments receive, so both start from the same lists
        // and flags.
        List<Fragment> fragmens = new ArrayList<>();

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("create_user_list", createdContacts);
        bundle.putParcelableArrayList("select_user_list", selectedContacts);
        bundle.putParcelableArrayList("filter_user_list", filterContacts);
        bundle.putStringArrayList("sign_user_list", signedUsers);
        bundle.putBoolean("need_sign", needSign);
        bundle.putBoolean("is_single_chioce", singleChoice);
        bundle.putString("dept_id", deptId);
        bundle.putString("node_id", nodeId);
        bundle.putInt("node_type", nodeType);
        // Kept in fields so the getters, the strip removal handler and the search handlers can
        // reach both fragments.
        organFragment = ChooseContOrganFragment.newInstance(bundle);
        roleFragment = ChooseContRoleFragment.newInstance(bundle);

        // Organization is added first so it sits at index 0, the default tab.
        fragmens.add(organFragment);
        fragmens.add(roleFragment);
        return fragmens;
    }


    public ChooseContRoleFragment getRoleFragment() {
        return roleFragment;
    }

    public ChooseContOrganFragment getOrganFragment() {
        return organFragment;
    }

    private void updateTabSelection(ContactType contactType) {
        currentType = contactType;
        organizeTab.setSelected(contactType == ContactType.TYPE_ORGANIZE);
        roleTab.setSelected(currentType == ContactType.TYPE_ROLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the page listener so it no longer calls updateTabSelection after the activity is
        // destroyed.
        viewPager.clearOnPageChangeListeners();
    }

    /**
     * Pager adapter over a fixed list of fragments that already exist; getItem returns them
     * instead of creating new ones.
     */
    public static class FragmentAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> fragments;

        FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // A null list gives zero pages.
            return fragments == null ? 0 : fragments.size();
        }
    }
}
