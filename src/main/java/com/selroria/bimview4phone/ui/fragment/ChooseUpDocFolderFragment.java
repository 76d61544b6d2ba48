/*
 * Lets the user browse a folder tree, loaded by a background job with results delivered through
 * the event bus, and pick a folder to upload a document into. requestDocPathTree starts the job,
 * and onEventMainThread fills rootItems and currentItems with the top-level folders. Entering a
 * folder pushes a copy of the shown list onto itemsHistory, the folder onto pathHistory and its
 * name onto titleHistory, so the three stacks keep the same depth. The breadcrumbs, the back key
 * and the root label pop the three stacks together. Confirm opens the upload screen for the
 * deepest folder entered, after an upload permission check.
 */
package com.selroria.bimview4phone.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.jobs.GetDocPathTreeJob;
import com.selroria.bimview4phone.ui.activity.BVSearchActivity;
import com.selroria.bimview4phone.ui.activity.SelectFolderActivity;
import com.selroria.bimview4phone.ui.activity.UpLoadDocActivity;
import com.selroria.libmodulebridge.events.DocPathEntity;
import com.selroria.mylubancommon.ui.fragment.BVBaseFragment;
import com.selroria.mylubancommon.ui.view.HorizontalListView;
import com.selroria.mylubancommon.ui.view.RvWrapContentLinearLayoutManager;

import java.util.Stack;

import app.adapter3.DocPathAdapter;
import app.adapter3.FolderTitleAdapter;
import org.AuthChecker;
import app.enums.DocAuthType;
import util.CollectionUtils;

/**
 * 选择文档上传目录的页面
 */

public class ChooseUpDocFolderFragment extends BVBaseFragment {

  /**
   * Argument keys. Each factory sets only one of them, so the other field stays null after
   * onCreate.
   */
  private static final String EXTRA_KEYWORD = "ChooseUpDocFolderFragment.keyword";
  private static final String EXTRA_DEPTID = "ChooseUpDocFolderFragment.deptId";

  private MaterialRefreshLayout refreshLayout;
  private RecyclerView folderList;
  private HorizontalListView titleList;
  private TextView confirmView, cancelView, rootView;
  private LinearLayout titleLayout, bottomLayout;

  /**
   * Top-level folders from the last successful load, used to rebuild the list on a root click
   * without a new request.
   */
  private Stack<MultiItemEntity> rootItems = new Stack<>();
  /**
   * The list on screen. It is cleared and refilled in place at every navigation step and then
   * handed to the adapter.
   */
  private Stack<MultiItemEntity> currentItems = new Stack<>();
  /**
   * One snapshot of the previous list for each level entered; empty means the root list is shown.
   */
  private Stack<Stack<MultiItemEntity>> itemsHistory = new Stack<>();

  private Stack<String> titleHistory = new Stack<>();//面包屑标题
  /**
   * Folders entered, deepest last. The top entry is the upload target, and the stack is empty at
   * the root.
   */
  private Stack<DocPathEntity.DocPathTreeBaseResult> pathHistory = new Stack<>();

  private DocPathAdapter folderAdapter;
  private FolderTitleAdapter titleAdapter;
  private String keyword, deptId;
  /**
   * Taken from the last successful load and passed to AuthChecker together with the folder's own
   * auth statuses.
   */
  private boolean allPathAuth;
  private PathSelectListener listener;

  public static ChooseUpDocFolderFragment newInstanceWithDeptId(String deptId) {
    ChooseUpDocFolderFragment fragment = new ChooseUpDocFolderFragment();
    Bundle bundle = new Bundle();
    bundle.putString(EXTRA_DEPTID, deptId);
    fragment.setArguments(bundle);
    return fragment;
  }

  public static ChooseUpDocFolderFragment newInstanceWithKeyword(String keyword) {
    ChooseUpDocFolderFragment fragment = new ChooseUpDocFolderFragment();
    Bundle bundle = new Bundle();
    bundle.putString(EXTRA_KEYWORD, keyword);
    fragment.setArguments(bundle);
    return fragment;
  }

  public void setListener(PathSelectListener listener) {
    this.listener = listener;
  }

