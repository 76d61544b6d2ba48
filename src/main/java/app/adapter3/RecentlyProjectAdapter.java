/*
 * Binds each recent project to a row showing a cover image, a name with a model suffix, the
 * department, a type icon, a status overlay and an offline-download control. Tapping the download
 * text starts a model download through BVPhoneTool and records the task id in
 * DownloadTaskRegistry, mapped to the project's ppid and task info. updateDownloadProgress later
 * looks up that ppid by task id, updates the matching items' progress and projectStatus, and
 * rebinds them so that convert redraws the control. The registry is the shared state that links
 * download callbacks to rows.
 */
package app.adapter3;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.selroria.bimview4phone.R;
import com.selroria.mylubancommon.events.LibBimCommonEvent;
import com.selroria.mylubancommon.ui.view.ProgressView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import app.image.loader.AppImageCache;
import app.util.AppConfig;
import app.util.ProjectHelper;
import app.compinfo.BVPhoneTool;
import app.datacache.DownloadTaskRegistry;

import java.util.List;

public class RecentlyProjectAdapter extends BaseQuickAdapter<LibBimCommonEvent.RecentlyProjectBVMInfo, BaseViewHolder> {
    /**
     * Built once, with the default icon as both the placeholder and the failure image.
     */
    private DisplayImageOptions imageOptions;

    public RecentlyProjectAdapter(int layoutResId, List<LibBimCommonEvent.RecentlyProjectBVMInfo> data) {
        super(layoutResId, data);

        imageOptions = AppImageCache.buildOptionsWithCache(AppConfig.getDefaultIcon104(), AppConfig.getDefaultIcon104());
    }

