/*
 * Component search screen that picks one of two content fragments from the project data passed in
 * the Intent. bindView copies the extras into fields, a CompConditionParam and a ProjInfo, then
 * adds either SearchCompFragment or BuweiCompFragment depending on whether the project's location
 * tree is extracted. initView sets up the top bar. The back button and hardware back key both ask
 * the active fragment's handleBackPressed before finishing. The third button either confirms a
 * relation query or opens BVSearchActivity with the condition and ProjInfo. The count-statistics
 * switch exists only alongside the search fragment.
 */
package com.selroria.bimview4phone.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;

import app.permission.SearchType;

import app.util.ProjectHelper;

import app.util2.DensityUtils;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.ui.fragment.BuweiCompFragment;
import com.selroria.bimview4phone.ui.fragment.SearchCompFragment;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mylubancommon.events.DynamicGroupEvent;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

/**
 * 构件搜索页面
 */
public class CompSearchActivity extends MyLubanBaseActivity {
    private TopBar topBar;
    private SwitchCompat statisticsSwitch;

    private SearchCompFragment searchFragment;
    private BuweiCompFragment buweiFragment;

    private int projectId;
    private int projType;
    private String subType;
    private String projName;
    private String deptId;
    private String sectionId;
    private String sectionName;
    private String modelFileUuid;
    private String buweiTreeFileUuid;

    private boolean isRelation;

    /**
     * Built from projectId and projType in bindView and only forwarded to BVSearchActivity as the
     * search argument.
     */
    private DynamicGroupEvent.CompConditionParam compConditionParam; // 构件筛选条件
    /**
     * Collects every project extra read in bindView; it decides the fragment choice and is passed
     * on as the search init arguments.
     */
    private ProjInfo projInfo; // 初始化搜索需要的参数

    /**
     * These public fields are filled from the Intent and copied into projInfo; nothing else in
     * this class reads them.
     */
    public Integer projModel;
    public String originalImage;
    public String thumbImage;
    public String updateTime;
    public Integer isExtractLocationTree;

    @Override
    protected void bindView() {
        topBar = (TopBar) getViewById(R.id.topbar_complist);
        statisticsSwitch = (SwitchCompat)getViewById(R.id.sc_statistics);

        // Defaults to true when absent and is forwarded only to the search fragment.
        boolean addOrEdit = getIntent().getBooleanExtra("ConsumptionView.addOrEdit", true);

        // Missing int extras default to -1 here and for projType and projModel.
        projectId = getIntent().getIntExtra("com.luban.ProjNavigationActivity.id", -1);
        projType = getIntent().getIntExtra("com.luban.ProjNavigationActivity.type", -1);
        subType = getIntent().getStringExtra("com.luban.ProjNavigationActivity.subtype");
        projName = getIntent().getStringExtra("com.luban.ProjNavigationActivity.projname");
        deptId = getIntent().getStringExtra("hey_deptid");
        String deptName = getIntent().getStringExtra("proj_deptname");
        sectionId = getIntent().getStringExtra("com.luban.ProjNavigationActivity.sectionId");
        sectionName = getIntent().getStringExtra("com.luban.ProjNavigationActivity.sectionName");
        modelFileUuid = getIntent().getStringExtra("com.luban.ProjNavigationActivity..modelfileuuid");
        buweiTreeFileUuid = getIntent().getStringExtra("com.luban.ProjNavigationActivity.buweiTreeFileuuid");

        projModel = getIntent().getIntExtra("com.luban.ProjNavigationActivity.projModle", -1);
        originalImage = getIntent().getStringExtra("com.luban.ProjNavigationActivity.originalImage");
        thumbImage = getIntent().getStringExtra("com.luban.ProjNavigationActivity.thumbImage");
        // Unlike the other int extras, this one defaults to 0 when absent.
        isExtractLocationTree = getIntent().getIntExtra("com.luban.ProjNavigationActivity.isExtractLocationTree", 0);
        updateTime = getIntent().getStringExtra("com.luban.ProjNavigationActivity.updateTime");

        // Relation mode changes the third top-bar button from search to a confirm action, except
        // for projType 4.
        isRelation = getIntent().getBooleanExtra("CompSearchActivity.isRelation", false);

        compConditionParam = new DynamicGroupEvent.CompConditionParam(projectId, projType);

        projInfo = new ProjInfo();
        projInfo.ppid = projectId;
        projInfo.projType = projType;
        projInfo.subType = subType;
        projInfo.projName = projName;
        projInfo.modelFileUuid = modelFileUuid;
        projInfo.deptId = deptId;
        projInfo.deptName = deptName;
        projInfo.sectionId = sectionId;
        projInfo.sectionName = sectionName;
        projInfo.buweiFileUuid = buweiTreeFileUuid;
        projInfo.projModel = projModel;
        projInfo.originalImageUUID = originalImage;
        projInfo.thumbImageUUID = thumbImage;
        projInfo.updateTime = updateTime;
        projInfo.isExtractLocationTree = isExtractLocationTree;

        // Exactly one of searchFragment and buweiFragment is assigned; the other stays null. Every
        // later null check on them relies on this.
        if(!ProjectHelper.isProjInfoLocationTreeExtracted(projInfo)){
            // Looking up the container first reuses a fragment the FragmentManager already
            // restored, so a second copy is not added on recreation.
            searchFragment = (SearchCompFragment) getSupportFragmentManager().findFragmentById(R.id.content_container);
            if (searchFragment == null) {
                searchFragment = SearchCompFragment.newInstance();
                getSupportFragmentManager().beginTransaction().add(R.id.content_container, searchFragment).commit();
            }
            // Applied on every bindView, including when the fragment was reused rather than newly
            // created.
            searchFragment.setAddOrEdit(addOrEdit);
        }
        else{
            buweiFragment = (BuweiCompFragment) getSupportFragmentManager().findFragmentById(R.id.content_container);
            if (buweiFragment == null) {
                buweiFragment = BuweiCompFragment.newInstance();
                getSupportFragmentManager().beginTransaction().add(R.id.content_container, buweiFragment).commit();
            }
        }
    }

