/*
 * Hosts project documents in one fragment container, with two entry modes chosen by the intent. In
 * node mode, a docIds list shows a single ProjDocFragment and hides the downloaded and search
 * buttons. In project mode, a label fragment is shown, and a downloaded-documents fragment and a
 * search parameter are prepared for the top-bar buttons. The downloaded list is added over the
 * current fragment on the back stack. handleBack, also used for the hardware back key, unwinds in
 * this order: open detail views, then label folder history, then the back stack, and finally
 * closes the activity.
 */
package com.selroria.bimview4phone.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import app.permission.SearchType;
import app.util2.DensityUtils;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.ui.fragment.ProjDocFragment;
import com.selroria.bimview4phone.ui.fragment.ProjLabelFragment;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mylubancommon.events.DynamicGroupEvent;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.view.DocDetailView;

import java.util.ArrayList;

public class ProjDocActivity extends MyLubanBaseActivity
{

    /**
     * 当前进入项目文档来源
     */
    public static void startWithProject(Activity activity, ProjInfo projInfo, String title) {
        // Project mode: bindView uses ProjInfo from "proj" only when no docIds extra is present.
        Intent intent = new Intent(activity, ProjDocActivity.class);
        intent.putExtra("proj", projInfo);
        intent.putExtra("com.luban.ProjNavigationActivity.title", title);
        activity.startActivity(intent);
    }

    /**
     * 进入模型节点的构件文档，不单独传docId的文档
     */
    public static void startWithDocs(Activity activity, int nodeType, String nodeId, ArrayList<String> docIds, String title) {
        // Node mode: the docIds extra wins over "proj" in bindView.
        Intent intent = new Intent(activity, ProjDocActivity.class);
        intent.putExtra(NodeType_Key,nodeType);
        intent.putExtra(NodeId_Key,nodeId);
        intent.putExtra(DocIds_Key,docIds);
        intent.putExtra("com.luban.ProjNavigationActivity.title", title);
        activity.startActivity(intent);
    }

