/*
 * Lists patrol tasks with a name, a mark name, a status icon and, on some rows, an add button. Two
 * flags passed to updateData choose the icon for tasks without a final result and decide whether
 * the add button shows, so data and flags change together. Add taps go to the TaskActionListener
 * with the row's current position.
 */
package app.adapter3;

import android.view.View;

import com.chad.library2.adapter.base.BaseViewHolder;
import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.AddPatrolEvent;
import com.selroria.bimview4phone.events.PatrolEntity;

import java.util.List;

public class PatrolTaskAdapter extends BaseQuickAdapter<PatrolEntity.RsTaskBean, BaseViewHolder> {

  private TaskActionListener listener;

  /**
   * When true, tasks without a PASS or ERROR result show the overdue icon instead of the ready
   * icon.
   */
  private boolean lessThanToday;

  /**
   * When true, tasks with rsMarkStatus 1 show the add button.
   */
  private boolean today;

  public PatrolTaskAdapter(int layoutResId, List<PatrolEntity.RsTaskBean> data) {
    super(layoutResId, data);
  }

  public void setEventListener(TaskActionListener eventListener) {
    this.listener = eventListener;
  }

  /**
   * The flags are set before setNewData rebinds the rows, so every row draws with the new flags.
   */
  public void updateData(List<PatrolEntity.RsTaskBean> data, boolean isLessThanToDay, boolean isToday) {
    this.lessThanToday = isLessThanToDay;
    this.today = isToday;
    super.setNewData(data);
  }

  @Override protected void convert(final BaseViewHolder helper, final PatrolEntity.RsTaskBean item) {
    helper.setText(R.id.tv_patrol_name, item.taskName);
    helper.setText(R.id.tv_rsmark_name, item.rsMarkName);

    // A PASS or ERROR result shows the result icon and hides the state icon; any other value shows
    // the state icon, overdue or ready according to lessThanToday.
    if (item.latestResult == AddPatrolEvent.PatrolState.PASS.valueOf()) {
      helper.setVisibility(R.id.iv_patrol_status, View.GONE);
      helper.setVisibility(R.id.iv_patrol_result, View.VISIBLE);
      helper.setImageResource(R.id.iv_patrol_result, R.drawable.iv_patrol_pass);
    } else if (item.latestResult == AddPatrolEvent.PatrolState.ERROR.valueOf()) {
      helper.setVisibility(R.id.iv_patrol_status, View.GONE);
      helper.setVisibility(R.id.iv_patrol_result, View.VISIBLE);
      helper.setImageResource(R.id.iv_patrol_result, R.drawable.iv_patrol_error);
    } else {
      helper.setVisibility(R.id.iv_patrol_status, View.VISIBLE);
      helper.setVisibility(R.id.iv_patrol_result, View.GONE);
      if (this.lessThanToday) {
        helper.setImageResource(R.id.iv_patrol_status, R.drawable.iv_patrol_state_overdue);
      } else {
        helper.setImageResource(R.id.iv_patrol_status, R.drawable.iv_patrol_state_ready);
      }
    }

    // INVISIBLE rather than GONE keeps the button's space, so rows line up whether or not it
    // shows.
    if (this.today && item.rsMarkStatus == 1) {
      helper.setVisibility(R.id.iv_patrol_add, View.VISIBLE);
    } else {
      helper.setVisibility(R.id.iv_patrol_add, View.INVISIBLE);
    }

    // The position is read at tap time through getAdapterPosition, so it stays right after items
    // move; the listener is also read at tap time.
    helper.setOnClickListener(R.id.iv_patrol_add, new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (listener != null) {
          listener.onItemAddClick(helper.getAdapterPosition(), item);
        }
      }
    });
  }

  /**
   * Implemented by the caller to handle an add tap on a task row.
   */
  public interface TaskActionListener {
    void onItemAddClick(int position, PatrolEntity.RsTaskBean task);
  }
}
