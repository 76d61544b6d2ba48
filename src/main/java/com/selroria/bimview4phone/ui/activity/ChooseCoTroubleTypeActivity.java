/*
 * Lets the user pick a hazard category and one of its content items for a given component, then
 * hands the choice back to the caller. Opening the screen triggers an automatic refresh that
 * starts a job to load categories; the job's result arrives over the event bus in
 * onEventMainThread. On success that method runs the keyword filter, which rebuilds the expandable
 * list from the categories TroubleLibrary holds under the element id. Tapping a category row
 * toggles it, and tapping a content row returns that row and its parent category and closes the
 * screen. The keyword field is shared by the search action, the refresh and the filter.
 */
package com.selroria.bimview4phone.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.CollaborationEvent;
import com.selroria.bimview4phone.jobs.GetCoTroubleTypeListJob;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.view.ClearEditText;

import adapter.CoTroubleTypeAdapter;
import app.datacache.TroubleLibrary;
import listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 选择隐患类别
 */
public class ChooseCoTroubleTypeActivity extends MyLubanBaseActivity {
    /**
     * Expandable list adapter: rows of type 0 are categories, and rows of type 1 are content items
     * nested under them.
     */
    private CoTroubleTypeAdapter adapter;
    /**
     * 构件ID
     */
    private String elementId;
    private ClearEditText searchEdit;
    private TopBar topBar;
    private MaterialRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Last text taken from the search box; null or empty means no filtering.
     */
    private String keyword;
    /**
     * True only until the first refresh starts; its negation goes into the job parameter.
     */
    private boolean firstLoad = true;

    /**
     * Uses request code 30; the caller gets RESULT_OK with typeId, typeName, content and desc
     * extras once a content row is picked.
     */
    public static void enter(Activity activity, String elementId) {
        Intent intent = new Intent(activity, ChooseCoTroubleTypeActivity.class);
        intent.putExtra("ChooseCoTroubleTypeActivity.elementId", elementId);
        activity.startActivityForResult(intent, 30);
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        // Registration is needed so that onEventMainThread receives GetCoTroubleTypeListResult.
        return true;
    }

    @Override
    protected void bindView() {
        setContentView(R.layout.activity_choose_co_trouble_type);
        elementId = getIntent().getStringExtra("ChooseCoTroubleTypeActivity.elementId");
        topBar = findViewById(R.id.topbar_choose_co_trouble_type);
        refreshLayout = findViewById(R.id.mrl_choose_co_trouble_type);
        recyclerView = findViewById(R.id.rv_choose_co_trouble_type);
        searchEdit = findViewById(R.id.bvedt_search);
    }

