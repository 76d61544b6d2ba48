/*
 * Lists the points of a patrol task by name, each with a result or state icon. updateData stores
 * the lessThanToday flag and then replaces the data, so the rebind draws points without a final
 * result as overdue or ready. A PASS or ERROR result shows its own icon and hides the state icon.
 */
package app.adapter3;

import android.view.View;

import com.chad.library2.adapter.base.BaseViewHolder;
import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.AddPatrolEvent;
import com.selroria.bimview4phone.events.GetPatrolTaskListEvent;

import java.util.List;

public class PatrolTaskPointAdapter
    extends BaseQuickAdapter<GetPatrolTaskListEvent.RsPointVO, BaseViewHolder> {

  /**
   * Set only through updateData and false until the first call, so until then points without a
   * result show the ready icon.
   */
  private boolean lessThanToday;

  public PatrolTaskPointAdapter(int layoutResId, List<GetPatrolTaskListEvent.RsPointVO> data) {
    super(layoutResId, data);
  }

  /**
   * The flag is set first and setNewData second, so the rows rebind with the new flag.
   */
  public void updateData(List<GetPatrolTaskListEvent.RsPointVO> data, boolean isLessThanToDay) {
    this.lessThanToday = isLessThanToDay;
    super.setNewData(data);
  }

  @Override protected void convert(final BaseViewHolder helper, final GetPatrolTaskListEvent.RsPointVO item) {

    helper.setText(R.id.tv_patrol_child_name, item.pointName);

    // Every branch sets both views' visibility, so a recycled row never shows both icons at once.
    if (item.latestResult == AddPatrolEvent.PatrolState.PASS.valueOf()) {
      helper.setVisibility(R.id.iv_patrol_child_status, View.GONE);
      helper.setVisibility(R.id.iv_patrol_child_result, View.VISIBLE);
      helper.setImageResource(R.id.iv_patrol_child_result, R.drawable.iv_patrol_pass);
    } else if (item.latestResult == AddPatrolEvent.PatrolState.ERROR.valueOf()) {
      helper.setVisibility(R.id.iv_patrol_child_status, View.GONE);
      helper.setVisibility(R.id.iv_patrol_child_result, View.VISIBLE);
      helper.setImageResource(R.id.iv_patrol_child_result, R.drawable.iv_patrol_error);
    } else {
      helper.setVisibility(R.id.iv_patrol_child_status, View.VISIBLE);
      helper.setVisibility(R.id.iv_patrol_child_result, View.GONE);
      if (this.lessThanToday) {
        helper.setImageResource(R.id.iv_patrol_child_status, R.drawable.iv_patrol_state_overdue);
      } else {
        helper.setImageResource(R.id.iv_patrol_child_status, R.drawable.iv_patrol_state_ready);
      }
    }
  }
}
