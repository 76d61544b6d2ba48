/*
 * Adapts a list of project states to a plain list view, each row showing a color swatch and the
 * state name.
 */
package app.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.GetProjStateEvent;

import java.util.List;

import app.util2.Utils;

public class StateListAdapter extends BaseAdapter {

  /**
   * Kept by reference, so changes to the caller's list show after notifyDataSetChanged.
   */
  private List<GetProjStateEvent.ProjState>states;
  private Context context;
  public StateListAdapter(Context context, List<GetProjStateEvent.ProjState> currentStateInfoList) {
    this.context=context;
    this.states = currentStateInfoList;
  }

  @Override
  public int getCount() {
    return states.size();
  }

  @Override
  public Object getItem(int position) {
    return states.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View view, ViewGroup viewGroup) {
    StateViewHolder stateViewHolder;
    // A new row is inflated and its child views cached in a holder tag only once; reused rows
    // fetch that holder instead of looking the views up again.
    if (view==null){
      stateViewHolder=new StateViewHolder();
      view= LayoutInflater.from(context).inflate(R.layout.view_current_state,null);
      stateViewHolder.colorView=view.findViewById(R.id.iv_state_color);
      stateViewHolder.nameView=view.findViewById(R.id.tv_state_name);
      view.setTag(stateViewHolder);
    }else {
      stateViewHolder= (StateViewHolder) view.getTag();
    }
    String stateColor=states.get(position).stateColor;
    String stateName=states.get(position).stateName;
    // Utils.parseRgbColor turns the state's color string into the color painted on the swatch
    // background.
    stateViewHolder.colorView.setBackgroundColor(Utils.parseRgbColor(stateColor));
    stateViewHolder.nameView.setText(stateName);
    return view;
  }

  class StateViewHolder{
    ImageView colorView;
    TextView nameView;
  }
}
