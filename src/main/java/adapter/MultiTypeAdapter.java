/*
 * Concrete adapter base that builds row holders. It uses a per-item layout from multiItemSupport
 * when that is set and layoutResId otherwise, so subclasses only implement convert.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/*
 *
 * 对于多列表的视图构造处理
 * */
public abstract class MultiTypeAdapter<T> extends LoadMoreListAdapter<T, AdapterViewHolder> {

    public MultiTypeAdapter(Context context, int layoutResId, List<T> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected AdapterViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
        // getView reaches this method only for data rows, so data.get(position) is in range.
        if (multiItemSupport != null) {
            return AdapterViewHolder.get(context, convertView, parent, multiItemSupport.getLayoutId(position, data.get(position)), position);
        }
        return AdapterViewHolder.get(context, convertView, parent, layoutResId, position);

    }
}