    @Override
    protected void convert(BaseViewHolder helper, final LibBimCommonEvent.RecentlyProjectBVMInfo item) {
        final ImageView coverIv = helper.getView(R.id.iv_all_project_cover);
        // Without a file UUID the default icon is set directly and no load is started.
        if (null == item.smallPicFileInfo || TextUtils.isEmpty(item.smallPicFileInfo.fileUUID)) {
            coverIv.setImageResource(AppConfig.getDefaultIcon104());
        } else {

            // Placeholder and failure images stay centred; only a loaded cover switches to
            // CENTER_INSIDE so that it scales to fit.
            AppImageCache.getInstance().displayImageWithListener(item.smallPicFileInfo.fileUUID, coverIv, imageOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    coverIv.setScaleType(ImageView.ScaleType.CENTER);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    coverIv.setScaleType(ImageView.ScaleType.CENTER);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    coverIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    coverIv.setScaleType(ImageView.ScaleType.CENTER);
                }
            });
        }

        final TextView projectNameTv = helper.getView(R.id.tv_all_project_name);
        if (null == item.projModle) {
            projectNameTv.setText(item.projName);
        } else {
            // projModle 1 appends ".SG" and 2 appends ".YS", so a project named "Tower" with 1
            // shows "Tower.SG". Null or any other value shows the bare name.
            switch (item.projModle) {
                case 1:
                    String projectSGName = item.projName + ".SG";
                    projectNameTv.setText(projectSGName);
                    break;
                case 2:
                    String projectYSName = item.projName + ".YS";
                    projectNameTv.setText(projectYSName);
                    break;
                default:
                    String projectDefaultName = item.projName;
                    projectNameTv.setText(projectDefaultName);
                    break;
            }
        }

        helper.setText(R.id.tv_all_project_department_name, item.deptName);

        // A null projType falls back to the unmatched-type icon.
        helper.setImageResource(R.id.iv_all_project_type, null == item.projType ? R.drawable.project_type_unmatch_ic : ProjectHelper.projectTypeIcon(item.projType));

        // Deleted and no-permission projects get the overlay with their own status icon; every
        // other status hides it.
        if (item.status == LibBimCommonEvent.PROJECT_STATUS.DELETED) {
            helper.setVisibility(R.id.rlyt_cover, View.VISIBLE).setImageResource(R.id.iv_cover_status, R.drawable.file_del_ic);
        } else if (item.status == LibBimCommonEvent.PROJECT_STATUS.NO_PERMISSION) {
            helper.setVisibility(R.id.rlyt_cover, View.VISIBLE).setImageResource(R.id.iv_cover_status, R.drawable.file_no_permission_ic);
        } else {
            helper.setVisibility(R.id.rlyt_cover, View.GONE);
        }

        final TextView offlineBIMTv = helper.getView(R.id.tv_offline_bim);
        final ProgressView downloadBIMPv = helper.getView(R.id.pv_download_bim);

        // Setting the listener makes the view clickable again on each bind. The downloading and
        // exists cases below then turn clicking off, so the other states stay tappable.
        offlineBIMTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both maps are keyed by the returned task id so that progress callbacks can be
                // traced back to this item.
                String taskId = BVPhoneTool.downloadProjectModelFiles(item.modelFileUUID, item.buweiTreeFileUUID);
                DownloadTaskRegistry.getInstance().taskPpids.put(taskId, item.ppid);
                DownloadTaskRegistry.getInstance().taskInfos.put(taskId, DownloadTaskRegistry.getInstance().buildTaskInfo(item));
            }
        });

        // Each case sets the visibility of both views, so a recycled row never keeps the previous
        // item's control.
        switch (item.projectStatus) {
            case LibBimCommonEvent.PROJECT_STATUS_UNKNOWN:
                offlineBIMTv.setVisibility(View.GONE);
                downloadBIMPv.setVisibility(View.GONE);
                break;
            case LibBimCommonEvent.PROJECT_STATUS_DEFAULT: // 下载
                offlineBIMTv.setVisibility(View.VISIBLE);
                offlineBIMTv.setText("下载");
                downloadBIMPv.setVisibility(View.GONE);
                break;
            case LibBimCommonEvent.PROJECT_STATUS_DOWNLOADING: // 下载中
                offlineBIMTv.setVisibility(View.VISIBLE);
                // Shows the percentage as text next to the progress bar; for example, 37 becomes
                // "37%".
                offlineBIMTv.setText(item.progress + "%");
                downloadBIMPv.setVisibility(View.VISIBLE);
                downloadBIMPv.setProgress(item.progress);
                offlineBIMTv.setClickable(false);
                break;
            case LibBimCommonEvent.PROJECT_STATUS_EXIST: // 可离线查看
                offlineBIMTv.setVisibility(View.VISIBLE);
                offlineBIMTv.setText("可离线查看");
                downloadBIMPv.setVisibility(View.GONE);
                offlineBIMTv.setClickable(false);
                break;
            case LibBimCommonEvent.PROJECT_STATUS_FAILED: // 下载失败
                offlineBIMTv.setVisibility(View.VISIBLE);
                offlineBIMTv.setText("下载失败");
                downloadBIMPv.setVisibility(View.GONE);
                break;
            case LibBimCommonEvent.PROJECT_STATUS_STOP: // 暂停
                offlineBIMTv.setVisibility(View.VISIBLE);
                offlineBIMTv.setText("暂停");
                downloadBIMPv.setVisibility(View.GONE);
                break;
            default:
                offlineBIMTv.setVisibility(View.GONE);
                downloadBIMPv.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Entry point for download callbacks. Status 1 means in progress, 2 done and 3 failed; any
     * other value resets the item to the default state with zero progress.
     */
    public void updateDownloadProgress(String taskId, int status, int progress) {
        // Empty task ids and progress outside 0..100 are dropped before any lookup, even for the
        // success and failure statuses.
        if (TextUtils.isEmpty(taskId) || progress < 0 || progress > 100) return;

        Long ppid = DownloadTaskRegistry.getInstance().taskPpids.get(taskId);

        // A task id with no recorded ppid, such as one not started from this adapter's download
        // text, is ignored.
        if (null == ppid) return;

        List<LibBimCommonEvent.RecentlyProjectBVMInfo> datas = getData();
        if (null != datas) {
            for (LibBimCommonEvent.RecentlyProjectBVMInfo data : datas) {
                // Every item with the same ppid is updated, not only the first.
                if (null != data && data.ppid.equals(ppid)) {
                    switch (status) {
                        case 1: // downloading
                            data.progress = progress;
                            data.projectStatus = LibBimCommonEvent.PROJECT_STATUS_DOWNLOADING;
                            break;
                        case 2: // success
                            data.projectStatus = LibBimCommonEvent.PROJECT_STATUS_EXIST;
                            break;
                        case 3: // fail
                            data.projectStatus = LibBimCommonEvent.PROJECT_STATUS_FAILED;
                            break;
                        default:
                            data.progress = 0;
                            data.projectStatus = LibBimCommonEvent.PROJECT_STATUS_DEFAULT;
                            break;
                    }
                    // The adapter position adds the header count to the data index: with one
                    // header, the item at index 2 rebinds at position 3. indexOf returns the first
                    // equal element.
                    notifyItemChanged(datas.indexOf(data) + getHeaderLayoutCount());
                }
            }
        }
    }
}
