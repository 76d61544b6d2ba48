/*
 * Shows a node screen whose content comes from a fragment found in the layout, with a top bar that
 * offers back and search. bindView reads the title and node id from the launching intent and wraps
 * the id in a condition parameter. initView then sets up the bar and passes that parameter to the
 * search screen. The back key first lets the fragment's node data animate out, and uses the
 * default handling only when that data is absent or not loaded.
 */
package com.selroria.bimview4phone.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;

import app.permission.SearchType;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.ui.fragment.ProjNodeFragment;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mylubancommon.events.DynamicGroupEvent;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

public class ProjNodeActivity extends MyLubanBaseActivity {
    private TopBar topBar;
    private ProjNodeFragment fragment;
    private DynamicGroupEvent.ProNodeConditionParam conditionParam;

    private String title ;
    private int nodeId ;
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_proj_node_search);
    }

    @Override
    protected void bindView() {
        // topBar, title and conditionParam are only assigned here, and initView and the search
        // click depend on them.
        topBar = (TopBar) getViewById(R.id.topbar_node);
        title = getIntent().getStringExtra("com.luban.ProjNavigationActivity.title");
        // A missing id extra becomes -1, and that value is still wrapped into the condition
        // parameter below.
        nodeId = getIntent().getIntExtra("com.luban.ProjNavigationActivity.id", -1);
        conditionParam = new DynamicGroupEvent.ProNodeConditionParam(nodeId);
    }

    @Override
    protected void initView() {
        // The fragment is looked up by id rather than created, so it has to come from the layout.
        fragment =(ProjNodeFragment) getSupportFragmentManager().findFragmentById(R.id.node_search_fragment);
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1,R.drawable.topbar_search_selector,title, R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });
        topBar.setOnThirdBtnClickListener(new TopBar.ThirdBtnClickListener() {
            @Override
            public void onThirdBtnClick() {
                Intent intent =new Intent(ProjNodeActivity.this,BVSearchActivity.class);
                // Forwards the product id extra this activity received, and passes 12 when it is
                // absent.
                intent.putExtra("proj_ducid", getIntent().getIntExtra("proj_ducid", 12));
                intent.putExtra("TopBar.searchType", SearchType.SEARCH_NODE);
                intent.putExtra("ProjNodeActivity.search_node_arg",conditionParam);
                startActivity(intent);
            }
        });

    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true stops the default back handling, so the activity stays open while
            // loaded node data is animated out.
            if (fragment.getNodeData() != null && fragment.getNodeData().isLoaded()) {
                fragment.getNodeData().animateOut();
                return true;
            }
        }
        return super.onKeyDown(keyCode,event);
    }
}