    private final static String NodeType_Key = "ProjDocActivity.nodeType";
    private final static String NodeId_Key = "ProjDocActivity.nodeId";
    private final static String DocIds_Key = "ProjDocActivity.docIds";
    public String nodeId;
    public int nodeType;
    private ArrayList<String> docIds;
    private TopBar topBar;
    private String title;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_pro_doc);
    }

    private ProjDocFragment docFragment,downloadedFragment;

    private ProjLabelFragment labelFragment;

    private DynamicGroupEvent.ProjDocConditionParam searchParam;

    @Override
    protected void bindView() {
        // Reads all extras and adds the first fragment. topBar is looked up here, and initView
        // configures it, so initView depends on this having run.
        ProjInfo projInfo = (ProjInfo) getIntent().getSerializableExtra("proj");
        title = getIntent().getStringExtra("com.luban.ProjNavigationActivity.title");
        nodeType = getIntent().getIntExtra(NodeType_Key, 0);
        nodeId = getIntent().getStringExtra(NodeId_Key);
        docIds = getIntent().getStringArrayListExtra(DocIds_Key);
        topBar = (TopBar) getViewById(R.id.topbar_doc);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // If neither docIds nor ProjInfo is present, an empty transaction is committed and the
        // container stays empty.
        if (docIds != null) {
            docFragment = ProjDocFragment.newNodeInstance(nodeType, nodeId, title, docIds);
            ft.add(R.id.flyt_search_container, docFragment);
        } else if (projInfo != null) {
            searchParam = new DynamicGroupEvent.ProjDocConditionParam(projInfo.ppid, projInfo.projName);
            labelFragment = ProjLabelFragment.newSearchInstance(false, projInfo.ppid, false, "", null,  null, false, "", projInfo.projName);
            // Created now but added only when showDownloaded runs. The same searchParam is also
            // passed to the search screen.
            downloadedFragment = ProjDocFragment.newDownloadInstance("", searchParam);
            ft.add(R.id.flyt_search_container, labelFragment);
        }
        ft.commit();

    }

    private ProjLabelFragment.TypeConversionListener labelListener;

    @Override
    protected void onResume() {
        // Rebuilt on each resume. On every type change it resets the top bar with all three
        // buttons and the new title.
        labelListener = new ProjLabelFragment.TypeConversionListener() {
            @Override
            public void onTypeConverted(int type, boolean isRoot, String title) {
                topBar.setBarConfig(R.drawable.topbar_back_selector, R.drawable.topbar_downloaded_selector, R.drawable.topbar_search_selector, title, R.drawable.topbar_bg2);
            }
        };
        if (labelFragment != null)
            labelFragment.setTypeConversionListener(labelListener);
        super.onResume();
    }

    @Override
    protected void onPause(){
        labelListener = null;
        super.onPause();
    }

    @Override
    protected void initView() {

        topBar.setBarConfig(
                R.drawable.topbar_back_selector,
                R.drawable.topbar_downloaded_selector,
                R.drawable.topbar_search_selector,
                title,
                R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(() -> handleBack());
        topBar.setOnSecondBtnClickListener(() -> showDownloaded());
        topBar.setOnThirdBtnClickListener(() -> openSearch());

        // Passing -1 hides the downloaded and search buttons in node mode.
        if (docIds != null) {
            topBar.setSecondBtnUI(-1);
            topBar.setThirdBtnUI(-1);
        }
    }

    private void showDownloaded() {
        DensityUtils.hideSoftInput(ProjDocActivity.this);
        // The downloaded button stays hidden while the downloaded list is shown. handleBack
        // restores it with setBarConfig after popping the back stack.
        topBar.setSecondBtnUI(-1);
        topBar.setTitle("已下载");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.right_slide_in_anim,R.anim.left_slide_out_anim,R.anim.fragment_enter_anim,R.anim.fragment_exit_anim);

        if (docIds != null) {
            ft.hide(docFragment);
        } else {
            // The label fragment may have a nested instance showing. Whichever of the two is
            // visible gets hidden, and the label data is refreshed in both cases.
            if (labelFragment.getInstance()!=null&&labelFragment.getInstance().isVisible()) {
                ft.hide(labelFragment.getInstance());
                labelFragment.refreshData();
            } else {
                ft.hide(labelFragment);
                labelFragment.refreshData();
            }
        }
        ft.add(R.id.flyt_search_container, downloadedFragment);
        // On the back stack, so a pop removes the downloaded list and shows the hidden fragment
        // again.
        ft.addToBackStack(null);
        ft.commit();
    }

    private void openSearch() {
        Intent intent = new Intent(this, BVSearchActivity.class);
        intent.putExtra("TopBar.searchType", SearchType.SEARCH_DOC);
        intent.putExtra("ProjDocActivity.search_doc_arg", searchParam);
        intent.putExtra("com.luban.ProjNavigationActivity.title", title);
        // Tells the search screen whether the downloaded list is in front.
        intent.putExtra("is_alreadydown_fragment",downloadedFragment.isVisible());
        if (docIds != null) {
            intent.putStringArrayListExtra(DocIds_Key, docIds);
        } else {
            intent.putExtra("is_label_search", true );
        }
        startActivity(intent);
    }

    private void handleBack() {
        // Each open document detail view closes before any navigation, first in the node fragment
        // and then in the label fragment.
        if (docFragment != null) {
            DocDetailView docDetailView = docFragment.getDocDetailView();
            if (docDetailView != null && docDetailView.isShown()) {
                docDetailView.hide();
                return;
            }
        }

        if (labelFragment != null) {
            DocDetailView docDetailView = labelFragment.getDocDetailView();
            if (docDetailView != null && docDetailView.isShown()) {
                docDetailView.hide();
                return;
            }
        }
        
        // While the label fragment has folder history, back moves up one level and restores that
        // level's title instead of leaving.
        if (labelFragment!=null&&labelFragment.isVisible()&&!labelFragment.getItemStackHistory().isEmpty()) {
            labelFragment.navigateUp();
            labelFragment.popTitle();
            return;
        } else if (labelFragment != null && labelFragment.getInstance() != null) {
            DocDetailView docDetailView = labelFragment.getInstance().getDocDetailView();
            if (docDetailView != null && docDetailView.isShown()) {
                docDetailView.hide();
                return;
            }
            if (labelFragment.getInstance().isVisible()&&!labelFragment.getInstance().getItemStackHistory().isEmpty()) {
                labelFragment.getInstance().navigateUp();
                labelFragment.getInstance().popTitle();
                return;
            }
        }

        if (downloadedFragment != null) {
            DocDetailView docDetailView = downloadedFragment.getDocDetailView();
            if (docDetailView != null && docDetailView.isShown()) {
                docDetailView.hide();
                return;
            }
        }

        // The title is cleared, then rebuilt from whichever fragment is in front. The nested
        // instance pops its title, node mode uses the activity title, and otherwise the label
        // fragment pops its title.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();

            if (downloadedFragment != null && downloadedFragment.isAdded()) {

                topBar.setBarConfig(R.drawable.topbar_back_selector,
                		R.drawable.topbar_downloaded_selector,
                		R.drawable.topbar_search_selector, "", R.drawable.topbar_bg2);
                if (labelFragment!=null&&labelFragment.getInstance()!=null&&labelFragment.getInstance().isVisible()) {
                    labelFragment.getInstance().popTitle();
                } else if (docFragment!=null&&docFragment.isAdded()) {
                    topBar.setBarConfig(R.drawable.topbar_back_selector,
                            R.drawable.topbar_downloaded_selector,
                            R.drawable.topbar_search_selector, title, R.drawable.topbar_bg2);
                } else {
                    if (labelFragment!=null)
                     labelFragment.popTitle();
                }
            }else{
                if(labelFragment!=null)
                    labelFragment.popTitle();
            }

        } else {
            // Nothing is left to unwind, so the activity closes.
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is always consumed, so the system never finishes the activity directly;
            // only handleBack does.
            case KeyEvent.KEYCODE_BACK:
                handleBack();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    public TopBar getTopBar() {
        return topBar;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // With is_refresh, the nested label instance is refreshed if it exists, otherwise the
        // label fragment if it is visible.
        boolean isRefresh = intent.getBooleanExtra("is_refresh", false);
        if(isRefresh) {
            if(labelFragment.getInstance() != null) {
                labelFragment.getInstance().refreshData();
            } else if(labelFragment.isVisible()) {
                labelFragment.refreshData();
            }
        }
    }
}
