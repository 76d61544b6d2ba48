/*
 * Shows the project list with three row types: type 1 is a project row, type 2 a no-search-match
 * hint, and type 3 a no-network or no-result hint, with types 2 and 3 sharing one layout. A
 * project row shows a cover image, the name with the keyword highlighted and a model suffix, the
 * department, a type icon, and an offline-download label whose text and progress bar follow
 * projectStatus. Tapping the label starts a model download and records the returned task id
 * against the project's ppid in DownloadTaskRegistry. updateTaskProgress later uses that map to
 * find the matching rows, update their status and progress, and refresh them.
 */
package app.adapter3;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library2.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.ProjectEvent;
import com.selroria.mylubancommon.events.LibBimCommonEvent;
import com.selroria.mylubancommon.ui.view.ProgressView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import app.compinfo.BVPhoneTool;
import app.datacache.DownloadTaskRegistry;
import app.image.loader.AppImageCache;
import strings.AppStrings;
import app.util.AppConfig;
import app.util.ProjectHelper;
import app.util2.NetworkUtil2;

public class ProjectListAdapter extends BaseMultiItemQuickAdapter<ProjectEvent.ProjectInfo>{

    /**
     * Passed to setKeywordText for the name on every project-row bind.
     */
    private String keyword = "";

    public ProjectListAdapter(List<ProjectEvent.ProjectInfo> data) {
        super(data);
        addItemType(1, R.layout.listitem_all_project);
        addItemType(2, R.layout.listitem_all_project_empty_error);
        addItemType(3, R.layout.listitem_all_project_empty_error);
    }
    /**
     * Instance field initializers run before the constructor body that follows super(data), so the
     * options exist before any row binds.
     */
    private DisplayImageOptions imageOptions = AppImageCache.buildOptionsWithCache(AppConfig.getDefaultIcon104(),
            AppConfig.getDefaultIcon104());

    @Override
    protected void convert(BaseViewHolder helper, final ProjectEvent.ProjectInfo item) {
        // The holder's view type comes from the item's type, so it selects the same layout that
        // was inflated for the row.
        int viewType = helper.getItemViewType();
        switch (viewType) {
            case 1:
                final ImageView coverIv = helper.getView(R.id.iv_all_project_cover);
                // The cover loads only when picFileInfo, smallPicFileInfo and its fileUUID are all
                // present; otherwise the default icon is used. While loading, on failure or on
                // cancel the scale type is CENTER, which shows the placeholder unscaled. Once a
                // bitmap arrives it switches to CENTER_INSIDE.
                if (item.info.picFileInfo != null && item.info.picFileInfo.smallPicFileInfo != null && !TextUtils.isEmpty
                        (item.info.picFileInfo
                                .smallPicFileInfo.fileUUID)) {
                    AppImageCache.getInstance().displayImageWithListener(item.info.picFileInfo.smallPicFileInfo.fileUUID, coverIv,

                            imageOptions, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    coverIv.setScaleType(ImageView.ScaleType.CENTER);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    coverIv.setScaleType(ImageView.ScaleType.CENTER);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                    coverIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                    coverIv.setScaleType(ImageView.ScaleType.CENTER);
                                }
                            }
                    );
                } else {
                    coverIv.setImageResource(AppConfig.getDefaultIcon104());
                }

                // A null, 0 or unlisted model value shows the plain name. Value 1 appends ".SG"
                // and 2 appends ".YS", so "Tower" with 1 becomes "Tower.SG".
                if (item.info.projModle == null) {
                    String projectDefaultName = item.info.projName;
                    helper.setKeywordText(R.id.tv_all_project_name, projectDefaultName, keyword);
                } else {
                    switch (item.info.projModle) {
                        case 1://.sg
                            String projectSGName = item.info.projName + ".SG";
                            helper.setKeywordText(R.id.tv_all_project_name, projectSGName, keyword);
                            break;
                        case 2://.ys
                            String projectYSName = item.info.projName + ".YS";
                            helper.setKeywordText(R.id.tv_all_project_name, projectYSName, keyword);
                            break;
                        case 0:
                        default:
                            String projectDefaultName = item.info.projName;
                            helper.setKeywordText(R.id.tv_all_project_name, projectDefaultName, keyword);
                            break;

                    }
                }

