/*
 * Shows problems as cards with a cover photo, level, status and a "new" marker, and handles taps
 * on them. convert fills each card from the Problem and from ProblemCache, which supplies the
 * level label and the marked-coid lists. The constructor installs a ProblemItemClickListener. For
 * the mine list, that listener turns taps on deleted or no-permission problems into a confirmation
 * dialog that reports back through OnProblemRemoveListener. Other taps mark the problem read,
 * launch the detail activity and, for the mine list, send a usage log through collectAddLog.
 */
package app.adapter2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.selroria.libboss.R;
import com.selroria.libboss.ui.activity.ProblemDetailActivity;
import com.selroria.libboss.ui.activity.ProblemListActivity;
import com.selroria.mylubancommon.events.LibBossCommonEvent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import core.AppContext;
import app.cache3.ProblemCache;
import app.util.AppConfig;
import app.image.loader.AppImageCache;
import org.aspectj.lang.JoinPoint;
import listener.OnItemClickListener;
import boss.logaspect.BossGroupLogAspect;
import org.aspectj.runtime.reflect.Factory;
import app.report.log.ReportLogService;

public class ProblemListAdapter extends BaseQuickAdapter<LibBossCommonEvent.Problem, BaseViewHolder> {

    private DisplayImageOptions imageOptions;

    /**
     * Whether this is the mine variant; the same flag is given to the click listener, which keeps
     * its own copy.
     */
    private boolean mine;

    /**
     * Host callback, called only after the user confirms removal in the dialog shown for a deleted
     * or no-permission problem.
     */
    public interface OnProblemRemoveListener {
        void onRemoveProblem(LibBossCommonEvent.Problem problem);
    }

    public ProblemListAdapter(int layoutResId, boolean mine, List<LibBossCommonEvent.Problem> data, OnProblemRemoveListener listener) {
        super(layoutResId, data);
        this.mine = mine;
        this.imageOptions = AppImageCache.buildOptionsWithCache(AppConfig.getDefaultWhiteIcon(), AppConfig.getDefaultWhiteIcon());
        setOnItemClickListener(new ProblemItemClickListener(mine, listener));
    }

