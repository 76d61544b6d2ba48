/*
 * Shows one row per attention category, with a title, a count capped at 99+ and a horizontal strip
 * of items, and handles taps by category. Department rows show at most the first five followed
 * departments and keep the full list in attentionDepts for the header. Tapping a department either
 * enters it or offers to unfollow it. Problem rows either offer to drop a deleted or inaccessible
 * problem or show its image. Unfollowing queues a SetAttentionDeptJob whose result comes back on a
 * private EventBus to onEventMainThread, which unregisters and reports changes through
 * AdapterListener.
 */
package app.list;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.selroria.libmodulebridge.events.DeptsEvent;
import com.selroria.libmodulebridge.module.service.IBossService;
import com.selroria.mine.R;
import com.selroria.mine.events.MineAttentionEvent;
import com.selroria.mine.job.SetAttentionDeptJob;
import com.selroria.mine.ui.activity.MineAttentionDeptActivity;
import com.selroria.mine.ui.view.HorizontalRecyclerView;
import com.selroria.mylubancommon.events.LibBossCommonEvent;
import com.selroria.mylubancommon.events.LibMineCommonEvent;
import com.selroria.mylubancommon.module.ModuleManager;

import de.greenrobot.event.EventBus;

import app.cache.OrgTreeCache;
import app.cache.SessionCache;
import core.AppContext;
import app.attention.AttentionLabels;
import app.logging.OperationLogger;

import org.ServiceLocator;
import router.Router;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;

public class MineAttentionListAdapter extends BaseQuickAdapter<MineAttentionEvent.MineAttentionBean, BaseViewHolder> {

    /**
     * Optional. When it is unset, unfollow results only show their toast and confirming a problem
     * removal only dismisses the dialog.
     */
    private AdapterListener adapterListener;

    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    public interface AdapterListener {
        /**
         * 关注更新时调用
         */
        void onAttentionChanged();

        /**
         * Called when the user confirms removing a problem whose modifyStatus is non-zero.
         */
        void onProblemRemoved(LibBossCommonEvent.Problem problem);
    }

    /**
     * A private bus rather than the default one, so only results posted by jobs this adapter
     * queued reach onEventMainThread.
     */
    private EventBus eventBus;
    /**
     * Full department list of the most recently bound department row. The strip shows at most five
     * of these, while the header click passes all of them on.
     */
    private List<Object> attentionDepts;
    private MixedCoverAdapter attentionItemAdapter;

