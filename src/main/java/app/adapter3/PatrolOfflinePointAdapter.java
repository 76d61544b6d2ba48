/*
 * Lists offline patrol points. Each row shows a thumbnail, a name built from the point id, the
 * local creation time and an upload status. The thumbnail comes from the first path in the first
 * task's comma-separated picture string, or a default icon when there is none. Status codes 1 to 4
 * each pick a label and a right-side icon scaled to two thirds of its minimum size; any other code
 * clears both.
 */
package app.adapter3;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.loader.AppImageCache;
import app.util.AppConfig;

import com.chad.library2.adapter.base.BaseViewHolder;
import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.selroria.bimview4phone.R;
import com.selroria.mylubancommon.database.PatrolOfflinePoint;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PatrolOfflinePointAdapter extends BaseQuickAdapter<PatrolOfflinePoint, BaseViewHolder> {

  /**
   * Built in an instance initializer, which runs before the constructor body, with the default
   * icon for loading and failure.
   */
  private DisplayImageOptions imageOptions;

  {
    imageOptions = AppImageCache.buildOptionsWithCache(
        AppConfig.getDefaultIcon40(),
        AppConfig.getDefaultIcon40());
  }

  public PatrolOfflinePointAdapter(int layoutResId, List<PatrolOfflinePoint> data) {
    super(layoutResId, data);
  }

  @Override protected void convert(BaseViewHolder helper, PatrolOfflinePoint item) {

    ImageView iconCo = helper.getView(R.id.iv_item_offline_pic);
    // Reads only the first task, so the task list must be non-empty or get(0) throws.
    String strArrayList = item.getPatrolOfflinePointTaskList().get(0).getPicsArray();
    if (strArrayList != null) {
      // only the first picture is shown
      strArrayList =
          strArrayList.contains(",") ? strArrayList.split(",")[0] : strArrayList;
      // For a value such as "a.jpg,b.jpg" the path loaded is "a.jpg"; a value without a comma is
      // used whole.
      AppImageCache.getInstance()
          .displayPath(new AppImageCache.ImagePath(strArrayList), iconCo, imageOptions);
    } else {
      // Set explicitly because the recycled ImageView may still hold another row's picture.
      iconCo.setImageResource(AppConfig.getDefaultIcon40());
    }
    // Date reads the creation time as epoch milliseconds, and the pattern prints it to the second.
    helper.setText(R.id.tv_item_offline_name, "离线巡检" + item.getRsPointId())
        .setText(R.id.tv_item_offline_time, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
            .format(new Date(item.getLocalCreateTime())));

    TextView textView = helper.getView(R.id.tv_item_offline_status);
    switch (item.getStatus()) {
      case 1:
        // setCompoundDrawables draws with the drawable's current bounds, so the bounds are set
        // first. Integer maths turns a 48 by 48 minimum into 32 by 32, and the padding of 24 is in
        // pixels.
        Drawable uploadingDrawable = mContext.getResources().getDrawable(R.drawable.iv_uploading);
        uploadingDrawable.setBounds(0, 0, uploadingDrawable.getMinimumWidth() * 2 / 3,
            uploadingDrawable.getMinimumHeight() * 2 / 3);
        textView.setCompoundDrawables(null, null, uploadingDrawable, null);
        textView.setCompoundDrawablePadding(24);
        textView.setText("上传中");
        break;
      case 2:
        Drawable fialDrawable =
            mContext.getResources().getDrawable(R.drawable.download_doc_faild);
        fialDrawable.setBounds(0, 0, fialDrawable.getMinimumWidth() * 2 / 3,
            fialDrawable.getMinimumHeight() * 2 / 3);
        textView.setCompoundDrawables(null, null, fialDrawable, null);
        textView.setCompoundDrawablePadding(24);
        textView.setText("上传失败");
        break;
      case 3:
        Drawable fialDrawable1 = mContext.getResources().getDrawable(R.drawable.download_doc_faild);
        fialDrawable1.setBounds(0, 0, fialDrawable1.getMinimumWidth() * 2 / 3,
            fialDrawable1.getMinimumHeight() * 2 / 3);
        textView.setCompoundDrawables(null, null, fialDrawable1, null);

        textView.setCompoundDrawablePadding(24);
        textView.setText("文件丢失");
        break;
      case 4:
        Drawable fialDrawable2 = mContext.getResources().getDrawable(R.drawable.download_doc_faild);
        fialDrawable2.setBounds(0, 0, fialDrawable2.getMinimumWidth() * 2 / 3,
            fialDrawable2.getMinimumHeight() * 2 / 3);
        textView.setCompoundDrawables(null, null, fialDrawable2, null);

        textView.setCompoundDrawablePadding(24);
        textView.setText("类型不匹配");
        break;
      default:
        // Both the drawable and the text are cleared because a recycled row may still show another
        // item's status.
        textView.setCompoundDrawables(null, null, null, null);
        helper.setText(R.id.tv_item_offline_status, "");
        break;
    }
  }
}
