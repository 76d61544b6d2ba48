/*
 * Binds component quantity entries into list rows, showing each entry's component name, its count
 * converted to text, and its finish date.
 */
package app.adapter3;

import com.chad.library2.adapter.base.BaseViewHolder;
import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.QualityEntity.ProjectQuantityFsCpVO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class QualityAdapter extends BaseQuickAdapter<ProjectQuantityFsCpVO, BaseViewHolder> {

	public QualityAdapter(int layoutResId, List<ProjectQuantityFsCpVO> data) {
		super(layoutResId, data);
	}
	
	@Override
	protected void convert(BaseViewHolder helper, ProjectQuantityFsCpVO item) {
		// finishDate is read as epoch milliseconds and shown as year.month.day separated by dots.
		helper.setText(R.id.tv_item_comp_name, item.cpName)
			  .setText(R.id.tv_item_comp_fscount, String.valueOf(item.count))
			  .setText(R.id.tv_item_comp_time, new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(new Date(item.finishDate)));
	}

}
