/*
 * Binds each operation record to a row showing the operator's avatar, name, action text and time.
 * Two decorations depend on position: a red line appears on the first row only, and a divider
 * appears under every row except the last. With 3 items, row 0 shows the red line and row 2 hides
 * its divider.
 */
package app.adapter2;

import android.view.View;
import android.widget.ImageView;

import com.chad.library2.adapter.base.BaseViewHolder;
import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.selroria.libboss.R;
import com.selroria.libboss.events.GetProblemTrendsParam;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import app.image.loader.AppImageCache;

public class OperationInfoAdapter extends BaseQuickAdapter<GetProblemTrendsParam.OperationInfo, BaseViewHolder> {
    private DisplayImageOptions imageOptions;

    public OperationInfoAdapter(int layoutResId, List<GetProblemTrendsParam.OperationInfo> data) {
        super(layoutResId, data);
        // The same default head image is passed for both image arguments of the display options,
        // and these options are reused for every row.
        this.imageOptions = AppImageCache.buildOptionsWithCache(R.drawable.setting_user_head_default, R.drawable.setting_user_head_default);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetProblemTrendsParam.OperationInfo item) {
        ImageView imageView = helper.getView(R.id.iv_user_icon);
        AppImageCache.getInstance().displayImage2(item.avatarUuid, imageView, imageOptions);
        helper.setText(R.id.tv_username, item.username);
        // The operation text is shown with a fixed suffix appended.
        helper.setText(R.id.tv_opera,item.operation+"本次协作");
        helper.setText(R.id.tv_date, item.operationTime);


        View redDivider = helper.getView(R.id.red_divider);
        if(helper.getLayoutPosition()==0){
            helper.getView(R.id.redline).setVisibility(View.VISIBLE);
        }else{
            helper.getView(R.id.redline).setVisibility(View.GONE);
        }

        if(helper.getAdapterPosition() == getData().size() - 1){
            redDivider.setVisibility(View.GONE);
        }else{
            redDivider.setVisibility(View.VISIBLE);
        }

    }
}
