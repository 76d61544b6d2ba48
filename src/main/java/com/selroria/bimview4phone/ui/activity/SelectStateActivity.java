/*
 * Shows a searchable tree of project states and returns the state the user taps to the caller. On
 * start it reads the project id from the intent and looks it up in
 * CompStateFragment.projStateNodes. If an entry is found, buildStateBeans and collectNodes flatten
 * it into CompStateBean rows, which refreshList turns into tree nodes for StateTreeAdapter;
 * otherwise the list shows a pull-to-refresh. A refresh runs GetProjStateJob, and its
 * GetProjStateEvent reaches onEventMainThread, which rebuilds the rows. Typing in the search box
 * runs filterStates on a background thread, and tapping a coloured node finishes with that state
 * under "state_select" and result code 1.
 */
package com.selroria.bimview4phone.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.GetProjStateEvent;
import com.selroria.bimview4phone.jobs.GetProjStateJob;
import com.selroria.bimview4phone.ui.fragment.CompStateFragment;
import com.selroria.mylubancommon.events.CompStateEvent;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.view.BVSmartEditText;

import app.adapter3.StateTreeAdapter;
import app.tree.IdField;
import app.tree.LabelField;
import app.tree.ParentIdField;
import app.tree.StateEventField;
import app.tree.TreeListAdapter;
import app.tree.TreeNode;
import app.tree.TreeNodeHelper;
import app.util2.DensityUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectStateActivity extends MyLubanBaseActivity {
  private LinearLayout searchTopbar;
  private BVSmartEditText searchEditText;

  private View topbarSearchTop;

  private ImageButton filterButton;
  private TextView cancelButton;
  private ImageView clearButton;

  private PullToRefreshListView stateListView;
  private View headerView;

  private View leftFillView;
  private LinearLayout topLayout;

  private StateTreeAdapter adapter;


  private InputMethodManager inputMethodManager;

  /**
   * Flat row list built from the state tree; it is cleared and refilled in place and never
   * reassigned, and the same object is handed to the adapter constructor.
   */
  private List<CompStateBean> compStateBeans = new ArrayList<>();

  private GetProjStateEvent.ProjStateNode rootNode;
  private Integer projectId;
  long lastTime = 0l;
  /**
   * True once any state data has been shown; error handling uses it to choose between a full error
   * page (no data yet) and a toast that leaves the current list visible.
   */
  private boolean hasData = false;
  /**
   * Incremented on every filterStates call; a background result is applied only if this still
   * equals the value captured for it. For example, typing "a" then "ab" gives generations 1 and 2,
   * so if the "a" thread finishes last its result is dropped.
   */
  private int filterGeneration = 0;

  @Override
  protected void setContentView() {
    setContentView(R.layout.activity_select_state);
  }

  @Override
  protected void bindView() {
    searchTopbar = getViewById(R.id.include_topbar_search);
    topbarSearchTop = getViewById(R.id.topbar_search_top);
    filterButton = getViewById(R.id.ibtn_filter_topbar);
    searchEditText = getViewById(R.id.edt_search_topbar);
    cancelButton = getViewById(R.id.tv_cancel_topbar);
    clearButton = getViewById(R.id.iv_search_clear);
    leftFillView = getViewById(R.id.v_left_fill);
    topLayout = getViewById(R.id.lnly_top);

    searchTopbar.setBackgroundResource(R.drawable.topbar_bg2);
    headerView = LayoutInflater.from(this).inflate(R.layout.sel_state_head, null);
    stateListView = getViewById(R.id.lv_select_state);
  }

  @Override
  protected void initView() {
    setupTopbar();

    inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

    loadProjectId();

    try {
      adapter = new StateTreeAdapter<>(stateListView.getRefreshableView(), this,
          compStateBeans, 0, 2);
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }

    stateListView.setAdapter(adapter);
    stateListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
      @Override
      public void onRefresh(
          PullToRefreshBase<ListView> pullToRefreshBase) {
        // Resets the id counter before a new request so the rows rebuilt from the response are
        // numbered from 0 again, instead of continuing from the last build.
        idCounter = 0;
        SelectStateActivity.this.requestStates();
      }
    });

    stateListView.getRefreshableView().addHeaderView(headerView);

    // Either fills the list at once from the cached tree or prepares the list to show its
    // refreshing state.
    loadStates();

    // 只有带颜色的状态节点才能被选中并返回
    adapter.setOnTreeNodeClickListener(new TreeListAdapter.OnTreeNodeClickListener() {
      @Override
      public void onNodeClick(TreeNode node, int position, int poto) {

        // Group rows made by collectNodes carry an empty CompStateEvent with no colour, so only
        // real state rows can be selected; taps on groups do nothing here.
        if (node.getStateEvent().stateColor != null) {
          GetProjStateEvent.ProjState state = new GetProjStateEvent.ProjState();
          state.stateColor = node.getStateEvent().stateColor;
          state.stateKey = node.getStateEvent().stateKey;
          state.stateName = node.getStateEvent().stateName;
          // The result carries a new ProjState holding just the key, name and colour of the tapped
          // state.
          Intent intent = new Intent();
          intent.putExtra("state_select", state);
          setResult(1, intent);
          finish();
        }
      }
    });


  }

  @Override
  protected boolean shouldRegisterEventBus() {
    return true;
  }

  private void setupTopbar() {
    // Below Lollipop the status-bar spacer is hidden; from Lollipop on it is sized to the status
    // bar height so the search bar starts below the status bar.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      topbarSearchTop.setVisibility(View.GONE);
    } else {
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          DensityUtils.getStatusBarHeight(SelectStateActivity.this));
      topbarSearchTop.setLayoutParams(lp);
    }

    leftFillView.setVisibility(View.VISIBLE);

    filterButton.setVisibility(View.GONE);
    searchEditText.setHint("搜索状态");

    clearButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        searchEditText.setText("");
        searchEditText.requestFocus();
        DensityUtils.showKeyboard(SelectStateActivity.this, searchEditText);
      }
    });

    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SelectStateActivity.this.finish();
      }
    });

    searchEditText.setAfterTextChangedListener(new BVSmartEditText.AfterTextChangedListener() {
      @Override
      public void afterTextChanged(Editable s) {
        clearButton.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
        // Every edit re-filters with the trimmed text; an empty string rebuilds the full,
        // unfiltered tree.
        filterStates(s.toString().trim());
      }
    });
  }

  private void loadProjectId() {
    Intent intent = getIntent();
    // Falls back to -1 when the extra is missing, and that value is then used as the lookup key
    // and job argument.
    projectId = intent.getIntExtra("ppid", -1);
  }

  private void loadStates() {
    // The cache is keyed by the id as a string, so project 42 is looked up as "42".
    rootNode = CompStateFragment.projStateNodes.get(projectId + "");
    if (rootNode != null) {
      hasData = true;
      compStateBeans.clear();
      compStateBeans.addAll(buildStateBeans(rootNode));
      refreshList(compStateBeans);
    } else {
      stateListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
      // Refreshing is started only after the header has finished initialising, so the refresh
      // indicator has a view to show in.
      stateListView.setHeaderInitCompleteListener(new PullToRefreshBase.OnHeaderInitCompleteListener() {
        @Override
        public void onFinish() {
          stateListView.setRefreshing();
        }
      });
    }

  }

  @SuppressWarnings("UnusedDeclaration")
  public void onEventMainThread(GetProjStateEvent event) {
    // 结束刷新
    stateListView.onRefreshComplete();

    if (!event.isSucc) {
      if (!event.isExceptionHandled) {
        if (1000 == event.errCode) {
          // 当前工程没有状态信息！
          final String errMsg = event.errMsg != null && !event.errMsg.isEmpty() ? event.errMsg : "当前工程没有状态信息！\n请先在客户端中进行相关设置";
          stateListView.setErrorMsg(R.drawable.hint_data_empty, errMsg, null);
        } else if (1005 == event.errCode) {
          // 无当前工程权限或工程不存在
          final String errMsg = event.errMsg != null && !event.errMsg.isEmpty() ? event.errMsg : "无当前工程权限或工程不存在！\n详情请咨询企业管理员";
          showEmptyOrToast(hasData, errMsg);
        } else {
          if (!hasData) {
            // 出错页面 没有数据时显示
            final String errMsg = event.getErrMsg();
            stateListView.setErrorMsg(R.drawable.hint_net_error, errMsg,
                new PullToRefreshBase.OnRetryListener() {
                  @Override
                  public void onNetRetry() {
                    stateListView.setRefreshing();
                  }
                });
          } else {
            showToast(event.getErrMsg());
          }
        }
      }
    } else {
      stateListView.clearErrorMsg();

      hasData = true;
      stateListView.setVisibility(View.VISIBLE);

      // A successful response replaces the rows built from any cached tree.
      rootNode = event.result;
      compStateBeans.clear();
      compStateBeans.addAll(buildStateBeans(rootNode));

      // 若是已经有搜索则再次筛选重绘界面
      String keywordFilter = searchEditText.getText().toString().trim();
      // Re-applies the current search so a refresh does not drop the user's filter.
      if (keywordFilter == null || keywordFilter.isEmpty()) {
        // 刷新界面
        refreshList(compStateBeans);
      } else {
        this.filterStates(keywordFilter);
      }
    }
  }

  private void showEmptyOrToast(boolean hasData, final String errMsg) {
    if (hasData) {
      showToast(errMsg);
    } else {
      stateListView.setErrorMsg(R.drawable.hint_data_empty, errMsg, null);
    }
  }


  private void requestStates() {
    // Sets the job's static query type before starting it; this value is shared by every
    // GetProjStateJob.
    GetProjStateJob.queryType = 1;
    startJob(new GetProjStateJob(projectId));
  }

  /**
   * 筛选状态
   * @param keyWord 搜索关键字
   */
  private void filterStates(final String keyWord) {
    final int generation = ++filterGeneration;
    // With no keyword or no rows, the full tree is rebuilt synchronously on the UI thread instead
    // of filtering.
    if (keyWord.equals("") || compStateBeans == null || compStateBeans.isEmpty()) {
      adapter.setKeyWord(keyWord);
      refreshList(compStateBeans);
    } else {
      // The background thread works on a snapshot, because onEventMainThread may clear and refill
      // compStateBeans while the filter runs.
      final List<CompStateBean> beansCopy = new ArrayList<>();
      beansCopy.addAll(compStateBeans);
      new Thread(new Runnable() {
        @Override
        public void run() {
          List<TreeNode> allNodes = null;
          try {
            allNodes = TreeNodeHelper.buildTree(beansCopy);
          } catch (IllegalAccessException e) {
            e.printStackTrace();
          }
          final List<TreeNode> filteredNodes = applyKeywordFilter(allNodes, keyWord);
          final List<TreeNode> visibleNodes = TreeNodeHelper.filterVisibleNodes(filteredNodes);

          SelectStateActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              // Drops results from an older search that finished after a newer one was started.
              if (generation != filterGeneration) {
                return;
              }
              // 刷新数据
              adapter.getAllNodes().clear();
              adapter.getAllNodes().addAll(filteredNodes);
              adapter.getNodes().clear();
              adapter.getNodes().addAll(visibleNodes);
              adapter.setKeyWord(keyWord);
              adapter.notifyDataSetChanged();
            }
          });
        }
      }).start();
    }
  }

  /**
   * Builds tree nodes from the flat rows, derives the visible subset from their expansion state,
   * and replaces both adapter lists in place before notifying. The adapter keyword is left
   * unchanged.
   */
  public void refreshList(List<CompStateBean> compStateBeen) {
    List<TreeNode> allNodes = null;
    try {
      allNodes = TreeNodeHelper.buildTree(compStateBeen);
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    List<TreeNode> visibleNodes = TreeNodeHelper.filterVisibleNodes(allNodes);
    // 刷新数据
    adapter.getAllNodes().clear();
    adapter.getAllNodes().addAll(allNodes);
    adapter.getNodes().clear();
    adapter.getNodes().addAll(visibleNodes);
    adapter.notifyDataSetChanged();

  }

  /**
   * Filters the given list in place and returns that same list. The first pass expands every node
   * so all matches are shown, and drops leaves whose name lacks the keyword plus matching leaves
   * that have no colour. The second pass drops any node with no coloured matching leaf below it.
   * For example, with keyword "Do", group "Floor 1" with coloured leaves "Done" and "Open" keeps
   * "Done" and itself, while "Open" is removed.
   */
  public List<TreeNode> applyKeywordFilter(List<TreeNode> treeNodes, String keyWord) {
    Iterator<TreeNode> it = treeNodes.iterator();

    while (it.hasNext()) {
      TreeNode treeNode = it.next();
      treeNode.setExpanded(true);

      // 1. remove leaves that do not match, and matching leaves without a state color
      if ((!treeNode.getName().contains(keyWord) && treeNode.isLeaf())
          || (treeNode.getName().contains(keyWord) && treeNode.isLeaf() && treeNode.getStateEvent().stateColor == null)) {
        it.remove();
        continue;
      }

    }

    Iterator<TreeNode> iterator = treeNodes.iterator();
    // 2. 去掉下面没有匹配状态的节点
    while (iterator.hasNext()) {
      TreeNode treeNode = iterator.next();
      if (!hasMatchingState(treeNode, keyWord)) {
        iterator.remove();
      }
    }

    return treeNodes;
  }

  /**
   * For a node with no children, the result is whether it has a colour, since the keyword was
   * already checked in the first pass. Otherwise it searches children depth-first for a coloured
   * leaf whose name contains the keyword, recursing only into children that have children, and
   * stops at the first hit.
   */
  private boolean hasMatchingState(TreeNode treeNode, String keyWord) {
    boolean isHave = false;
    if (treeNode.getChildren() == null || treeNode.getChildren().isEmpty()) {
      if (treeNode.getStateEvent().stateColor != null) {
        return true;
      }
      return false;
    }
    for (TreeNode treeNode1 : treeNode.getChildren()) {
      if (treeNode1.getStateEvent().stateColor != null && treeNode1.isLeaf() && treeNode1.getName().contains(keyWord)) {
        isHave = true;
        break;
      }
      if (treeNode1.getChildren() != null && !treeNode1.getChildren().isEmpty()) {
        isHave = hasMatchingState(treeNode1, keyWord);
      }
      if (isHave) {
        break;
      }
    }

    return isHave;
  }

  /**
   * Shared id source for buildStateBeans and collectNodes; it only resets in the refresh listener,
   * so ids stay unique within one build.
   */
  int idCounter = 0;

  int nextId() {
    return idCounter++;
  }

  /**
   * The root node itself gets no row; its own states become top-level coloured rows (parent -1),
   * and each sub-node is collected recursively as a top-level group. At the root, states come
   * before groups.
   */
  private List<CompStateBean> buildStateBeans(GetProjStateEvent.ProjStateNode sNode) {
    List<CompStateBean> nodesArray = new ArrayList<CompStateBean>();
    if (sNode.states != null && sNode.states.length != 0) {
      for (GetProjStateEvent.ProjState state : sNode.states) {
        CompStateBean stateNode = new CompStateBean();
        stateNode.nodeId = nextId();
        stateNode.parentId = -1;
        stateNode.name = state.stateName;

        CompStateEvent compStateEvent = new CompStateEvent();
        compStateEvent.stateKey = state.stateKey;
        compStateEvent.stateName = state.stateName;
        compStateEvent.stateColor = state.stateColor;
        stateNode.stateInfo = compStateEvent;

        nodesArray.add(stateNode);
      }
    }

    if (sNode.subNodes != null && sNode.subNodes.length != 0) {
      for (GetProjStateEvent.ProjStateNode sRootNode : sNode.subNodes) {
        collectNodes(sRootNode, -1, nodesArray);
      }
    }

    return nodesArray;
  }

  /**
   * Adds a group row with an uncoloured CompStateEvent, then its sub-groups, then its states as
   * coloured children. For example, if the root has no states and one sub-node A holds one state
   * S, then A gets id 0 with parent -1 and S gets id 1 with parent 0. A node with a null name is
   * skipped together with everything below it.
   */
  private void collectNodes(GetProjStateEvent.ProjStateNode sNode, long pid, List<CompStateBean> nodesArray) {
    if (sNode.nodeName == null) {
      return;
    }
    CompStateBean node = new CompStateBean();
    node.nodeId = nextId();
    node.parentId = pid;
    node.name = sNode.nodeName;

    CompStateEvent compStateEvent = new CompStateEvent();
    node.stateInfo = compStateEvent;
    nodesArray.add(node);

    // A group with nothing under it still keeps its own row; only the descent stops here.
    if (sNode.states == null && sNode.subNodes == null) {
      return;
    }

    if (sNode.states != null && sNode.subNodes != null && sNode.states.length == 0 && sNode.subNodes.length == 0) {
      return;
    }

    if (sNode.subNodes != null && sNode.subNodes.length != 0) {
      for (GetProjStateEvent.ProjStateNode sChidNode : sNode.subNodes) {
        collectNodes(sChidNode, node.nodeId, nodesArray);
      }
    }

    if (sNode.states != null && sNode.states.length != 0) {
      for (GetProjStateEvent.ProjState state : sNode.states) {
        CompStateBean stateNode = new CompStateBean();
        stateNode.nodeId = nextId();
        stateNode.parentId = node.nodeId;
        stateNode.name = state.stateName;

        CompStateEvent stateEvent = new CompStateEvent();
        stateEvent.stateColor = state.stateColor;
        stateEvent.stateName = state.stateName;
        stateEvent.stateKey = state.stateKey;
        stateNode.stateInfo = stateEvent;

        nodesArray.add(stateNode);
      }
    }
  }

  /**
   * One flat tree row; the annotations mark the id, parent id, label and state fields that the
   * tree helpers build nodes from, and a parent id of -1 marks a top-level row.
   */
  public static class CompStateBean implements Serializable {
    @IdField
    public long nodeId;

    @ParentIdField
    public long parentId;

    @LabelField
    public String name;

    @StateEventField
    public CompStateEvent stateInfo;
  }
}
