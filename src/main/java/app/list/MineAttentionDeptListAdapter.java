/*
 * Binds each followed department to a swipeable row that shows a cover, the name, a new-item dot
 * and a no-permission label, and sends two user actions out of it. Tapping a row the user has
 * access to checks that main-page modules exist, sets the session's current org from the org tree
 * by deptId, opens the main page and records an operation log. Tapping a row without access shows
 * a dialog instead. Unfollowing, from either the swipe button or that dialog's confirm button,
 * goes to the single DeptActionListener with the row position and entity.
 */
package app.list;

import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.cache.OrgTreeCache;
import app.cache.SessionCache;
import app.image.loader.AppImageCache;
import app.attention.AttentionLabels;
import app.logging.OperationLogger;

import com.chad.library2.adapter.base.BaseViewHolder;
import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.selroria.lib_common.ui.swipe.SwipeItemLayout;
import com.selroria.libmodulebridge.events.DeptsEvent;
import com.selroria.mine.R;
import com.selroria.mylubancommon.module.ModuleManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import router.Router;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * @category 我的关注的部门列表
 */
public class MineAttentionDeptListAdapter extends BaseQuickAdapter<DeptsEvent.AttentionDepartment, BaseViewHolder> {

    /**
     * Static join point that describes collectAddLog with its two String parameters; it is built
     * once in the static block and shared by every instance whenever a log entry is made.
     */
    private static JoinPoint.StaticPart joinPointStatic = null;