    @Override
    protected void initView() {
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "选择隐患", R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });
        searchEdit.setHint("请输入隐患类别/隐患内容关键字");
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search key filters, and it works on data already held rather than
                // loading again; returning false leaves default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = searchEdit.getText().toString();
                    applyKeywordFilter();
                }
                return false;
            }
        });
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Captured here as well, so the filter that runs after the load uses the current
                // search text.
                keyword = searchEdit.getText().toString();
                // The first refresh passes false and every later one passes true, because the flag
                // is cleared only after the job is started.
                startJob(new GetCoTroubleTypeListJob(new CollaborationEvent.GetCoTroubleTypeListParam(elementId, !firstLoad)));
                firstLoad = false;
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CoTroubleTypeAdapter(null);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                com.chad.library2.adapter.base.entity.MultiItemEntity item = (com.chad.library2.adapter.base.entity.MultiItemEntity) baseQuickAdapter.getItem(position);
                // Type 0 is a category row and type 1 is a content row.
                int itemType = item.getItemType();
                switch (itemType) {
                    case 0:
                        CollaborationEvent.CoTroubleType troubleType = (CollaborationEvent.CoTroubleType) item;
                        if (troubleType.isExpanded()) {
                            // Toggles the category in place without animation, inserting or
                            // removing its child rows.
                            baseQuickAdapter.collapse(position, false);
                        } else {
                            baseQuickAdapter.expand(position, false);
                        }
                        break;
                    case 1:
                        CollaborationEvent.CoTroubleContent troubleContent = (CollaborationEvent.CoTroubleContent) item;
                        Intent intent = new Intent();
                        // A content row's category is found through the adapter's parent lookup;
                        // if none is found, nothing is returned and the screen stays open.
                        troubleType = (CollaborationEvent.CoTroubleType) baseQuickAdapter.getItem(baseQuickAdapter.getParentPosition(troubleContent));
                        if (troubleType == null) {
                            return;
                        }
                        intent.putExtra("ChooseCoTroubleTypeActivity.typeId", troubleType.dangerTypeId);
                        intent.putExtra("ChooseCoTroubleTypeActivity.typeName", troubleType.dangerTypeName);
                        intent.putExtra("ChooseCoTroubleTypeActivity.content", troubleContent.content);
                        intent.putExtra("ChooseCoTroubleTypeActivity.desc", troubleContent.description);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                }
            }
        });
        // Fires onRefresh, so the list loads as soon as the screen opens.
        refreshLayout.autoRefresh();
    }

    // 应用关键字过滤
    private void applyKeywordFilter() {
        // Normalises null to an empty string, so the adapter is given "" rather than null.
        if (TextUtils.isEmpty(keyword)) {
            keyword = "";
        }
        List<CollaborationEvent.CoTroubleType> typeList = TroubleLibrary.getInstance().troubleTypeMap.get(elementId);
        // With nothing held for this element, the list shown is left unchanged.
        if (typeList == null) {
            return;
        }
        List<MultiItemEntity> data = new ArrayList<>();
        for (CollaborationEvent.CoTroubleType type : typeList) {
            // No keyword: every category is shown collapsed with its full content list.
            if (TextUtils.isEmpty(keyword)) {
                type.setExpanded(false);
                type.setSubItemList(type.dangerLibs);
                data.add((MultiItemEntity) type);
            } else {
                // A category whose name matches is kept whole and collapsed, with all its
                // contents.
                if (type.dangerTypeName.contains(keyword)) {
                    type.setExpanded(false);
                    type.setSubItemList(type.dangerLibs);
                    data.add((MultiItemEntity) type);
                } else {
                    // Otherwise only matching contents are kept. For example, keyword "rail" on a
                    // category holding "Missing rail" and "Blocked exit" keeps just "Missing
                    // rail"; a category with no match is dropped.
                    ArrayList<CollaborationEvent.CoTroubleContent> contentList = new ArrayList<>();
                    for (CollaborationEvent.CoTroubleContent content : type.dangerLibs) {
                        if (content.content.contains(keyword)) {
                            contentList.add(content);
                        }
                    }
                    if (!contentList.isEmpty()) {
                        // An expanded category needs its visible children added as separate rows
                        // right after it, because the adapter's flat data list holds every
                        // displayed row.
                        type.setExpanded(true);
                        type.setSubItemList(contentList);
                        data.add((MultiItemEntity) type);
                        data.addAll((Collection<? extends MultiItemEntity>) (Collection) contentList);
                    }
                }
            }
        }
        // The keyword is handed to the adapter before the new data is set.
        adapter.setKeyword(keyword);
        // An empty result clears the list and shows the "nothing found" hint.
        if (data.isEmpty()) {
            adapter.setNewData(null);
            adapter.setErrorMsg(this, R.drawable.hint_content_empty, "没有搜索到相关内容", null);
        } else {
            adapter.setNewData((List<com.chad.library2.adapter.base.entity.MultiItemEntity>) (List) data);
        }
    }

    public void onEventMainThread(CollaborationEvent.GetCoTroubleTypeListResult result) {
        // Stops the refresh indicator whatever the outcome.
        refreshLayout.finishRefresh();
        if (result.isSucc) {
            if (result.typeList != null) {
                // A successful but empty list shows the result's message. Otherwise the filter
                // rebuilds rows from the TroubleLibrary data, not from result.typeList.
                if (result.typeList.isEmpty()) {
                    adapter.setErrorMsg(this, R.drawable.hint_content_empty, result.getErrMsg(), null);
                } else {
                    applyKeywordFilter();
                }
                return;
            }
        }
        // Failure or a null list: unless the error was already handled, an empty list gets an
        // error page with retry, and a list that has rows keeps them and only shows a toast.
        if (!result.isExceptionHandled) {
            if (adapter.getData().isEmpty()) {
                adapter.setErrorMsg(this, R.drawable.hint_net_error, result.getErrMsg(), new BaseQuickAdapter.OnNetRetryListener() {
                    @Override
                    public void onNetRetry() {
                        // Retry just starts another refresh, running the same load path again.
                        refreshLayout.autoRefresh();
                    }
                });
            } else {
                showToast(result.getErrMsg());
            }
        }
    }
}