    public MineAttentionListAdapter(int layoutResId, List<MineAttentionEvent.MineAttentionBean> data) {
        super(layoutResId, data);
        eventBus = EventBus.builder().build();
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MineAttentionEvent.MineAttentionBean item) {

        helper.setText(R.id.text_problem_type, item.attentionItemName);
        // Counts of 100 or more show as 99+; for example, 99 shows 99 and 150 shows 99+.
        helper.setText(R.id.text_problem_num, item.attentionListNum < 100 ? String.valueOf(item.attentionListNum) : "99+");

        HorizontalRecyclerView recyclerView = helper.getView(R.id.rv_problem_summary);
        // A new layout manager and item adapter are created on every bind, so the strip always
        // reflects the item currently bound.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        final MixedCoverAdapter mineAttentionListItemAdapter = createItemAdapter(item);
        recyclerView.setAdapter(mineAttentionListItemAdapter);
        LinearLayout allLlyt = helper.getView(R.id.llyt_problem_summary_all);
        allLlyt.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (item.attentionType == MineAttentionEvent.AttentionType.DEPT) {
                    attentionItemAdapter = mineAttentionListItemAdapter;
                }
                onHeaderClick(item);
            }
        });

        mineAttentionListItemAdapter.setOnItemClickListener(new listener.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (item.attentionType == MineAttentionEvent.AttentionType.DEPT) {
                    attentionItemAdapter = mineAttentionListItemAdapter;
                }
                onItemClick2(item.attentionType, helper, adapter, position);
            }
        });
    }

    private MixedCoverAdapter createItemAdapter(MineAttentionEvent.MineAttentionBean item) {
        MixedCoverAdapter mineAttentionListItemAdapter;
        if (item.attentionType == MineAttentionEvent.AttentionType.DEPT) {
            attentionDepts = item.attentionList;
            List<Object> tempDepts = new ArrayList<>();
            if (attentionDepts != null && !attentionDepts.isEmpty()) {
                // Only the first five departments are copied into a new list. For example, 8
                // followed departments give 5 shown, 3 give 3, and a null or empty list gives an
                // empty strip.
                int count = 5;
                for (int i = 0; i < attentionDepts.size() && i < count; i++) {
                    tempDepts.add(attentionDepts.get(i));
                }
            }

            mineAttentionListItemAdapter = new MixedCoverAdapter(R.layout.item_mineattention_item, tempDepts);
        } else {
            // Other categories hand their list to the item adapter as it is, with no cap.
            mineAttentionListItemAdapter = new MixedCoverAdapter(R.layout.item_mineattention_item, item.attentionList);
        }
        return mineAttentionListItemAdapter;
    }

    /**
     * 进列表界面的点击事件
     *
     * @param type     item 类型
     */
    private void onItemClick2(MineAttentionEvent.AttentionType type, BaseViewHolder helper, BaseQuickAdapter adapter, int position) {

        // The position indexes the inner strip adapter's data, not the outer list of rows.
        List data = adapter.getData();
        Object object = data.get(position);
        switch (type) {

            case DEPT:
                if (object instanceof DeptsEvent.AttentionDepartment) {
                    DeptsEvent.AttentionDepartment deptEntity = (DeptsEvent.AttentionDepartment) object;
                    if (deptEntity.hasAuth) {
                        enterDepartment(deptEntity);
                    } else {
                        showNoPermissionDialog(deptEntity);
                    }
                    // The log entry is written whether the department is entered or the
                    // no-permission dialog is shown.
                    collectAddLog(AttentionLabels.joinGroupPath(AttentionLabels.MyGroup.MY.getGroupName(), AttentionLabels.AttentionGroup.MY_ATTENTION.getGroupName()), AttentionLabels.AttentionFunction.MY_ATTENTION_DEPT.getFunctionName());
                }
                break;
            case REFORM:
                // Items of any other type in a problem row are ignored.
                if (object instanceof LibBossCommonEvent.Problem) {
                    LibBossCommonEvent.Problem problem = (LibBossCommonEvent.Problem) object;//当前问题
                    showRectificationDialog(helper, problem);
                }
                break;
            default:
                break;
        }
    }

    private void showRectificationDialog(BaseViewHolder helper, final LibBossCommonEvent.Problem problem) {
        // Any non-zero modifyStatus offers removal instead of opening the problem. A value of 1 is
        // worded as deleted and any other value as no permission. The early return skips both the
        // image and the log.
        if (problem.modifyStatus != 0) {
            Activity topActivity = AppContext.getInstance().getTopActivity();
            // Built on the top activity rather than on mContext; tapping outside cancels it, and
            // the negative button only dismisses.
            new AlertDialog.Builder(topActivity)
                    .setTitle("提示")
                    .setMessage("问题" + (problem.modifyStatus == 1 ? "已删除" : "无权限") + ",是否移出？")
                    .setPositiveButton("移出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (null != adapterListener)
                                adapterListener.onProblemRemoved(problem);
                        }
                    }).setNegativeButton("暂不移出", null)
                    .show().setCanceledOnTouchOutside(true);
            return;
        }

        // The cover view is looked up in the outer row's holder. The image is shown only when a
        // boss service is registered, but the log is written either way.
        ImageView coverIv = helper.getView(R.id.image_problem_cover_item);
        IBossService bossService = ServiceLocator.getBossService();
        if (bossService != null) {
            bossService.showProblemImage(problem, coverIv, true);
        }
        collectAddLog(AttentionLabels.joinGroupPath(AttentionLabels.MyGroup.MY.getGroupName(), AttentionLabels.AttentionGroup.MY_ATTENTION.getGroupName()), AttentionLabels.AttentionFunction.MY_ATTENTION_RECTIFICATION.getFunctionName());
    }

    /**
     * 进入部门
     */
    private void enterDepartment(final DeptsEvent.AttentionDepartment deptEntity) {
        if (deptEntity == null)
            return;
        // Same gate as in the department list: null does nothing, and an empty set of main-page
        // modules gives a toast before the current org changes.
        if (ModuleManager.getInstance().getAvailableMainPageModules().isEmpty()) {
            Toast.makeText(mContext, "模块授权丢失，请联系管理员", Toast.LENGTH_SHORT).show();
            return;
        }

        // The current org comes from the org tree map by deptId and is set before routing; logging
        // is left to the caller.
        SessionCache.getInstance2().setCurrentOrg(OrgTreeCache.INSTANCE.getOrgById().get(deptEntity.deptId));
        Router.getInstance().build("/Main/MainActivity").navigation();
    }

    /**
     * 头部点击，按关注类型分别处理
     */
    private void onHeaderClick(MineAttentionEvent.MineAttentionBean item) {
        switch (item.attentionType) {
            case DEPT:
                //头部点击，跳转到【关注部门】界面
                Activity topActivity = AppContext.getInstance().getTopActivity();
                // Only AttentionDepartment entries from the full list are passed on, so the opened
                // page gets every followed department, not just the five shown in the strip.
                List<DeptsEvent.AttentionDepartment> mineAttentionDepts = new ArrayList<>();
                if (attentionDepts != null) {
                    for (Object obj : attentionDepts) {
                        if (!(obj instanceof DeptsEvent.AttentionDepartment))
                            continue;

                        DeptsEvent.AttentionDepartment dept = (DeptsEvent.AttentionDepartment) obj;
                        mineAttentionDepts.add(dept);
                    }
                }
                MineAttentionDeptActivity.start(topActivity, false, mineAttentionDepts);
                break;
            case REFORM:
                // A problem-row header tap only asks the boss service, when one is registered, to
                // refresh.
                IBossService bossService = ServiceLocator.getBossService();
                if (bossService != null)
                    bossService.refreshBoss();
                break;
            default:
                break;
        }
    }


    /**
     * 提示没权限
     */
    private void showNoPermissionDialog(final DeptsEvent.AttentionDepartment dept) {
        // Confirming here sends the unfollow request itself, through setDeptAttention with false;
        // the negative button only dismisses, so the follow is kept.
        final androidx.appcompat.app.AlertDialog dialog =
                new androidx.appcompat.app.AlertDialog.Builder(mContext)
                        .setTitle("您失去了该项目部访问权限，仍然关注该项目？")
                        .setPositiveButton("取消关注", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setDeptAttention(dept.deptId, false);
                            }
                        })
                        .setNegativeButton("关注", null)
                        .create();
        dialog.show();
        // Button colors are set after show() because the buttons are only available once the
        // dialog has been shown.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).
                setTextColor(Color.parseColor("#A772FF"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).
                setTextColor(Color.parseColor("#A2A2A8"));
    }

    /**
     * @param isAttention 执行关注/取消关注操作
     */
    private void setDeptAttention(String deptId, boolean isAttention) {
        // Registration happens before the job is queued, so the result event posted on the private
        // bus finds this adapter as a subscriber.
        eventBus.register(this);
        List<String> paramList = new ArrayList<>();
        paramList.add(deptId);
        // The job gets a one-element id list and the follow flag, which is false when called from
        // the dialog.
        MineAttentionEvent.SetAttentionParam params = new MineAttentionEvent.SetAttentionParam(paramList, isAttention);
        SetAttentionDeptJob sendSysCreateTaskJob = new SetAttentionDeptJob(params);
        sendSysCreateTaskJob.setEventBus(eventBus);

        // Runs in the background; the only way the result comes back is the event handled below.
        AppContext.getJobManager().addJobInBackground(sendSysCreateTaskJob);
    }

    /**
     * EventBus calls this on the main thread for SetAttentionDeptResult. Unregistering first means
     * each registration made by setDeptAttention handles exactly one result.
     */
    public void onEventMainThread(LibMineCommonEvent.SetAttentionDeptResult evt) {
        eventBus.unregister(this);

        if (evt.isSucc) {
            // The toast wording follows the event's isAttention flag, and on success the listener
            // is told that the follow list changed.
            Toast.makeText(mContext, evt.isAttention ? "关注成功" : "取消关注成功", Toast.LENGTH_SHORT).show();
            //关注列表发生变化
            if (null != adapterListener)
                adapterListener.onAttentionChanged();
        } else {
            // Failures that set isExceptionHandled get no second toast here.
            if (!evt.isExceptionHandled) {
                Toast.makeText(mContext, evt.getErrMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Static join point for this class's collectAddLog, built once in the static block below.
     */
    private static JoinPoint.StaticPart joinPointStatic = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MineAttentionListAdapter.java", MineAttentionListAdapter.class);
        joinPointStatic = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectAddLog", "com.selroria.mine.ui.adapter.MineAttentionListAdapter",
                "java.lang.String:java.lang.String", "functionGroup:function", "", "void"), 243);

    }

    private void collectAddLog(String functionGroup, String function) {
        JoinPoint jp = Factory.makeJP(joinPointStatic, this, this, functionGroup, function);
        // Pairs the shared static part with this adapter and the two strings, then passes the
        // resulting join point and the same strings to OperationLogger.
        OperationLogger.getInstance().logOperationStart(jp, functionGroup, function);
    }

}