    /**
     * Receives unfollow requests from both the swipe button and the no-permission dialog. It may
     * be null, and then those actions only close the row or the dialog.
     */
    private final DeptActionListener listener;
    private final DisplayImageOptions imageOptions;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("MineAttentionDeptListAdapter.java", MineAttentionDeptListAdapter.class);
        joinPointStatic = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectAddLog", "com.selroria.mine.ui.adapter.MineAttentionDeptListAdapter",
                "java.lang.String:java.lang.String", "functionGroup:function", "", "void"), 115);
    }

    public MineAttentionDeptListAdapter(int layoutResId, List<DeptsEvent.AttentionDepartment> data, DeptActionListener listener) {
        super(layoutResId, data);
        this.listener = listener;
        // Built once per adapter and reused for every row, with the same default drawable passed
        // for both placeholder arguments.
        imageOptions = AppImageCache.buildOptionsWithCache(R.drawable.ic_default_fangjian_dept, R.drawable.ic_default_fangjian_dept);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeptsEvent.AttentionDepartment deptEntity) {
        // Null entries bind nothing.
        if (deptEntity == null) return;
        final ImageView coverIv = helper.getView(R.id.iv_cover);
        // Picks the cover source: a non-empty uuid is loaded through the shared image cache;
        // otherwise deptDataType 2 picks the jijian drawable and any other value picks the
        // fangjian one.
        if (!TextUtils.isEmpty(deptEntity.uuid)) {
            AppImageCache.getInstance().displayImage2(deptEntity.uuid, coverIv, imageOptions);
        } else {
            if (deptEntity.deptDataType == 2) {
                coverIv.setImageResource(R.drawable.ic_default_jijian_dept);
            } else {
                coverIv.setImageResource(R.drawable.ic_default_fangjian_dept);
            }
        }
        helper.setText(R.id.tv_dept, deptEntity.deptName);

        // The position is captured at bind time and handed to both click handlers, which pass it
        // to the listener unchanged.
        final int layoutPosition = helper.getLayoutPosition();

        helper.setOnClickListener(R.id.rlly_dept, v -> onItemClick(layoutPosition, deptEntity, v));
        helper.setVisibility(R.id.v_isnew, deptEntity.hasNew ? View.VISIBLE : View.GONE);
        // Without hasAuth the no-permission label shows and swiping is disabled, so the unfollow
        // button can't be revealed and unfollowing goes through the dialog opened from
        // openDepartment instead.
        helper.setVisibility(R.id.tv_no_permission, deptEntity.hasAuth ? View.GONE : View.VISIBLE);
        final SwipeItemLayout swipeItemLayout = helper.getView(R.id.sil_dept_item);
        swipeItemLayout.setSwipeEnable(deptEntity.hasAuth);
        // The unfollow label is split over two lines by the embedded newline.
        helper.setText(R.id.tv_attention, "取消\n关注");
        helper.setOnClickListener(R.id.tv_attention, v -> onCancelAttentionClick(helper, layoutPosition, deptEntity, v));
    }

    private void onItemClick(int position, DeptsEvent.AttentionDepartment dept, View v) {
        openDepartment(position, dept);
    }

    private void onCancelAttentionClick(BaseViewHolder helper, int position, DeptsEvent.AttentionDepartment dept, View v) {
        final SwipeItemLayout swipeItemLayout = helper.getView(R.id.sil_dept_item);
        // The row is closed before the listener runs, so it is back in its resting state whatever
        // the listener then does.
        swipeItemLayout.close();
        if(listener != null) {
            listener.onDeptAction(position, dept);
        }
    }


    /**
     * 进入部门
     */
    private void openDepartment(int position, final DeptsEvent.AttentionDepartment dept) {
        if (dept.hasAuth) {
            // An empty set of main-page modules stops here with a toast, before the current org is
            // changed, so nothing is navigated to or logged.
            if (ModuleManager.getInstance().getAvailableMainPageModules().isEmpty()) {
                Toast.makeText(mContext, "模块授权丢失，请联系管理员", Toast.LENGTH_SHORT).show();
                return;
            }

            // The current org is set before routing to the main page, and the log entry is written
            // only after the route call has been made.
            SessionCache.getInstance2().setCurrentOrg(OrgTreeCache.INSTANCE.getOrgById().get(dept.deptId));
            Router.getInstance().build("/Main/MainActivity").navigation();
            // The log group is the My and My-attention group names joined by AttentionLabels,
            // paired with the followed-department function name.
            collectAddLog(AttentionLabels.joinGroupPath(AttentionLabels.MyGroup.MY.getGroupName(), AttentionLabels.AttentionGroup.MY_ATTENTION.getGroupName()), AttentionLabels.AttentionFunction.MY_ATTENTION_DEPT.getFunctionName());
        } else {
            //没权限
            showNoPermissionDialog(position, dept);
        }
    }

    /**
     * 提示没权限
     */
    private void showNoPermissionDialog(final int position, final DeptsEvent.AttentionDepartment dept) {
        // The positive button unfollows through the listener; the negative button has no handler
        // and only dismisses, so the follow is kept.
        final AlertDialog dialog =
                new AlertDialog.Builder(mContext)
                        .setTitle("您失去了该项目部访问权限，仍然关注该项目？")
                        .setPositiveButton("取消关注", (dialog1, which) -> onCancelAttentionConfirmed(position, dept, dialog1, which))
                        .setNegativeButton("关注", null)
                        .create();
        dialog.show();
        // Button colors are set after show() because the dialog's buttons are only available once
        // it has been shown.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).
                setTextColor(Color.parseColor("#A772FF"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).
                setTextColor(Color.parseColor("#A2A2A8"));
    }

    /**
     * The dialog and button id are unused; confirming reports the same position and entity as the
     * swipe path does.
     */
    private void onCancelAttentionConfirmed(int position, DeptsEvent.AttentionDepartment dept, DialogInterface dialog1, int which) {
        if(listener != null) {
            listener.onDeptAction(position, dept);
        }
    }

    private void collectAddLog(String functionGroup, String function) {
        // Builds a join point from the shared static part, with this adapter as both this and
        // target and the two strings as arguments, then hands it to OperationLogger together with
        // the same strings.
        JoinPoint jp = Factory.makeJP(joinPointStatic, this, this, functionGroup, function);
        OperationLogger.getInstance().logOperationStart(jp, functionGroup, function);
    }

    /**
     * Single callback for unfollowing a department, reached from both the swipe button and the
     * no-permission dialog.
     */
    public interface DeptActionListener {
        void onDeptAction(int position, DeptsEvent.AttentionDepartment deptEntity);
    }


}
