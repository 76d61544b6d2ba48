/*
 * Lists component attribute options received in the intent, marks the checked ones, and returns
 * the tapped option to the caller. bindView copies the options out of a CompAttrListHolder extra
 * and reads the title. initView binds the options to a list and finishes with the chosen name and
 * index.
 */
package com.selroria.bimview4phone.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.ui.fragment.CompInfoFragment;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

import java.util.ArrayList;
import java.util.List;

import adapter.AdapterViewHolder;
import adapter.MultiTypeAdapter;
import app.common.NamedFlag;
import app.compinfo.CompInfoBuilder;

public class CompAttrChoiceActivity extends MyLubanBaseActivity {

    private ListView compAttrListView;

    private TopBar topBar;

    /**
     * A private copy of the options, filled in bindView, that stays empty when the holder or its
     * list is missing.
     */
    private List<NamedFlag> compAttrs;

    private String titleName;

    @Override
    protected void bindView() {
        setContentView(R.layout.activity_comp_attr_choice);

        compAttrs = new ArrayList<>();
        titleName = getIntent().getStringExtra("CompAttrChoiceActivity.titleName");
        CompInfoFragment.CompAttrListHolder listHolder = (CompInfoFragment.CompAttrListHolder) getIntent().getSerializableExtra("CompAttrChoiceActivity.compAttrs");
        // A missing holder or a missing list leaves the screen with no rows rather than failing.
        if (listHolder != null && listHolder.compAttrs != null) {
            compAttrs.addAll(listHolder.compAttrs);
        }

        compAttrListView = (ListView) getViewById(R.id.lv_comp_attr);
        topBar = (TopBar) getViewById(R.id.topbar_comp_attr_choice);
    }

    @Override
    protected void initView() {
        // The title is passed through CompInfoBuilder.stripMarker before it is shown.
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, CompInfoBuilder.stripMarker(titleName), R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });

        MultiTypeAdapter<NamedFlag> compAttrAdapter = new MultiTypeAdapter<NamedFlag>(this, R.layout.listitem_comp_attr_choice, compAttrs) {
            @Override
            protected void convert(AdapterViewHolder helper, NamedFlag item) {
                // Every row shows its name, and the check icon is visible only when the option's
                // checked flag is set.
                helper.setText(R.id.tv_comp_attr_choice, item.name)
                        .setVisible(R.id.iv_comp_attr_choice, item.checked);
            }
        };
        compAttrListView.setAdapter(compAttrAdapter);

        compAttrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // This plain ListView has no header, so position indexes compAttrs directly. The
                // name and index come back with RESULT_FIRST_USER and the screen closes, so one
                // tap picks exactly one option.
                data.putExtra("CompAttrChoiceActivity.compAttrItem", compAttrs.get(position).name);
                data.putExtra("CompAttrChoiceActivity.compAttrPos", position);
                CompAttrChoiceActivity.this.setResult(RESULT_FIRST_USER, data);
                CompAttrChoiceActivity.this.finish();
            }
        });
    }
}
