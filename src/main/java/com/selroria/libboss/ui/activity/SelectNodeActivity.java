/*
 * Lets the user pick, add or delete a node type for one department, and returns the picked node to
 * the calling activity. The department id arrives as the "dept_id" extra. Opening the screen
 * triggers a refresh whose listener starts GetNodeJob. Job results come back through the event-bus
 * onEventMainThread handlers, which refill the adapter and the parallel nodeTypeNames list. Add
 * and delete run as busy-indicator jobs: a successful add refreshes the list, and a successful
 * delete removes the row at deletePosition. Tapping a row's name sets result code 101 with the
 * node under "select_node" and finishes.
 */
package com.selroria.libboss.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.lib_common.ui.swipe.SwipeItemLayout;
import com.selroria.lib_common.ui.swipe.SwipeMenuRecyclerView;
import com.selroria.libboss.R;
import com.selroria.libboss.events.NodeEvent;
import com.selroria.libboss.job.AddNodeJob;
import com.selroria.libboss.job.DeteleNodeJob;
import com.selroria.libboss.job.GetNodeJob;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

import core.AppContext;
import app.cache3.NodeCache;
import boss.logaspect.BossGroupLogAspect;
import app.permission.PermissionManager;
import app.report.log.ReportLogService;
import app.util2.DensityUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;

public class SelectNodeActivity extends MyLubanBaseActivity {
    private TopBar topBar;
    private MaterialRefreshLayout refreshLayout;

    private SwipeMenuRecyclerView recyclerView;
    private NodeAdapter adapter;
    private String deptId;

    /**
     * Backing list handed to the adapter when it is built; later reloads replace the data through
     * adapter.setNewData.
     */
    private List<NodeEvent.Node> nodes = new ArrayList<>();

    /**
     * Names in the same order as the adapter's rows, so the add dialog can reject a duplicate name
     * and the delete handler can remove the same index.
     */
    private List<String> nodeTypeNames = new ArrayList<>();
    /**
     * Row position recorded when a delete is requested and read back in the DeleteNodeResult
     * handler to drop that row, its name and its cache entry.
     */
    private int deletePosition;
    /**
     * False until the first GetNodeResult arrives; it is passed into ReqGetNodeParam so later
     * loads can be told apart from the first.
     */
    private boolean loaded = false;