                helper.setText(R.id.tv_all_project_department_name, item.info.deptName);
                // A null project type gets the unmatched-type icon instead of a lookup.
                if (item.info.projType == null) {
                    helper.setImageResource(R.id.iv_all_project_type, R.drawable.project_type_unmatch_ic);
                } else {
                    helper.setImageResource(R.id.iv_all_project_type, ProjectHelper.projectTypeIcon(item.info.projType));
                }
                final TextView offlineBIMTv = helper.getView(R.id.tv_offline_bim);
                final ProgressView downloadBIMPv = helper.getView(R.id.pv_download_bim);
                //将offlineBIMTv的点击事件放到下载bim工具类中
                offlineBIMTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // modelInfo is read without a check, while treeFileInfo is optional and
                        // gives a null tree UUID when absent. Both registry maps are keyed by the
                        // returned task id, and the ppid entry is what updateTaskProgress uses to
                        // find the row.
                        String mainModelFileUUID = item.info.modelInfo.fileUUID;
                        String treeModelUUID = item.info.treeFileInfo != null ? item.info.treeFileInfo.fileUUID : null;
                        String taskId = BVPhoneTool.downloadProjectModelFiles(mainModelFileUUID, treeModelUUID);
                        DownloadTaskRegistry.getInstance().taskPpidMap.put(taskId, item.info.ppid);
                        DownloadTaskRegistry.getInstance().taskInfoMap.put(taskId, DownloadTaskRegistry.getInstance().buildTaskInfo(item.info));
                    }
                });
                // projectStatus codes: 0 hidden, 1 not downloaded, 2 downloading, 3 complete, 4
                // failed, 5 paused. Cases 4 and 5 hide the progress bar.
                switch (item.info.projectStatus) {
                    case LibBimCommonEvent.PROJECT_STATUS_UNKNOWN:
                        offlineBIMTv.setVisibility(View.GONE);
                        downloadBIMPv.setVisibility(View.GONE);
                        break;
                    case LibBimCommonEvent.PROJECT_STATUS_DEFAULT://未下载
                        offlineBIMTv.setVisibility(View.VISIBLE);
                        offlineBIMTv.setText("下载");
                        downloadBIMPv.setVisibility(View.GONE);
                        break;
                    case LibBimCommonEvent.PROJECT_STATUS_DOWNLOADING://下载中
                        offlineBIMTv.setVisibility(View.VISIBLE);
                        // The label shows the stored progress as a percentage, for example 45
                        // becomes "45%".
                        String progress = item.info.progress + "%";
                        offlineBIMTv.setText(progress);
                        downloadBIMPv.setVisibility(View.VISIBLE);
                        downloadBIMPv.setProgress(item.info.progress);
                        // Only the downloading and complete states set the label non-clickable;
                        // the other states leave its clickability unchanged.
                        offlineBIMTv.setClickable(false);
                        break;
                    case LibBimCommonEvent.PROJECT_STATUS_EXIST://下载完成
                        offlineBIMTv.setVisibility(View.VISIBLE);
                        offlineBIMTv.setText("可离线查看");
                        downloadBIMPv.setVisibility(View.GONE);
                        offlineBIMTv.setClickable(false);
                        break;
                    case LibBimCommonEvent.PROJECT_STATUS_FAILED://下载失败
                        offlineBIMTv.setVisibility(View.VISIBLE);
                        offlineBIMTv.setText("下载失败");
                        downloadBIMPv.setVisibility(View.GONE);
                        break;
                    case LibBimCommonEvent.PROJECT_STATUS_STOP://暂停下载
                        offlineBIMTv.setVisibility(View.VISIBLE);
                        offlineBIMTv.setText("暂停");
                        downloadBIMPv.setVisibility(View.GONE);
                        break;
                    default://未知状态
                        offlineBIMTv.setVisibility(View.GONE);
                        downloadBIMPv.setVisibility(View.GONE);
                        break;
                }

                break;
            case 2:
                helper.setText(R.id.tv_all_project_hint, "没有搜索到相应工程");
                break;
            case 3:
                // A network type of -1 selects the no-network text; any other value selects the
                // no-result text.
                helper.setText(R.id.tv_all_project_hint, (NetworkUtil2.getNetworkType(mContext) == -1) ?
                        AppStrings.noNetworkText : AppStrings.noResultText);
                break;
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void updateTaskProgress(String id, int status, int progress) {
        // Empty ids and progress outside 0 to 100 are ignored for every status, so a completion
        // reported with progress 101 changes nothing.
        if (TextUtils.isEmpty(id) || progress < 0 || progress > 100) {
            return;
        }
        // Task ids that were not recorded when a download started from this list have no ppid and
        // are ignored.
        Long targetPpid = DownloadTaskRegistry.getInstance().taskPpidMap.get(id);
        if (targetPpid == null) {
            return;
        }
        List<ProjectEvent.ProjectInfo> data = getData();
        if (data == null) {
            return;
        }
        for (ProjectEvent.ProjectInfo item : data) {
            if (item != null && item.info != null && targetPpid.equals(item.info.ppid)) {
                //更新数据
                switch (status) {
                    case 1://下载中
                        item.info.progress = progress;
                        item.info.projectStatus = LibBimCommonEvent.PROJECT_STATUS_DOWNLOADING;
                        break;
                    case 2://下载完成
                        item.info.projectStatus = LibBimCommonEvent.PROJECT_STATUS_EXIST;
                        break;
                    case 3://下载失败
                        item.info.projectStatus = LibBimCommonEvent.PROJECT_STATUS_FAILED;
                        break;
                    default:
                        item.info.progress = 0;
                        item.info.projectStatus = LibBimCommonEvent.PROJECT_STATUS_DEFAULT;
                        break;
                }
                // 更新
                notifyItemChanged(data.indexOf(item) + getHeaderLayoutCount());
            }
        }
    }
}
