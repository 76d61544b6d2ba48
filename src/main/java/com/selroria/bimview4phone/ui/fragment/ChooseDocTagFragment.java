/*
 * Lets the user pick document tags from a pull-to-refresh list, filter them by keyword, and
 * create, rename or delete tags, then returns the choice to the hosting activity. Tag lists arrive
 * as event-bus results: a list job fills allTags, which the adapter filters by the current
 * keyword, while selectedTags holds the user's picks and is handed to the adapter as well. A tag
 * operation starts in a dialog whose result comes back through onActivityResult, runs as a job,
 * and returns as an OperateDocTagResult that updates the list, the selection and editedTags.
 * Confirm returns the selection; back or cancel returns only the record of edits, and only if
 * there is one.
 */
package com.selroria.bimview4phone.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.permission.PermissionManager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.DocTagEntity.GetDocTagListResult;
import com.selroria.bimview4phone.events.DocTagEntity.OperateDocTagParam;
import com.selroria.bimview4phone.events.DocTagEntity.OperateDocTagResult;
import com.selroria.bimview4phone.events.DocTagEntity.TagInfo;
import com.selroria.bimview4phone.jobs.GetDocTagListJob;
import com.selroria.bimview4phone.jobs.OperateDocTagJob;
import com.selroria.bimview4phone.ui.view.RefreshAndSlideListView;
import com.selroria.bimview4phone.ui.view.SlideListView;
import com.selroria.mylubancommon.ui.fragment.BVBaseFragment;
import com.selroria.mylubancommon.ui.view.BVSmartEditText;

import app.util.ProjectHelper;
import app.util2.DensityUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter3.DocTagAdapter;

/**
 * <B>ChooseDocTagFragment</B>
 * 标签-主页面
 */


