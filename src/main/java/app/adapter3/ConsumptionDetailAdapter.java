/*
 * For each consumption detail, rebuilds a column of read-only ConsumptionView groups from its
 * consumptionItemList and sends their relation requests to one ConsumptionItemClickListener. The
 * level given at construction goes unchanged to every group view.
 */
package app.adapter3;

import android.widget.LinearLayout;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.ConsumptionEntity;
import com.selroria.bimview4phone.ui.view.ConsumptionView;

import java.util.List;

/**
 * One row a consumption record: its project name and a read-only ConsumptionView per group; a
 * relation tap on a group is handed to the item click listener.
 */
public class ConsumptionDetailAdapter extends BaseQuickAdapter<ConsumptionEntity.ConsumptionDetail, BaseViewHolder> {

  private final int level;
  private ConsumptionItemClickListener itemClickListener;

  public ConsumptionDetailAdapter(int layoutResId, List<ConsumptionEntity.ConsumptionDetail> data, int level) {
    super(layoutResId, data);
    this.level = level;
  }

  public void setItemClickListener(ConsumptionItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  @Override
  protected void convert(BaseViewHolder helper, ConsumptionEntity.ConsumptionDetail item) {
    helper.setText(R.id.tv_multi_consumption_detail_proj, item.projName);
    LinearLayout groups = helper.getView(R.id.ll_multi_consumption_detail_groups);
    // A recycled row still holds the group views of its previous item; without this clear, groups
    // would pile up.
    groups.removeAllViews();
    // A null list leaves the row with only the project name.
    if (item.consumptionItemList == null) {
      return;
    }
    for (int i = 0; i < item.consumptionItemList.size(); i++) {
      ConsumptionView view = new ConsumptionView(mContext, null);
      // Groups are numbered from 1, so index 0 is labelled "消耗量1".
      view.setGroupName("消耗量" + (i + 1));
      view.setConsumptionCustomItem(item.consumptionItemList.get(i));
      view.setProjInfo(item.projInfo);
      view.setLevel(level);
      view.setEditable(false);
      view.setOnConsumptionItemListener(new ConsumptionView.OnConsumptionItemListener() {
        @Override
        public void onDeleteConfirmed() {
        }

        @Override
        public void onRelationRequested(ConsumptionView clicked) {
          // The group view that asked for a relation is passed on; with no listener set, the
          // request is dropped.
          if (itemClickListener != null) {
            itemClickListener.onItemClick(clicked);
          }
        }
      });
      // Views are added in list order, so the groups appear in the same order as
      // consumptionItemList.
      groups.addView(view);
    }
  }

  public interface ConsumptionItemClickListener {
    void onItemClick(ConsumptionView clickedView);
  }
}
