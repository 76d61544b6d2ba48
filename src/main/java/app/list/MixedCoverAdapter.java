/*
 * Binds rows of a list that mixes followed departments and problems into one cover layout. For
 * each item, convert takes an image id, a title and a status code from whichever type it is. It
 * loads the image through the shared AppImageCache, or shows the default icon when there is no id.
 * A status of 2 (no permission) or 1 (deleted) shows a labelled overlay. Items of any other type
 * bind with no image, an empty title and no overlay.
 */
package app.list;

import com.chad.library2.adapter.base.BaseViewHolder;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.selroria.libmodulebridge.events.DeptsEvent;
import com.selroria.mine.R;
import com.selroria.mylubancommon.events.LibBossCommonEvent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import app.image.loader.AppImageCache;
import app.util.AppConfig;

public class MixedCoverAdapter extends com.chad.library2.adapter.base.BaseQuickAdapter<Object, BaseViewHolder> {

    /**
     * Both option sets are built the same way in the constructor, and convert picks one by item
     * type.
     */
    private DisplayImageOptions problemOptions;
    private DisplayImageOptions deptOptions;

    public MixedCoverAdapter(int layoutResId, List<Object> data) {
        super(layoutResId, data);
        problemOptions = AppImageCache.buildOptionsWithCache(AppConfig.getDefaultWhiteSmallIcon(), AppConfig.getDefaultWhiteSmallIcon());
        deptOptions = AppImageCache.buildOptionsWithCache(AppConfig.getDefaultWhiteSmallIcon(), AppConfig.getDefaultWhiteSmallIcon());
    }

    @Override
    protected void convert(com.chad.library2.adapter.base.BaseViewHolder helper, Object item) {

        final ImageView coverIv = helper.getView(R.id.image_problem_cover_item);
        String imageUuid = "";
        String name = "";
        // These defaults stand for items of neither type: an empty id shows the default icon, and
        // status 0 hides the overlay.
        int modifyStatus = 0;

        DisplayImageOptions options = problemOptions;
        int defultImgResId = AppConfig.getDefaultWhiteSmallIcon();

        if (item instanceof DeptsEvent.AttentionDepartment) {
            DeptsEvent.AttentionDepartment dept = (DeptsEvent.AttentionDepartment) item;
            imageUuid = dept.uuid;
            name = dept.deptName;
            // A department without authorization maps to status 2, the same code the switch below
            // labels 无权限.
            modifyStatus = !dept.hasAuth ? 2 : 0;
            options = deptOptions;
            defultImgResId = AppConfig.getDefaultWhiteSmallIcon();
        } else if (item instanceof LibBossCommonEvent.Problem) {
            LibBossCommonEvent.Problem problem = (LibBossCommonEvent.Problem) item;
            List<String> pictureList = problem.pictureList;
            // The first picture is the cover, and a problem with no pictures keeps the empty id
            // and falls back to the default icon.
            if (pictureList != null && !pictureList.isEmpty()) {
                imageUuid = problem.pictureList.get(0);
            }
            name = problem.name;
            modifyStatus = problem.modifyStatus;
            options = problemOptions;
            defultImgResId = AppConfig.getDefaultWhiteSmallIcon();
        }

        if (TextUtils.isEmpty(imageUuid)) {
            coverIv.setImageResource(defultImgResId);
        } else {
            //额不存在的图片，暂时赋值为这个值
            AppImageCache.getInstance().setFileNotExistResId(defultImgResId);
            AppImageCache.getInstance().displayImageWithListener(imageUuid, coverIv, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    // CENTER_CROP is applied only once a bitmap has actually loaded, via the
                    // captured final coverIv.
                    coverIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
        helper.setText(R.id.text_problem_title_item, name);
        // Every branch sets the overlay's visibility because rows are recycled. Without the GONE
        // default, a row reused for a normal item would keep a previous 已删除 or 无权限 label.
        switch (modifyStatus) {

            case 2:
                helper.setVisibility(R.id.rlyt_problem_cover_item, View.VISIBLE);
                helper.setText(R.id.text_problem_status, "无权限");
                break;
            case 1:
                helper.setVisibility(R.id.rlyt_problem_cover_item, View.VISIBLE);
                helper.setText(R.id.text_problem_status, "已删除");
                break;
            default:
                helper.setVisibility(R.id.rlyt_problem_cover_item, View.GONE);
                break;

        }

    }
}