  /**
   * Before onCreateView, refreshLayout is still null, and the autoRefresh in initView picks up the
   * new keyword instead.
   */
  public void setKeyword(String keyword) {
    this.keyword = keyword;
    if (refreshLayout != null) {
      refreshLayout.autoRefresh();
    }
  }

  /**
   * @return true->exit ,false->stop exit
   */
  public boolean handleBackPressed() {
    // An empty history means the root list is shown, so the host may close; otherwise one level is
    // undone and the press is consumed.
    if (CollectionUtils.isEmpty(itemsHistory)) {
      return true;
    } else {
      goUpOneLevel();
      return false;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = getArguments();
    if (bundle != null) {
      keyword = bundle.getString(EXTRA_KEYWORD);
      deptId = bundle.getString(EXTRA_DEPTID);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View containerView = inflater.inflate(R.layout.fragment_choose_folder, container, false);
    bindView(containerView);
    initView();
    return containerView;
  }

  private void bindView(@NonNull View containerView) {
    refreshLayout = containerView.findViewById(R.id.mrl_choose_folder);
    folderList = containerView.findViewById(R.id.rv_choose_folder);
    titleList = containerView.findViewById(R.id.hlv_title);
    confirmView = containerView.findViewById(R.id.tv_confirm);
    cancelView = containerView.findViewById(R.id.tv_cancel);
    rootView = containerView.findViewById(R.id.tv_root);
    titleLayout = containerView.findViewById(R.id.llyt_titles);
    bottomLayout = containerView.findViewById(R.id.llyt_bottom);
  }

  private void initView() {
    // Pull-to-refresh and every autoRefresh call reload the whole tree from the server.
    refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
      @Override
      public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
        requestDocPathTree();
      }
    });

    rootView.setOnClickListener(this::onRootClick);

    titleAdapter = new FolderTitleAdapter(requireActivity(), titleHistory);
    titleList.setAdapter(titleAdapter);
    titleList.setOnItemClickListener(this::onTitleItemClick);

