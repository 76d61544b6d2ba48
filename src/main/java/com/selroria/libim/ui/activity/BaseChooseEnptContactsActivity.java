/*
 * Base screen for choosing contacts from an enterprise directory. A subclass-supplied contact
 * fragment fills the main area, a horizontal strip shows the chosen contacts as avatars, and the
 * confirm button shows their count. bindView inflates and finds the views. initView then sets the
 * top bar, installs the fragment, and wires the strip and the button; subclasses must call
 * setSelectedContacts only after super.initView, because the adapter is created there. Tapping an
 * avatar removes it and tells the fragment, unless the contact is not enabled. Confirm hands the
 * strip's data list to onConfirm.
 */
package com.selroria.libim.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libim.R;
import com.selroria.libim.ui.fragment.OrganizationChooseContactFragment;
import com.selroria.mobileui.widget.CircleImageView;
import com.selroria.mylubancommon.events.OrganizationEvent;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import app.image.loader.AppImageCache;
import listener.OnItemClickListener;
import app.session.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class BaseChooseEnptContactsActivity extends MyLubanBaseActivity {

    protected TopBar topBar;
    private RecyclerView selectedRecycler;
    protected SelectedContactAdapter selectedAdapter;
    protected TextView confirmButton;

    /**
     * Either the fragment just created or, after recreation, the one the fragment manager restored
     * into R.id.content.
     */
    private OrganizationChooseContactFragment contactFragment;


    /**
     * Receives the strip adapter's live data list, not a copy, so changes a subclass makes to it
     * also reach the adapter's data.
     */
    protected abstract void onConfirm(List<OrganizationEvent.OrganizationContact> chosenContact);

    /**
     * Called on every initView, even when a restored fragment is kept instead. Subclasses read
     * their intent extras here.
     */
    protected abstract OrganizationChooseContactFragment createContactFragment();

    /**
     * Replaces the strip's data, with null treated as empty, then updates the button. The button
     * is enabled only for one or more contacts and labelled with the count, e.g. 3 contacts give
     * "确定 (3)". Must run after initView has created selectedAdapter.
     */
    public void setSelectedContacts(List<OrganizationEvent.OrganizationContact> selectedUserList) {
        if (selectedUserList == null) {
            selectedUserList = new ArrayList<>();
        }
        selectedAdapter.setNewData(selectedUserList);
        // Targets the end of the strip so the last avatar comes into view.
        selectedRecycler.smoothScrollToPosition(selectedUserList.size());

        confirmButton.setEnabled(selectedUserList.size() > 0);
        confirmButton.setText(String.format(Locale.CHINA, "确定 (%d)", selectedUserList.size()));
    }

    /**
     * Registers with the event bus so the subclasses' onEventMainThread handlers receive job
     * results.
     */
    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    protected void bindView() {
        super.bindView();

        setContentView(R.layout.activity_chat_choose_contacts);
        topBar = findViewById(R.id.topbar_chat_choose_contact);
        selectedRecycler = findViewById(R.id.rv_selected_contact);
        confirmButton = findViewById(R.id.tv_confirm_choose);
    }

    @Override
    protected void initView() {
        super.initView();

        String enptName = UserSession.getInstance().getCurrentEnterpriseName();
        // The default title is the session's enterprise name; subclasses may replace it
        // afterwards.
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, enptName, R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });

        contactFragment = createContactFragment();

        // After recreation the fragment manager has already restored the fragment. Adding the new
        // one would stack a second copy, so the restored one is used instead.
        if (getSupportFragmentManager().findFragmentById(R.id.content) == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content, contactFragment)
                    .commit();
        } else {
            contactFragment = (OrganizationChooseContactFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        }

        selectedRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Starts with null data; setSelectedContacts supplies the real list.
        selectedAdapter = new SelectedContactAdapter(R.layout.list_item_selected_contact, null);
        selectedRecycler.setAdapter(selectedAdapter);
        selectedAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores clicks whose position lies outside the current data, e.g. position 3
                // when only 3 items (0 to 2) exist.
                if (position < 0 || position > selectedAdapter.getData().size() - 1) {
                    return;
                }
                final OrganizationEvent.OrganizationContact info = (OrganizationEvent.OrganizationContact) adapter.getItem(position);
                // Contacts that are not enabled stay pinned in the strip.
                if (!info.enable) {
                    showToast(info.realName + " 不能被移除");
                    return;
                }
                // The item is removed from the backing list first. Re-applying that list refreshes
                // the strip, the count and the button, and then the fragment is told to unselect
                // the contact.
                selectedAdapter.getData().remove(position);
                setSelectedContacts(selectedAdapter.getData());
                if (contactFragment != null) {
                    contactFragment.removeContact(info);
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Falls back to an empty list only if the adapter was never created.
                List<OrganizationEvent.OrganizationContact> selectedContactList = new ArrayList<>();
                if (selectedAdapter != null) {
                    selectedContactList = selectedAdapter.getData();
                }
                onConfirm(selectedContactList);
            }
        });
    }

    class SelectedContactAdapter extends BaseQuickAdapter<OrganizationEvent.OrganizationContact, BaseViewHolder> {
        private DisplayImageOptions displayOptions;

        SelectedContactAdapter(int layoutResId, List<OrganizationEvent.OrganizationContact> data) {
            super(layoutResId, data);

            // The same placeholder drawable is given for both image-option arguments.
            displayOptions = AppImageCache.buildOptionsWithCache(R.drawable.dyna_ph, R.drawable.dyna_ph);
        }

        @Override
        protected void convert(BaseViewHolder helper, OrganizationEvent.OrganizationContact item) {
            final CircleImageView avatarIv = (CircleImageView) helper.getView(R.id.civ_selected_cc_user_item);
            // Contacts without a portrait uuid show the placeholder and skip the image loader.
            if (TextUtils.isEmpty(item.portraitUuid)) {
                avatarIv.setImageResource(R.drawable.dyna_ph);
            } else {
                AppImageCache.getInstance().displayImage2(item.portraitUuid, avatarIv, displayOptions);
            }
        }
    }
}