    @Override
    protected void convert(BaseViewHolder helper, LibBossCommonEvent.Problem item) {
        final ImageView coverIv = helper.getView(R.id.image_problem_cover_item);
        // The scale type is reset on each bind because a recycled view may still carry CENTER_CROP
        // from a previous photo.
        coverIv.setScaleType(ImageView.ScaleType.CENTER);
        if (item.pictureList != null && !item.pictureList.isEmpty() && item.pictureList.get(0) != null) {
            // This sets the fallback on the shared AppImageCache instance, so it applies to that
            // instance, not just this view.
            AppImageCache.getInstance().setFileNotExistResId(AppConfig.getDefaultWhiteIcon());
            AppImageCache.getInstance().displayImageWithListener(item.pictureList.get(0), coverIv, imageOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    // Switching to CENTER_CROP only after a successful load keeps the placeholder
                    // centered while loading and after a failure.
                    coverIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else {
            // Cancelling the pending load stops an earlier request on this recycled view from
            // replacing the default icon set next.
            ImageLoader.getInstance().cancelDisplayTask(coverIv);
            coverIv.setImageResource(AppConfig.getDefaultWhiteIcon());
        }
        // Status 1 and 2 show the overlay with the deleted or no-permission label; any other
        // value, including 0, hides it.
        switch (item.modifyStatus) {
            default:
                helper.setVisibility(R.id.rlyt_problem_cover_item, View.GONE);
                break;
            case 1:
                helper.setVisibility(R.id.rlyt_problem_cover_item, View.VISIBLE);
                helper.setText(R.id.text_problem_status, "已删除");
                break;
            case 2:
                helper.setVisibility(R.id.rlyt_problem_cover_item, View.VISIBLE);
                helper.setText(R.id.text_problem_status, "无权限");
                break;
        }
        helper.setText(R.id.text_problem_title_item, item.name)
                .setImageResource(R.id.view_problem_level_item, getProblemLevelIcon(item.priority))
                .setText(R.id.text_problem_level_item, ProblemCache.getInstance().getItemName(701, item.priority))
                .setImageResource(R.id.image_problem_status_item, getProblemStatusIcon(item.status))
                .setText(R.id.text_problem_status_item, item.statusStr);
        // INVISIBLE rather than GONE keeps the marker's space, so the layout does not shift
        // between marked and unmarked cards.
        helper.setVisibility(R.id.view_problem_new, isProblemMarked(item.markerId, item.priority, item.coid) ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Maps priority "1", "2" or "3" to its icon; any other string falls back to the level-one
     * icon.
     */
    public static int getProblemLevelIcon(String priority) {
        switch (priority) {
            case "1":
                return R.drawable.ic_problem_level_one;
            case "2":
                return R.drawable.ic_problem_level_two;
            case "3":
                return R.drawable.ic_problem_level_three;
            default:
                return R.drawable.ic_problem_level_one;
        }
    }

    /**
     * Statuses 8, 10 and 12 share one icon; 11 and every unlisted status use the status-11 icon.
     */
    public static int getProblemStatusIcon(int status) {
        switch (status) {
            case 1:
                return R.drawable.ic_problem_status_1;
            case 2:
                return R.drawable.ic_problem_status_2;
            case 3:
                return R.drawable.ic_problem_status_3;
            case 4:
                return R.drawable.ic_problem_status_4;
            case 5:
                return R.drawable.ic_problem_status_5;
            case 8:
            case 10:
            case 12:
                return R.drawable.ic_problem_status_8_10_12;
            case 11:
                return R.drawable.ic_problem_status_11;
            default:
                return R.drawable.ic_problem_status_11;
        }
    }

    /**
     * Builds the key from the marker id and the priority joined by an underscore (markerId 12 with
     * priority "2" gives "12_2"). It returns true only when that key has a list that contains the
     * coid.
     */
    private boolean isProblemMarked(int groupId, String priority, String coid) {
        List<String> coids = ProblemCache.getInstance().appendCoidsByKey.get(groupId + "_" + priority);
        return coids != null && coids.contains(coid);
    }

    private class ProblemItemClickListener implements OnItemClickListener {

        private OnProblemRemoveListener listener;

        private boolean mine;

        public ProblemItemClickListener(boolean mine, OnProblemRemoveListener listener) {
            this.mine = mine;
            this.listener = listener;
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            final LibBossCommonEvent.Problem problem = getData().get(position);
            final Activity topActivity  = AppContext.getInstance().getTopActivity();
            // Only the mine list offers removal; in the other list even a deleted or no-permission
            // problem opens the detail screen.
            if (mine && problem.modifyStatus != 0) {
                // The dialog is built on the top activity from AppContext. Its message uses the
                // deleted label for status 1 and the no-permission label for any other nonzero
                // status.
                new AlertDialog.Builder(topActivity)
                        .setTitle("提示")
                        .setMessage("问题" + (problem.modifyStatus == 1 ? "已删除" : "无权限") + ",是否移出？")
                        .setPositiveButton("移出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (listener != null) {
                                    listener.onRemoveProblem(problem);
                                }
                            }
                        }).setNegativeButton("暂不移出", null)
                        .show()
                        .setCanceledOnTouchOutside(true);
            } else {
                final String projectId = problem.coid;
                final int taskId = problem.markerId;
                int enterType;
                // Enter type 4 for the mine list and 1 otherwise is carried in EnterArg to the
                // detail screen.
                if (mine) {
                    enterType = 4;
                } else {
                    enterType = 1;
                }
                String firstPhotoUuid = "";
                if (problem.pictureList != null && !problem.pictureList.isEmpty()) {
                    firstPhotoUuid = problem.pictureList.get(0);
                }
                // The tapped row's cover ImageView is passed to launchWithReform along with the
                // arguments.
                final ImageView photoIv = view.findViewById(R.id.image_problem_cover_item);
                // The read mark is recorded before the list refresh is requested and before the
                // detail screen is launched.
                ProblemCache.getInstance().markCoidRead(problem.markerId, problem.priority, problem.coid);
                if (topActivity instanceof ProblemListActivity) {
                    ((ProblemListActivity) topActivity).refreshProblem(problem.coid);
                }
                ProblemDetailActivity.launchWithReform(new ProblemDetailActivity.EnterArg(enterType, projectId, taskId, firstPhotoUuid), topActivity, photoIv, true, mine);
                // The usage log is sent only for the mine list, after the detail screen is
                // launched.
                if (mine) {
                    // 埋点
                    collectAddLog(ReportLogService.joinGroupPath(
                            ReportLogService.MyReportGroup.MY.getLabel(),
                            ReportLogService.ReportGroup.MY_ATTENTION.getLabel()),
                            ReportLogService.ReportOperation.MY_ATTENTION_RECTIFICATION.getLabel());
                }
            }
        }
    }

    // 埋点切面使用的连接点静态信息
    private static final JoinPoint.StaticPart joinPointSignature;

    static {
        // Runs once when the class loads, building the static join-point description of
        // collectAddLog with its declaring type, parameter types and parameter names;
        // collectAddLog pairs it with runtime arguments on each call.
        Factory factory = new Factory("ProblemListAdapter.java", ProblemListAdapter.class);
        joinPointSignature = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "collectAddLog", "com.selroria.libboss.ui.adapter.ProblemListAdapter",
                        String.class.getName() + ":" + String.class.getName(),
                        "functionGroup:function", "", "void"), 217);
    }

    /**
     * Wraps the two labels in a JoinPoint built from the static part, with this as both the
     * this-object and the target, then hands it and the labels to the BossGroupLogAspect
     * singleton.
     */
    private void collectAddLog(String functionGroup, String function) {
        JoinPoint joinPoint = Factory.makeJP(joinPointSignature, this,
                this, functionGroup, function);

        BossGroupLogAspect.getInstance().logAdviceL(joinPoint, functionGroup, function);
    }
}