    folderList.setLayoutManager(new RvWrapContentLinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL,
        false));
    folderAdapter = new DocPathAdapter(currentItems, null);
    folderList.setAdapter(folderAdapter);
    folderAdapter.setOnItemClickListener(this::onFolderItemClick);

    confirmView.setOnClickListener(this::onConfirmClick);
    cancelView.setOnClickListener(this::onCancelClick);

    // Starts the first load as soon as the views are wired.
    refreshLayout.autoRefresh();
  }

  /**
   * 根目录
   */
  private void onRootClick(final View v) {
    // Pull-to-refresh is switched off below the root and turned back on here.
    refreshLayout.setEnabled(true);
    // All three history stacks are cleared together so their depths stay equal.
    pathHistory.clear();
    itemsHistory.clear();
    currentItems.clear();
    currentItems.addAll(rootItems);
    folderAdapter.setNewData(currentItems);

    confirmView.setText("上传至：");
    confirmView.setBackgroundColor(requireActivity().getResources().getColor(R.color.ensure_nor));
    titleLayout.setVisibility(View.GONE);

    titleHistory.clear();
    titleAdapter.notifyDataSetChanged();

    updateTitle("");
  }

  /**
   * 点击面包屑，退回到对应的目录层级
   */
  private void onTitleItemClick(final AdapterView parent, final View view, int position, final long id) {
    //移除所点面包屑之后的各级目录
    int tempCuListSize = itemsHistory.size();
    // Pops size minus position minus one levels, so the tapped crumb becomes the deepest level.
    // Example: with levels A, B and C, tapping A (position 0) runs two passes; each pass restores
    // currentItems from the top snapshot, ending with A's contents and one entry in each stack.
    // Tapping the last crumb runs no pass.
    for (int i = 1; i < tempCuListSize - position; i++) {
      titleHistory.pop();
      pathHistory.pop();

      if (position != tempCuListSize - 1) {
        currentItems.clear();
        currentItems.addAll(itemsHistory.get(itemsHistory.size() - 1));
      }

      itemsHistory.pop();
    }

    // Shows the empty hint instead of a blank list when the folder reached has no subfolders.
    if (currentItems.isEmpty()) {
      folderAdapter.setErrorMsg(getContext(), R.drawable.hint_content_empty, "没有搜索到文件夹", null);
    }

    folderAdapter.setNewData(currentItems);

    if (!pathHistory.isEmpty()) {
      confirmView.setText("上传至：" + pathHistory.get(pathHistory.size() - 1).pathName);
    }

    titleAdapter.notifyDataSetChanged();
    // The tapped crumb is still in titleHistory, so the stack has a last element here.
    updateTitle(titleHistory.get(titleHistory.size() - 1));
  }

  /**
   * 进入下一个目录，itemsHistory是存储路径栈，currentItems是直接push到UI上
   */
  private void onFolderItemClick(final BaseQuickAdapter baseQuickAdapter, final View view, int position) {
    // Pull-to-refresh stays off while the list is below the root.
    refreshLayout.setEnabled(false);
    // The position indexes currentItems because that is the list the adapter was last given.
    final DocPathEntity.DocPathTreeBaseResult item = (DocPathEntity.DocPathTreeBaseResult) currentItems.get(position);
    confirmView.setText("上传至：" + item.pathName);
    confirmView.setBackgroundResource(R.drawable.common_btn_selector);

    //存储选中的路径
    pathHistory.push(item);

    // A copy is pushed because currentItems is cleared and refilled below; pushing the list itself
    // would leave the history entry holding the subfolders instead.
    Stack<MultiItemEntity> list = new Stack<>();
    list.addAll(currentItems);
    itemsHistory.add(list);

    currentItems.clear();
    // A folder without a subList is shown as having no subfolders.
    if (!CollectionUtils.isEmpty(item.subList)) {
      currentItems.addAll(item.subList);
    }
    if (currentItems.isEmpty()) {
      folderAdapter.setErrorMsg(getContext(), R.drawable.hint_content_empty, "没有搜索到文件夹", null);
    }
    folderAdapter.setKeyword(keyword);
    folderAdapter.setNewData(currentItems);

    titleLayout.setVisibility(View.VISIBLE);
    // Pushing the name keeps titleHistory at the same depth as pathHistory and itemsHistory after
    // each click.
    titleHistory.add(item.pathName);
    titleAdapter.notifyDataSetChanged();

    updateTitle(item.pathName);
  }

  private void onConfirmClick(final View v) {
    if (!pathHistory.isEmpty()) {
      // With the stacks at equal depth, itemsHistory.size() - 1 is the top index of pathHistory,
      // which is the deepest folder entered.
      DocPathEntity.DocPathTreeBaseResult item = pathHistory.get(itemsHistory.size() - 1);

      // Returns without navigating when AuthChecker reports no upload permission for this folder.
      boolean shouldStop = !AuthChecker.checkAuth(getActivity(), allPathAuth, item.authStatuses, DocAuthType
          .DOC_AUTHTYPE_UPLOAD);

      if (shouldStop) {
        return;
      }

      Intent intent = new Intent(requireActivity(), UpLoadDocActivity.class);
      intent.putExtra("type_key_on_new_intent", 6);
      intent.putExtra("folder_name", item.pathName);
      intent.putExtra("folder_value", item.pathId);
      // If UpLoadDocActivity is already in the task, CLEAR_TOP closes the screens above it and
      // delivers this intent to that instance.
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);

    } else {
      Toast.makeText(requireActivity(), "请选择上传目录！", Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Cancel finishes the whole host activity, not only this fragment.
   */
  private void onCancelClick(final View v) {
    requireActivity().finish();
  }

  private void requestDocPathTree() {
    // The keyword goes to the job alongside the department-scoped parameter.
    DocPathEntity.DocPathTreeParam param = new DocPathEntity.DocPathTreeParam(1, deptId);
    startJob(new GetDocPathTreeJob(param, keyword));
  }

  /**
   * Called by the event bus on the main thread when the load job posts its result; registration is
   * enabled by shouldRegisterEventBus.
   */
  public void onEventMainThread(DocPathEntity.GetDocPathTreeResult result) {
    // Stops the refresh spinner whether or not the load succeeded.
    if (refreshLayout.isRefreshing()) {
      refreshLayout.finishRefresh();
    }

    if (result.isSucc) {
      allPathAuth = result.result.allPathAuth;

      // A successful load replaces both the shown list and the root copy, and shows the top level
      // with the breadcrumb bar hidden.
      currentItems.clear();
      rootItems.clear();
      // With no folders the confirm bar is hidden as well, because there is nothing to choose.
      if (CollectionUtils.isEmpty(result.result.pathList)) {
        titleLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        folderAdapter.setErrorMsg(getContext(), R.drawable.hint_content_empty, "没有搜索到文件夹", null);
      } else {
        titleLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
        currentItems.addAll(result.result.pathList);
        rootItems.addAll(result.result.pathList);
      }
      folderAdapter.setKeyword(keyword);
      folderAdapter.setNewData(currentItems);
    } else if (!result.isExceptionHandled) {
      // Code 1005 shows a permission message, the server's text if there is one or else a default,
      // with no retry action.
      if (result.errCode == 1005) {
        String errMsg;
        if (!TextUtils.isEmpty(result.errMsg)) {
          errMsg = result.errMsg;
        } else {
          errMsg = "无当前工程权限或工程不存在！\n详情请咨询企业管理员";
        }
        folderAdapter.setErrorMsg(requireActivity(), R.drawable.hint_net_error, errMsg, null);
        folderAdapter.setNewData(null);
        titleLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
      } else {
        // With nothing listed, the error replaces the list and offers a retry; with folders
        // already shown, only a toast appears and the list stays.
        if (currentItems.isEmpty()) {
          titleLayout.setVisibility(View.GONE);
          bottomLayout.setVisibility(View.GONE);
          folderAdapter.setErrorMsg(getContext(), R.drawable.hint_net_error, result.getErrMsg(), this::onRetryClick);
        } else {
          Toast.makeText(requireActivity(), result.getErrMsg(), Toast.LENGTH_SHORT).show();
        }
      }
    }
  }

  private void onRetryClick() {
    refreshLayout.autoRefresh();
  }

  /**
   * Reverses one onFolderItemClick: restores the parent list from the top snapshot and drops the
   * top folder from pathHistory.
   */
  private void goUpOneLevel() {
    currentItems.clear();
    currentItems.addAll(itemsHistory.lastElement());
    itemsHistory.remove(itemsHistory.lastElement());
    pathHistory.pop();

    // The confirm button shows the new deepest folder, or returns to the unselected look once the
    // root is reached.
    if (!pathHistory.isEmpty()) {
      confirmView.setBackgroundResource(R.drawable.common_btn_selector);
      confirmView.setText("上传至：" + pathHistory.get(pathHistory.size() - 1).pathName);
    } else {
      confirmView.setBackgroundColor(requireActivity().getResources().getColor(R.color.ensure_nor));
      confirmView.setText("上传至：");
    }
    folderAdapter.setKeyword(keyword);
    folderAdapter.setNewData(currentItems);
    // Back at the root, pull-to-refresh is re-enabled and the breadcrumbs are cleared; otherwise
    // one crumb is popped so titleHistory matches the other stacks.
    if (itemsHistory.isEmpty()) {
      refreshLayout.setEnabled(true);
      titleLayout.setVisibility(View.GONE);
      titleHistory.clear();
      titleAdapter.notifyDataSetChanged();
      updateTitle("");
    } else {
      titleHistory.pop();
      titleAdapter.notifyDataSetChanged();
      updateTitle(titleHistory.lastElement());
    }
  }

  /**
   * An empty title stands for the root. SelectFolderActivity's listener gets a fixed root label or
   * the folder name, BVSearchActivity gets the raw title plus the root flag, and any other host
   * gets nothing.
   */
  private void updateTitle(@NonNull final String title) {
    boolean isRoot = TextUtils.isEmpty(title);
    if (requireActivity() instanceof SelectFolderActivity && listener != null) {
      listener.onTitleChanged(isRoot ? "上传目录" : title);
      return;
    }
    if (requireActivity() instanceof BVSearchActivity) {
      ((BVSearchActivity) requireActivity()).setTopBarTitle(title, isRoot);
    }
  }

  @Override
  protected boolean shouldRegisterEventBus() {
    return true;
  }

  /**
   * Lets the host show a title that follows the user's current level.
   */
  public interface PathSelectListener {
    void onTitleChanged(final String title);
  }

}
