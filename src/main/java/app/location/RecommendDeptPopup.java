/*
 * A popup that shows the current location and a list of department names taken from a
 * DynamicGroup. Clicks on a list item and on the close button are forwarded to listeners stored in
 * fields. The forwarders read those fields at click time, so the setters may be called before or
 * after the popup is shown. The close button only calls its listener and does not dismiss the
 * popup itself. Dismissing on close is left to that listener, or to a tap outside.
 */
package app.location;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selroria.libmodulebridge.R;
import com.selroria.libmodulebridge.events.LocationEvent;
import com.selroria.mylubancommon.events.Common;

/**
 * 推荐部门弹窗
 *
 */
public class RecommendDeptPopup extends PopupWindow {

    /**
     * Null until setItemClickListener is called. Item clicks are then ignored.
     */
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Null until setCloseClickListener is called. Close clicks are then ignored.
     */
    private View.OnClickListener closeClickListener;

    /**
     * location and dynamicGroup must be non-null. provinceName must be non-null because equals is
     * called on it, and dynamicGroup.list must be non-null because the adapter reads its size.
     */
    public RecommendDeptPopup(Context context, final LocationEvent.LocationParam location, final Common.DynamicGroup dynamicGroup) {
        // 加载View和资源
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's own layout params are dropped. The popup size
        // comes from the WRAP_CONTENT calls below.
        View container = inflater.inflate(R.layout.popwin_recommend_department, null);
        setContentView(container);
        // 设置弹窗样式
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The background, together with outside-touchable and focusable, lets a tap outside the
        // popup or the back key dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.RecommendDeptAnimation);

        // 定位地址
        TextView locationTv = container.findViewById(R.id.tv_location);
        String nowLocation = context.getResources().getString(R.string.recomm_dept_now_location);
        // If the province and city names match, the county is shown instead, so the same name is
        // not repeated. For example, province "A", city "A", county "B" gives the prefix followed
        // by "AB". Province "A", city "C" gives the prefix followed by "AC".
        locationTv.setText(
            location.provinceName.equals(location.cityName) ?
            nowLocation + location.provinceName + location.countyName :
            nowLocation + location.provinceName + location.cityName
        );

        // 关闭按钮
        Button closeBtn = container.findViewById(R.id.btn_recommend_dept_close);
        // 推荐部门列表
        ListView deptLv = container.findViewById(R.id.lv_recommend_dept);
        deptLv.setAdapter(new DeptAdapter(context, dynamicGroup));
        // Forwards the same position and id that the adapter produced. Here the id equals the
        // position.
        deptLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });

        // 监听关闭事件
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeClickListener != null) {
                    closeClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * 条目点击监听
     */
    public void setItemClickListener(AdapterView.OnItemClickListener l) {
        this.itemClickListener = l;
    }

    /**
     * 关闭点击监听
     */
    public void setCloseClickListener(View.OnClickListener l) {
        this.closeClickListener = l;
    }

    /**
     * 列表适配器
     */
    protected class DeptAdapter extends BaseAdapter {

        private final Context context;
        private final LayoutInflater inflater;
        private final Common.DynamicGroup dynamicGroup;

        public DeptAdapter(Context context, Common.DynamicGroup dynamicGroup) {
            this.context = context;
            this.dynamicGroup = dynamicGroup;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Reads the list live. Changing the list after display needs notifyDataSetChanged,
            // which this class never calls.
            return dynamicGroup.list.size();
        }

        @Override
        public Object getItem(int position) {
            return dynamicGroup.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so the id passed to the item listener carries no data of its
            // own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated once and keep their holder in the tag. Recycled rows reuse the
            // holder, which skips findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_recommend_dept, null);
                holder = new ViewHolder();

                holder.nameView = convertView.findViewById(R.id.tv_recommend_dept_name);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameView.setText(dynamicGroup.list.get(position).name);

            return convertView;
        }

        private class ViewHolder {
            /**
             * Cached name view for one row.
             */
            TextView nameView;
        }
    }
}
