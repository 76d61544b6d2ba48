/*
 * Shows consumption groups read-only at a given level, binding each item into a non-editable
 * ConsumptionView and forwarding relation requests to an optional listener.
 */
package app.adapter3;

import com.chad.library2.adapter.base.BaseViewHolder;
import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.ConsumptionEntity.ConsumptionCustomItem;
import com.selroria.bimview4phone.ui.view.ConsumptionView;
import com.selroria.mylubancommon.events.ProjInfo;

import java.util.List;

public class ConsumptionLevelAdapter extends
                                 BaseQuickAdapter<ConsumptionCustomItem, BaseViewHolder> {

  private ProjInfo projInfo;
  private LevelConsumptionListener listener;
  private int level;

  public ConsumptionLevelAdapter(int layoutResId, List<ConsumptionCustomItem> data, ProjInfo projInfo,int level) {
    super(layoutResId, data);
    this.projInfo = projInfo;
    this.level = level;
  }

  public void setProjInfo(ProjInfo projInfo){
    this.projInfo = projInfo;
  }

  public void setListener(LevelConsumptionListener listener){
    this.listener = listener;
  }

  @Override
  protected void convert(BaseViewHolder helper, final ConsumptionCustomItem item) {

    final com.selroria.bimview4phone.ui.view.ConsumptionView cv_item =
        (ConsumptionView) helper.getView(R.id.cv_item);

    // Subtracts the header count so the first data row is labelled 1 however many headers are
    // added.
    cv_item.setGroupName("消耗量"+(helper.getLayoutPosition()+1-getHeaderLayoutCount()));
    cv_item.setConsumptionCustomItem(item);
    cv_item.setProjInfo(projInfo);
    cv_item.setLevel(level);
    cv_item.setEditable(false);
    // Deleting does nothing here; relation requests are forwarded, and dropped while no listener
    // is set.
    cv_item.setOnConsumptionItemListener(new ConsumptionView.OnConsumptionItemListener() {
      @Override
      public void onDeleteConfirmed() {
      }

      @Override
      public void onRelationRequested(ConsumptionView view) {
        if(listener!=null){
          listener.onItemClick(view);
        }
      }
    });
  }

  /**
   * Receives the view whose relation was requested; registered through setListener.
   */
  public interface LevelConsumptionListener{
    void onItemClick(ConsumptionView view);
  }

}