public class ChooseDocTagFragment extends BVBaseFragment implements PullToRefreshBase
        .OnRetryListener{

    /**
     * Used both as the argument key for the incoming selection and as the extra key for the
     * selection returned on confirm.
     */
    private final static String EXTRA_SELECT_TAGS = "extra_select_tags";
    private static final String EXTRA_PPID = "extra_ppid";

    private RefreshAndSlideListView listView;
    private View searchHeader;//搜索view
    private BVSmartEditText searchEdit;//搜索输入框
    private ImageView searchClear;//清除按钮
    private DocTagAdapter adapter;
    private Button confirmBtn;
    private Button cancelBtn;
    private RelativeLayout footer;

    /**
     * Full list from the last successful load or create; the adapter only shows the subset
     * matching searchKeyword.
     */
    private List<TagInfo> allTags = new ArrayList<>();//所有标签
    private String searchKeyword = "";//搜索的关键字

    /**
     * The same list object is passed to the adapter, so adding or removing here changes which rows
     * the adapter treats as checked.
     */
    private List<TagInfo> selectedTags = new ArrayList<>();//选中的标签

    /**
     * Falls back to -1 when the argument is absent; it is only forwarded to trackOperation.
     */
    private int ppid;

    /**
     * Kept in a field because creation is deferred until the next pull-down refresh fires.
     */
    private String newTagName;

    /**
     * Passed to GetDocTagListJob. It is false for the first refresh started after header init, and
     * set back to true after a list result, a retry, a successful operation or error code 1000.
     */
    private boolean refreshPending;

    /**
     * When true, the next pull-down refresh sends the create job instead of reloading the list; it
     * is cleared when any operation result arrives.
     */
    private boolean tagCreatePending;


    /**
     * Maps a tag id to its new name, or to an empty string when the tag was deleted; a later edit
     * or delete of the same id overwrites the entry.
     */
    private Map<String, String> editedTags = new HashMap<>();

    /**
     * 创建实例对象
     *
     * @param selectTags List<TagInfo>，选中的标签列表
     */
    public static ChooseDocTagFragment newInstance(List<TagInfo> selectTags, int ppid) {
        // The caller's list is cast to Serializable, so it must be a serializable List
        // implementation such as ArrayList.
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_SELECT_TAGS, (Serializable) selectTags);
        args.putInt(EXTRA_PPID, ppid);
        ChooseDocTagFragment fragment = new ChooseDocTagFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            ppid = bundle.getInt(EXTRA_PPID, -1);
            // Copies the passed tags into the field instead of keeping the argument list, so the
            // adapter and the returned result work on this fragment's own list.
            selectedTags.addAll((Collection<? extends TagInfo>) bundle.getSerializable(EXTRA_SELECT_TAGS));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View containerView = inflater.inflate(R.layout.fragment_select_lable, container, false);
        // The order matters: initView needs listView and the buttons found by bindView, and
        // bindListeners calls adapter.setCallback, so the adapter from initView must already
        // exist.
        bindView(containerView);
        initView();
        bindListeners();
        return containerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first load waits until the refresh header is ready; clearing refreshPending here
        // makes that first GetDocTagListJob get false.
        listView.setHeaderInitCompleteListener(new PullToRefreshBase.OnHeaderInitCompleteListener() {
            @Override
            public void onFinish() {
                refreshPending = false;
                listView.setRefreshing();
            }
        });


    }

    private void bindView(View containerView) {
        //搜索
        searchHeader = containerView.findViewById(R.id.search);
        bindSearchView(searchHeader);

        confirmBtn = (Button) containerView.findViewById(R.id.btn_confirm);
        cancelBtn = (Button) containerView.findViewById(R.id.cancle_btn);

        listView = (RefreshAndSlideListView) containerView.findViewById(R.id.proj_label_list);
        footer = (RelativeLayout) containerView.findViewById(R.id.rlly_footer);

        // The root view must be focusable in touch mode to receive key events, so the back key can
        // route through finishWithResult.
        containerView.setFocusable(true);
        containerView.setFocusableInTouchMode(true);
        containerView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if( keyCode == KeyEvent.KEYCODE_BACK ){
                    finishWithResult();
                    return true;
                }
                return false;
            }
        });
    }

    private void initView() {
        adapter = new DocTagAdapter(getActivity(), R.layout.listitem_doc_lable, allTags, selectedTags);
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SlideListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SlideListView> refreshView) {
                // The setRefreshing call in onActivityResult lands here with the flag set. The
                // create response carries the full tag list, so no separate reload is started for
                // it.
                if(tagCreatePending){
                    createTag(newTagName);
                }else{
                        startJob(new GetDocTagListJob(refreshPending));
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SlideListView> refreshView) {
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops picks whose id is no longer in allTags, such as tags deleted here, before
                // the list is returned.
                retainVisibleSelection();

                Intent intent = new Intent();
                intent.putExtra(EXTRA_SELECT_TAGS, (Serializable) selectedTags);
                // Result code 1 carries the selection; finishWithResult uses code 2 for edits, so
                // the caller can tell the two apart.
                getActivity().setResult(1, intent);
                getActivity().finish();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
    }

    //选择标签
    private void bindListeners() {
        // 图标 点击事件
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position counts one leading row before the adapter's items, so subtracting
                // one gives the adapter index.
                final int realPos = position - 1;
                // Taps are ignored while any row has its slide-out buttons open, so closing a
                // slide never toggles a selection.
                if (!listView.getRefreshableView().isAllItemClosed()) {
                    return;
                }

                TagInfo tagInfo = (TagInfo) adapter.getItem(realPos);
                ImageView checkImg = (ImageView)view.findViewById(R.id.label_check);
                // Membership uses List.contains, so TagInfo equality decides whether a tapped tag
                // counts as already chosen; only the tapped row's check image is updated, without
                // a full adapter refresh.
                if (selectedTags.contains(tagInfo)) {
                    selectedTags.remove(tagInfo);
                    checkImg.setImageResource(R.drawable.picture_unselected);
                } else {
                    selectedTags.add(tagInfo);
                    checkImg.setImageResource(R.drawable.pictures_selected);
                }
            }
        });

        adapter.setCallback(new DocTagAdapter.TagActionListener() {
            @Override
            public void onEdit(TagInfo tagInfo) {
                //管理标签需要 判断权限
				if(!PermissionManager.getInstance().checkPermission(requireActivity(), "管理标签")){
					return;
				}
                showOperaDialog(3, tagInfo.tagName, tagInfo.tagId);
            }

            @Override
            public void onDelete(TagInfo tagInfo) {
                //管理标签需要 判断权限
				if(!PermissionManager.getInstance().checkPermission(requireActivity(), "管理标签")){
					// On a denied delete the open slide is closed so the row goes back to its
					// normal state.
					listView.getRefreshableView().closeSlide();
					return;
				}

                showOperaDialog(2, tagInfo.tagName, tagInfo.tagId);

            }
        });

        listView.getRefreshableView().setDeleteBtnShowListener(new SlideListView.OnDeleteBtnShowListener() {
            @Override
            public void onDeleteBtnShow(boolean isDeleteShow, ViewGroup slideView) {
                ImageView checkImg = (ImageView)slideView.findViewById(R.id.label_check);
                // INVISIBLE keeps the check image's space in the layout, so the row does not shift
                // while the delete button is shown.
                checkImg.setVisibility(isDeleteShow ? View.INVISIBLE : View.VISIBLE);
            }
        });

    }

    /**
     * 初始化搜索相关
     *
     * @param searchHeader
     */
    private void bindSearchView(View searchHeader) {
        searchEdit = (BVSmartEditText) searchHeader.findViewById(R.id.edt_search_et);
        searchClear = (ImageView) searchHeader.findViewById(R.id.iv_search_clear);

        searchEdit.setHint("搜索标签");//设置提示文字
        searchEdit.setIsNeedShowPopWin(false);//不显示气泡
        searchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged below, which filters again and brings
                // back the full list.
                searchEdit.setText("");
                searchEdit.requestFocus();
                DensityUtils.showSoftInput(getActivity(),searchEdit);
            }
        });
        searchEdit.setAfterTextChangedListener(new BVSmartEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                //清除图标的显示时机判断
                searchClear.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
                searchKeyword = s.toString();
                // Filtering always starts from the full allTags, so both narrowing and widening
                // the keyword work; an empty keyword is passed through as is.
                adapter.filter(searchKeyword, allTags);

                //提示信息
                if (adapter.getData().isEmpty()) {
                    listView.setErrorMsg(R.drawable.hint_content_empty, "没有搜索到相应标签信息，可新增标签", null);
                } else {
                    listView.clearErrorMsg();
                }

                // Any open slide is closed because the rows under it may have changed.
                listView.getRefreshableView().closeSlide();
            }
        });
    }

    public void showOperaDialog(int actionType, String lableValue, String lableId) {
        OperaLableFragment dialog = OperaLableFragment.createInstance(actionType, lableValue,
                lableId);
        // The request code equals the action type, so the dialog's result comes back to
        // onActivityResult, where 1 means create, 2 delete and 3 edit.
        dialog.setTargetFragment(this, actionType);
        dialog.show(getFragmentManager(), "");
    }

    //新增标签
    private void createTag(final String tagName) {

        OperateDocTagParam param = new OperateDocTagParam();
        param.operateType = 1;
        // The new tag gets an id built on the device from a random UUID.
        param.tagInfo = new TagInfo(ProjectHelper.randomUuid(), tagName);

        startJob(new OperateDocTagJob(param));
        trackOperation(1, ppid);
    }

    //删除标签
    private void deleteTag(final String tagId) {
        OperateDocTagParam param = new OperateDocTagParam();
        param.operateType = 2;
        // Deletion only needs the id, so the name is left empty.
        param.tagInfo = new TagInfo(tagId, "");

        startJob(new OperateDocTagJob(param));
        trackOperation(2, ppid);
    }

    //编辑标签
    private void editTag(final String tagId, final String tagName) {
        OperateDocTagParam param = new OperateDocTagParam();
        param.operateType = 3;
        param.tagInfo = new TagInfo(tagId, tagName);

        startJob(new OperateDocTagJob(param));
        trackOperation(3, ppid);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both extras are read for every request code; an edit uses both, a delete only the id, a
        // create only the name.
        newTagName = data.getStringExtra("extra_lable_value");
        String tagId = data.getStringExtra("extra_lable_id");
        if (requestCode == 1) {
            // Creation is not started here: setting the flag and starting a refresh leads
            // onPullDownToRefresh to call createTag with newTagName.
            tagCreatePending = true;
            listView.clearErrorMsg();
            listView.setRefreshing();
        } else if (requestCode == 2) {
            deleteTag(tagId);
        } else if (requestCode == 3) {
            editTag(tagId, newTagName);
        }
    }

    /***************************** response ***************************/

    //全部列表
    public void onEventMainThread(GetDocTagListResult result) {

        // Called for both success and failure, so the spinner always stops and later refreshes
        // pass true to the list job.
        refreshPending = true;
        listView.onRefreshComplete();
        listView.clearErrorMsg();

        if (result.isSucc) {
            // The whole list is replaced, then filtered again with the current keyword so an
            // active search survives a reload.
            allTags.clear();
            allTags.addAll(result.result);

            adapter.filter(searchKeyword, allTags);

            // With tags present, search and footer are shown and an empty message appears only if
            // the keyword matches nothing; with no tags at all, both are hidden and the empty
            // message is shown.
            if( !result.result.isEmpty() ) {

                searchHeader.setVisibility(View.VISIBLE);
                footer.setVisibility(View.VISIBLE);

                if (adapter.getData().isEmpty()) {
                    listView.setErrorMsg(R.drawable.hint_content_empty, "没有搜索到相应标签信息，可新增标签", null);
                } else {
                    listView.clearErrorMsg();
                }

            }else{

                searchHeader.setVisibility(View.GONE);
                footer.setVisibility(View.GONE);

                listView.setErrorMsg(R.drawable.hint_content_empty, "没有搜索到相应标签信息，可新增标签", null);

            }

        } else if (!result.isExceptionHandled) {
            if(result.errCode == 1005){
                // For code 1005 a fixed message is used when the server message is null or empty.
                String errMsg =
                        (result.errMsg == null  || result.errMsg.isEmpty()) ? "无当前工程权限或工程不存在！\n详情请咨询企业管理员" : result.errMsg ;
                showErrorMsg(errMsg);
            }else {
                //本地没有数据，页面提示错误
                if (allTags.isEmpty()) {
                    searchHeader.setVisibility(View.GONE);
                    footer.setVisibility(View.GONE);
                    listView.setErrorMsg(R.drawable.hint_net_error, result.errMsg, this);
                } else {
                    //本地有数据展示本地数据
                    searchHeader.setVisibility(View.VISIBLE);
                    footer.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), result.errMsg, Toast.LENGTH_SHORT).show();
                }
            }
        }

        // The hosting activity is told the outcome after every list result, handled exceptions
        // included, but only if it implements OnTagsResultListener.
        if (getActivity() instanceof ChooseDocTagFragment.OnTagsResultListener) {
            ((ChooseDocTagFragment.OnTagsResultListener) getActivity()).onResult(result.isSucc);
        }
    }

    /**
     * Unlike the network error branch above, the in-list message gets no retry listener.
     */
    private void showErrorMsg(String errMsg) {
        if (!allTags.isEmpty()) {
            Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
        } else {
            listView.setErrorMsg(R.drawable.hint_net_error, errMsg, null);
        }
    }

    @Override
    public void onNetRetry() {
        // A retry goes through the same refresh callback, so it also creates a tag instead if
        // tagCreatePending is still set.
        refreshPending = true;
        listView.setRefreshing();
    }

    //操作标签（新增，删除，编辑）
    public void onEventMainThread(OperateDocTagResult result) {
        // Common cleanup for every operation result, since a create runs inside a refresh and
        // delete or edit may leave a slide open.
        listView.onRefreshComplete();
        tagCreatePending = false;
        listView.clearErrorMsg();
        listView.getRefreshableView().closeSlide();

        if (result.isSucc) {
            switch (result.param.operateType) {
                case 1://新增

                    Toast.makeText(getActivity(), "新增标签成功", Toast.LENGTH_SHORT).show();

                    refreshPending = true;
                    // The create response carries the full list, so it replaces allTags directly
                    // instead of starting a reload.
                    allTags.clear();
                    allTags.addAll(result.result);
                    adapter.filter(searchKeyword, allTags);

                    if(!adapter.getData().isEmpty()){
                        listView.clearErrorMsg();
                        searchHeader.setVisibility(View.VISIBLE);
                        footer.setVisibility(View.VISIBLE);
                    } else {
                        listView.setErrorMsg(R.drawable.hint_content_empty, "没有搜索到相应标签信息，可新增标签", null);
                    }

                    break;
                case 2://删除

                    listView.getRefreshableView().closeSlide();
                    Toast.makeText(getActivity(), "删除标签成功", Toast.LENGTH_SHORT).show();

                    // After a delete the list is reloaded from the server instead of being changed
                    // locally.
                    refreshPending = true;
                    listView.setRefreshing();

                    //从已选择的标签中移除
                    if (selectedTags.contains(result.param.tagInfo) ) {
                        int index = selectedTags.indexOf(result.param.tagInfo);
                        selectedTags.remove(index);
                    }

                    // An empty string marks a deletion for the caller reading editedTags.
                    editedTags.put(result.param.tagInfo.tagId, "");

                    break;
                case 3://编辑

                    Toast.makeText(getActivity(), "编辑标签成功", Toast.LENGTH_SHORT).show();

                    refreshPending = true;
                    listView.setRefreshing();

                    //同步已选择标签的名称
                    if (selectedTags.contains(result.param.tagInfo)) {
                        int newIndex = selectedTags.indexOf(result.param.tagInfo);
                        selectedTags.get(newIndex).tagName = result.param.tagInfo.tagName;
                    }

                    editedTags.put(result.param.tagInfo.tagId, result.param.tagInfo.tagName);

                    break;
            }
        } else if (!result.isExceptionHandled) {

            // Besides the toast, error code 1000 also reloads the list.
            if( result.errCode == 1000 ){
                refreshPending = true;
                listView.setRefreshing();

            }
            Toast.makeText(getActivity(), result.getErrMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 查看操作打点
     *
     * @param actionType
     */
    private void trackOperation(int actionType, int ppid) {
    }

    /**
     * 回退时，通知编辑过的标签
     */
    public void finishWithResult() {
        // Result code 2 is set only when something was edited or deleted; otherwise the activity
        // finishes without this method setting a result.
        if ( !editedTags.isEmpty() ) {
            Intent intent = new Intent();
            intent.putExtra("extra_edit_select_tags", (Serializable) editedTags);
            getActivity().setResult(2, intent);
        }
        getActivity().finish();
    }

    /**
     * 只保留仍在标签列表中的选择
     */
    private void retainVisibleSelection() {
        // The outer loop runs over allTags, so the kept picks follow list order, and the selected
        // objects, not the list ones, are kept. Example: allTags [A,B,C] and selectedTags [C,X,A]
        // give [A,C], dropping X.
        List<TagInfo> candidates = new ArrayList<>();
        for (TagInfo tagInfo : allTags) {
            for (TagInfo selected: selectedTags) {
                if (selected.tagId.equals(tagInfo.tagId)) {
                    candidates.add(selected);
                }
            }
        }

        selectedTags.clear();
        selectedTags.addAll(candidates);
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        // Returns true to the base class's event-bus switch; the two onEventMainThread methods
        // handle the job results.
        return true;
    }

    /**
     * A hosting activity can implement this to learn whether each tag list load succeeded.
     */
    public interface OnTagsResultListener {
        void onResult(boolean success);
    }
}
