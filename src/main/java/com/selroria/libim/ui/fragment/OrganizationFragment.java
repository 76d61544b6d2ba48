/*
 * Shows the contacts tab: a top bar, a RecyclerView of frequent contacts under an enterprise
 * header view, and a letter index bar for jumping through the list. The list is filled from two
 * EventBus events, a server result requested by GetFrequentContactListJob and single add or remove
 * changes, and each refill goes through showFrequentContacts. That method sorts the list, marks
 * where each letter group starts, and mirrors the list into
 * AppKeyConfig.INSTANCE.frequentContacts. The public refresh methods do nothing until
 * onActivityCreated has set created and run initData, which builds the header.
 */
package com.selroria.libim.ui.fragment;

import app.ui.adapter.MemberListAdapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selroria.libim.R;
import com.selroria.libim.job.GetFrequentContactListJob;
import com.selroria.libim.jobparam.IMEntity;
import com.selroria.libim.jobparam.OrganizationEntity;
import com.selroria.libim.ui.activity.UserDetailActivity;
import com.selroria.libim.ui.view.OrganizationHeaderView;
import com.selroria.libim.ui.view.QuickIndexBar;
import com.selroria.libmodulebridge.view.HomeTopBar;
import com.selroria.mylubancommon.ui.fragment.BVBaseFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rong.AppKeyConfig;

import app.contact.model.FrequentContactChange;

import util.CollectionUtils;

import app.session.UserSession;

/**
 * 通讯录
 */

public class OrganizationFragment extends BVBaseFragment {
    public static OrganizationFragment newInstance() {
        return new OrganizationFragment();
    }

    private HomeTopBar topBar;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private MemberListAdapter adapter;
    private OrganizationHeaderView headerView;
    private QuickIndexBar quickIndexBar;
    private TextView toastView;
    /**
     * Set in onActivityCreated, just before initData, so the refresh methods ignore calls made
     * before the views and header exist.
     */
    private boolean created;

    public void refreshHeader() {
        if (created && headerView != null) {
            headerView.refreshEnterpriseInfo();
        }
    }

    /**
     * The list is cleared first (the null branch hides the label and index bar); when loadServer
     * is true, the job's result arrives later in onEventMainThread.
     */
    public void refreshFrequentContacts(boolean loadServer) {
        if (created && headerView != null) {
            headerView.refreshEnterpriseInfo();

            showFrequentContacts(null);
            if (loadServer) {
                // 获取常用联系人
                startJob(new GetFrequentContactListJob());
            }
        }
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View topView = inflater.inflate(R.layout.fragment_organization, null);
        topBar = topView.findViewById(R.id.topbar_organization);
        recyclerView = topView.findViewById(R.id.rv_frequent_contacts);
        quickIndexBar = topView.findViewById(R.id.qib_frequent_contacts);
        toastView = topView.findViewById(R.id.tv_qib_toast);
        return topView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        created = true;
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Registration spans onCreate to onDestroyView, so events sent after the view is gone are
        // not delivered to this fragment.
        EventBus.getDefault().unregister(this);
    }