    /**
     * bindView looks up views in this layout, so it has to be inflated before bindView runs.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_comp_search);
    }

    @Override
    protected void initView() {
        // For example, isRelation false gives the search icon. isRelation true with projType 4
        // gives -1, the same value passed for the unused second slot. isRelation true with any
        // other type gives the complete icon.
        int rightResource = -1;
        if (!isRelation) {
            rightResource = R.drawable.topbar_search_selector;
        } else {
            if (projType == 4) {
                rightResource = -1;
            } else {
                rightResource = R.drawable.topbar_complete_selector;
            }
        }
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, rightResource, getIntent().getStringExtra("com.luban.ProjNavigationActivity.title"), R.drawable.topbar_bg1);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                // handleBackPressed returning true means the fragment has nothing left to unwind,
                // so the activity finishes. False means the fragment handled the press itself.
                // Only one branch can apply, since one fragment field is null.
                if(searchFragment != null)
                {
                    if (searchFragment.handleBackPressed()) {
                        finish();
                    }
                }

                if(buweiFragment != null)
                {
                    if (buweiFragment.handleBackPressed()) {
                        finish();
                    }
                }
            }
        });
        topBar.setOnThirdBtnClickListener(new TopBar.ThirdBtnClickListener() {
            @Override
            public void onThirdBtnClick() {
                // The confirm action needs the search fragment; in relation mode with the buwei
                // fragment, the else branch opens the search screen instead.
                if (isRelation && searchFragment != null) {
                    // 构件关联添加操作，点击确定
                    searchFragment.startConsumptionQuery();
                } else {
                    Intent intent = new Intent(CompSearchActivity.this, BVSearchActivity.class);
                    intent.putExtra("TopBar.searchType", SearchType.SEARCH_COMP);
                    intent.putExtra("CompSearchActivity.search_comp_arg", compConditionParam);
                    // 传参数到构件初始化搜索
                    intent.putExtra("CompSearchActivity.compInitArgs", projInfo);
                    startActivity(intent);
                }
            }
        });

        // 构件数量统计
        if (searchFragment != null) {
            statisticsSwitch.setVisibility(View.VISIBLE);
            // Posting defers the margin change until the switch is attached and has layout params.
            // The top margin comes from DensityUtils.computeScale on Lollipop and later, and is 0
            // before that.
            statisticsSwitch.post(new Runnable() {
                @Override
                public void run() {
                    int marginTop = DensityUtils.computeScale(CompSearchActivity.this);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) statisticsSwitch.getLayoutParams();
                    params.topMargin = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? marginTop : 0;
                    statisticsSwitch.setLayoutParams(params);
                }
            });
            statisticsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // When refreshWithCount reports failure, the switch is set back. That
                    // setChecked call fires this listener again with the previous state, so
                    // refreshWithCount is called once more with it.
                    boolean refreshResult = searchFragment.refreshWithCount(isChecked);
                    if (refreshResult) {
                        if (isChecked) {
                            showToast("已开启构件数量统计");
                        } else {
                            showToast("已关闭构件数量统计");
                        }
                    } else {
                        statisticsSwitch.setChecked(!isChecked);
                    }
                }
            });
        } else {
            statisticsSwitch.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The return value is inverted relative to the fragment call: a false from
        // handleBackPressed consumes the key by returning true. A true result falls through to
        // super, which handles the back key normally.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if( searchFragment != null )
            {
                if (!searchFragment.handleBackPressed()) {
                    return true;
                }
            }

            if( buweiFragment != null)
            {
                if (!buweiFragment.handleBackPressed()) {
                    return true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
