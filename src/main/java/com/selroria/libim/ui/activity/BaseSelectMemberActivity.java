/*
 * Base screen listing members alphabetically, with a side letter index. bindView inflates and
 * finds the views. initView wires the back button and the index bar and creates the layout manager
 * and adapter, so subclasses call setContacts after it. setContacts orders the members and marks
 * the first member of each initial-letter group as a header. Dragging on the index shows the
 * letter in a bubble and jumps to the first member with that letter.
 */
package com.selroria.libim.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libim.R;
import com.selroria.libim.jobparam.OrganizationEntity;
import com.selroria.libim.ui.view.QuickIndexBar;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

import app.ui.adapter.MemberListAdapter;

import java.util.Collections;
import java.util.List;

public class BaseSelectMemberActivity extends MyLubanBaseActivity {

    protected TopBar topBar;
    protected RecyclerView memberRecycler;
    protected QuickIndexBar indexBar;
    protected TextView letterToast;

    protected MemberListAdapter memberAdapter;

    protected LinearLayoutManager layoutManager;

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    protected void bindView() {
        super.bindView();

        setContentView(R.layout.activity_remove_member);
        topBar = findViewById(R.id.topbar_remove_member);
        memberRecycler = findViewById(R.id.rv_remove_member);
        indexBar = findViewById(R.id.qib_remove_member);
        letterToast = findViewById(R.id.tv_qib_toast);
    }

    @Override
    protected void initView() {
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });

        indexBar.setListener(new QuickIndexBar.OnLetterChangeListener() {
            @Override
            public void onLetterSelected(String letter) {
                letterToast.setVisibility(View.VISIBLE);
                letterToast.setText(letter);
                scrollToLetter(letter);
            }

            @Override
            public void onTouchReleased() {
                letterToast.setVisibility(View.GONE);
            }
        });

        layoutManager = new LinearLayoutManager(this);
        memberRecycler.setLayoutManager(layoutManager);

        memberAdapter = new MemberListAdapter(null, true);
        memberRecycler.setAdapter(memberAdapter);
    }


    /**
     * Finds the first item whose pinyin initial equals the letter and scrolls it to the top with
     * zero offset. Nothing moves when no item matches, or when the list has fewer than 5 items.
     */
    private void scrollToLetter(String letter) {
        if (memberAdapter == null || memberAdapter.getData().size() < 5) {
            return;
        }
        for (int i = 0; i < memberAdapter.getData().size(); i++) {
            String currentLetter = memberAdapter.getItem(i).getUserNamePinyinFirst();
            if (TextUtils.equals(letter, currentLetter)) {
                layoutManager.scrollToPositionWithOffset(i, 0);
                break;
            }
        }
    }


    /**
     * Sorts the given list in place and hands that same list to the adapter. The list must be
     * non-null, and memberAdapter must already exist.
     */
    protected void setContacts(List<OrganizationEntity.FrequentContact> list) {
        for (int i = 0; i < list.size(); i++) {
            OrganizationEntity.FrequentContact contact = list.get(i);
            // Pinyin is set on every contact before the grouping loop below reads
            // getUserNamePinyinFirst.
            contact.setNamePinyin();
        }

        Collections.sort(list);

        for (int i = 0; i < list.size(); i++) {
            OrganizationEntity.FrequentContact contact = list.get(i);
            String headLetter = null;
            String currentLetter = contact.getUserNamePinyinFirst();
            // An item becomes a header (type 0) if it is first or its initial differs from the
            // previous item's; otherwise it is a plain row (type 1). Example: initials A, A, B
            // give types 0, 1, 0.
            if (i == 0) {
                headLetter = currentLetter;
            } else {
                String preLetter = list.get(i - 1).getUserNamePinyinFirst();
                if (!TextUtils.equals(preLetter, currentLetter)) {
                    headLetter = currentLetter;
                }
            }
            if (headLetter == null) {
                contact.setItemType(1);
            } else {
                contact.setItemType(0);
            }
        }

        memberAdapter.setNewData(list);
    }
}