    public void initData() {
        topBar.setType(HomeTopBar.BarType.TYPE_ORGANIZATION);

        layoutManager = new LinearLayoutManager(this.requireActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new MemberListAdapter(null);
        // initData can run again when the activity is re-created; the old header's event
        // subscription is dropped before a new header replaces it.
        if (headerView != null) {
            headerView.unregisterEventBus();
        }
        headerView = new OrganizationHeaderView(this.requireActivity());
        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);

        // While the index bar is touched, the chosen letter is shown in an overlay and the list
        // jumps to it; releasing hides the overlay.
        quickIndexBar.setListener(new QuickIndexBar.OnLetterChangeListener() {
            @Override
            public void onLetterSelected(String letter) {
                toastView.setVisibility(View.VISIBLE);
                toastView.setText(letter);

                scrollToLetter(letter);
            }

            @Override
            public void onTouchReleased() {
                toastView.setVisibility(View.GONE);
            }
        });

        adapter.setOnContactClickListener(new MemberListAdapter.OnContactClickListener() {
            @Override
            public void onContactClick(OrganizationEntity.FrequentContact contact) {
                // Opens the detail screen with the contact's userName, its userId and the
                // session's enterprise id.
                UserDetailActivity.launchWithUserName(requireActivity(), contact.contact.userName, contact.userId, UserSession.getInstance().enterpriseId);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.headerView != null) {
            this.headerView.unregisterEventBus();
        }
    }

    public void onEventMainThread(IMEntity.GetFrequentContactListResult result) {
        // Failed results are ignored, so the current list stays on screen.
        if (result.isSucc) {
            showFrequentContacts(result.contactList);
        }
    }

    private void showFrequentContacts(List<OrganizationEntity.FrequentContact> frequentContactList) {
        // Null or empty input hides the header label and index bar, clears the shared copy and
        // empties the adapter. headerView, quickIndexBar and adapter are used directly, so
        // initData must already have run.
        if (CollectionUtils.isEmpty(frequentContactList)) {
            headerView.setFrequentContactTvVisibility(View.GONE);
            quickIndexBar.setVisibility(View.GONE);

            AppKeyConfig.INSTANCE.frequentContacts.clear();
            adapter.setNewData(null);

            return;
        }

        // 设置姓名拼音
        for (int i = 0; i < frequentContactList.size(); i++) {
            OrganizationEntity.FrequentContact entity = frequentContactList.get(i);
            entity.setNamePinyin();
        }

        // 排序
        Collections.sort(frequentContactList);

        // 设置分组
        for (int i = 0; i < frequentContactList.size(); i++) {
            OrganizationEntity.FrequentContact entity = frequentContactList.get(i);
            String groupLetter = null;

            String currentLetter = entity.getUserNamePinyinFirst();
            // Each entry is compared only with the one before it, so the sort must keep equal
            // letters adjacent. Example: first letters A, A, B give item types 0, 1, 0.
            if (i == 0) {
                groupLetter = currentLetter;
            } else {
                String preLetter = frequentContactList.get(i - 1).getUserNamePinyinFirst();

                if (!TextUtils.equals(preLetter, currentLetter)) {
                    groupLetter = currentLetter;
                }
            }

            // 0：分组首项，1：普通项
            if (groupLetter == null) {
                entity.setItemType(1);
            } else {
                entity.setItemType(0);
            }
        }

        // The shared copy and the adapter both receive the same entries, and the adapter is given
        // this same list object.
        AppKeyConfig.INSTANCE.frequentContacts.clear();
        AppKeyConfig.INSTANCE.frequentContacts.addAll(frequentContactList);
        adapter.setNewData(frequentContactList);
        headerView.setFrequentContactTvVisibility(View.VISIBLE);
        quickIndexBar.setVisibility(View.VISIBLE);
    }

    private void scrollToLetter(String letter) {
        // Lists with fewer than 5 entries are never scrolled.
        if (adapter == null || adapter.getData().size() < 5) {
            return;
        }

        for (int i = 0; i < adapter.getData().size(); i++) {
            String currentLetter = adapter.getItem(i).getUserNamePinyinFirst();
            if (TextUtils.equals(letter, currentLetter)) {
                // i + 1 skips the header view at adapter position 0; only the first entry with the
                // letter is used.
                layoutManager.scrollToPositionWithOffset(i + 1, 0);
                break;
            }
        }
    }

    public void onEventMainThread(FrequentContactChange result) {
        if (result != null) {
            // The handler works on a copy of the adapter data, so the in-place sort in
            // showFrequentContacts does not touch the adapter's current list.
            List<OrganizationEntity.FrequentContact> contactList = new ArrayList<>(adapter.getData());

            if (result.isAdd) {
                // An add is applied only when an equal contact is absent; a remove always
                // refreshes, even when nothing matched.
                if (!contactList.contains(result.contact)) {
                    contactList.add(result.contact);
                    showFrequentContacts(contactList);
                }
            } else {
                contactList.remove(result.contact);
                showFrequentContacts(contactList);
            }

        }
    }
}