    /**
     * Opens the picker with request code 100; the caller receives result code 101 and the chosen
     * node as a Serializable extra under "select_node".
     */
    public static void start(Activity activity, String deptId) {
        Intent intent = new Intent(activity, SelectNodeActivity.class);
        intent.putExtra("dept_id", deptId);
        activity.startActivityForResult(intent, 100);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_select_node);
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        // Required so the onEventMainThread handlers below receive the job results.
        return true;
    }

    @Override
    protected void bindView() {
        super.bindView();
        topBar = (TopBar) findViewById(R.id.topbar);
        refreshLayout = (MaterialRefreshLayout) findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.recycler_content);
        // May be null when the extra is missing, in which case loadNodes never starts a job.
        deptId = getIntent().getStringExtra("dept_id");
    }

    @Override
    protected void initView() {
        super.initView();
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, R.drawable.topbar_create_co_selector2, "选择节点", R.drawable.topbar_bg2);

        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });
        topBar.setOnThirdBtnClickListener(new TopBar.ThirdBtnClickListener() {
            @Override
            public void onThirdBtnClick() {
                PermissionManager instance = PermissionManager.getInstance();
                // Returns without the dialog when the "add node type" permission check fails, so
                // the log entry is only recorded when the dialog was shown.
                boolean hasPermission = instance.checkPermission(SelectNodeActivity.this, "添加节点类型"); // check permission
                if (!hasPermission) return;
                showAddNodeDialog();
                collectLog(ReportLogService.ReportGroup.PROGRESS.getLabel(),  ReportLogService.ReportOperation.PROGRESS_ADD_NODE.getLabel());
            }
        });
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                loadNodes();
            }
        });
        //创建适配器
        adapter = new NodeAdapter(R.layout.item_select_node, nodes);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // autoRefresh fires the refresh listener above, which performs the initial load.
        refreshLayout.autoRefresh();
    }

    private void loadNodes() {
        // Starts GetNodeJob only when a department id was passed in.
        if (deptId != null) {
            startJob(new GetNodeJob(new NodeEvent.ReqGetNodeParam(deptId, loaded)));
        }
    }

    public void onEventMainThread(com.selroria.libboss.events.NodeEvent.GetNodeResult result) {
        // Stops the spinner and marks the first load done, whether the request succeeded or not.
        refreshLayout.finishRefresh();
        loaded = true;
        if(result.isSucc){
            adapter.setNewData(result.nodeList);
            // Rebuilds the name list from scratch so it stays index-aligned with the adapter data
            // just set.
            nodeTypeNames.clear();
            for (NodeEvent.Node node : result.nodeList){
                nodeTypeNames.add(node.nodeTypeName);
            }
        } else if(!result.isExceptionHandled){
            showToast(result.getErrMsg());
        }
    }

    public void onEventMainThread(com.selroria.libboss.events.NodeEvent.AddNodeResult result) {
        dismissBusyIndicator();
        if(result.isSucc){
            refreshLayout.autoRefresh();
        } else if(!result.isExceptionHandled){
            // A "node already exists" error is handled like success: the list is refreshed so the
            // existing node shows up, and no message is shown.
            if (result.getErrMsg().contains("节点已存在")) {
                refreshLayout.autoRefresh();
            } else {
                showToast(result.getErrMsg());
            }
        }
    }

    public void onEventMainThread(com.selroria.libboss.events.NodeEvent.DeleteNodeResult result){
        dismissBusyIndicator();
        if(result.isSucc){
            showToast("刪除成功");
            // Removes the same index from the adapter, the name list and NodeCache so all three
            // stay aligned.
            adapter.remove(deletePosition);
            nodeTypeNames.remove(deletePosition);
            NodeCache.getInstance().removeNode(deletePosition);
        } else if(!result.isExceptionHandled){
            showToast(result.getErrMsg());
        }
    }

    private void showAddNodeDialog() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.add_node_edit, null);
        final EditText addNodeEdt = (EditText) view.findViewById(R.id.edt_addnode);
        // The positive button gets a null listener here and a real one after show(); the default
        // handler would close the dialog on every tap, even when validation fails.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("新建节点类型")
                .setView(view)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null).create();
        dialog.setCanceledOnTouchOutside(false);


        dialog.show();
        // getButton only returns the button once the dialog is shown, which is why the listener is
        // attached after show().
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects an empty name first, then a name already in nodeTypeNames. Only a new
                // name starts AddNodeJob and closes the dialog.
                if (TextUtils.isEmpty(addNodeEdt.getText())) {
                    showToast("名称不能为空");

                } else if (nodeTypeNames.contains(addNodeEdt.getText().toString())) {
                    showToast(addNodeEdt.getText().toString() + "，该节点已存在！");
                } else {
                    startJobWithBusyIndicator(new AddNodeJob(new NodeEvent.ReqAddNodeParam(deptId, addNodeEdt.getText().toString())),"正在添加...");
                    dialog.dismiss();
                }

            }
        });

        // Waits 250 ms before showing the keyboard so the dialog window is attached and the field
        // can take focus.
        AppContext.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DensityUtils.showSoftInput(com.selroria.libboss.ui.activity.SelectNodeActivity.this, addNodeEdt);

            }
        }, 250);

        //隐藏软键盘
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal, whether from the OK path or the cancel button.
                DensityUtils.hideSoftInputFromView(com.selroria.libboss.ui.activity.SelectNodeActivity.this, addNodeEdt);

            }
        });
    }

    /**
     * Binds each node to a swipeable row: tapping the name returns the node to the caller, and the
     * hidden delete button asks the server to remove it.
     */
    class NodeAdapter extends BaseQuickAdapter<NodeEvent.Node, BaseViewHolder> {
        public NodeAdapter(int layoutResId, List<NodeEvent.Node> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final NodeEvent.Node item) {
            final SwipeItemLayout swipeItemLayout = helper.getView(R.id.select_node_item);
            TextView nodeNameTv = helper.getView(R.id.tv_node_name);
            nodeNameTv.setText(item.nodeTypeName);

            nodeNameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The node travels as an intent extra; the caller reads it back with
                    // getSerializableExtra.
                    intent.putExtra("select_node", item);
                    setResult(101, intent);
                    finish();
                }
            });

            TextView deleteTv = helper.getView(R.id.tv_delete_node);
            deleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the swiped-open menu first, so the row is closed whether or not
                    // permission is granted.
                    swipeItemLayout.close();
                    // Unlike the add path, this checks isFunctionAllowed and shows the
                    // no-permission dialog itself.
                    if (!PermissionManager.getInstance().isFunctionAllowed("删除节点类型")) {
                        PermissionManager.getInstance().showNoPermissionDialog(mContext, "删除节点类型");
                    } else {
                        collectLog(ReportLogService.ReportGroup.PROGRESS.getLabel(),  ReportLogService.ReportOperation.PROGRESS_DELETE_NODE.getLabel());

                        startJobWithBusyIndicator(new DeteleNodeJob(new NodeEvent.ReqDeleteNodeParam(item.nodeTypeId)), "正在删除...");
                        // Layout position at tap time; the DeleteNodeResult handler removes this
                        // index.
                        deletePosition = helper.getLayoutPosition();
                    }
                }
            });

        }

    }

    // Static join point for the woven log advice on collectLog
    private static final JoinPoint.StaticPart collectLogJoinPoint;

    static {
        // Builds the static join-point descriptor once, when the class loads; collectLog uses it
        // to create a JoinPoint for each call.
        Factory factory = new Factory("SelectNodeActivity.java", SelectNodeActivity.class);
        collectLogJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectLog", "com.selroria.libboss.ui.activity.SelectNodeActivity", "java.lang.String:java.lang.String", "functionGroup:function", "", "void"), 256);
    }

    /**
     * Records a usage log entry by handing the group and function labels, plus a join point for
     * this call, to BossGroupLogAspect.
     */
    private void collectLog(String functionGroup, String function) {
        JoinPoint joinPoint = Factory.makeJP(collectLogJoinPoint, this, this, functionGroup, function);
        BossGroupLogAspect.getInstance().logAdviceI(joinPoint, functionGroup, function);
    }
}
