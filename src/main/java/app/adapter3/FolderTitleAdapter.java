/*
 * Supplies a list of title strings to an AdapterView as single-text rows. Each row view is
 * inflated once and keeps a holder in its tag, so a recycled view only has its text replaced.
 */
package app.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selroria.bimview4phone.R;

import java.util.List;

public class FolderTitleAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied. Changes made to the list by the caller show only after the
     * adapter is told to refresh.
     */
    List<String> titles;
    private LayoutInflater inflater;

    public FolderTitleAdapter(Context context, List<String> titles) {
        this.titles = titles;
        inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FolderTitleViewHolder viewHolder;

        // The layout is inflated and findViewById runs only for new row views; recycled views
        // reuse the holder stored in their tag.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.listitem_folder_title,
                    null);

            viewHolder = new FolderTitleViewHolder();
            viewHolder.titleText = (TextView) convertView.findViewById(
                    R.id.single_title_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FolderTitleViewHolder) convertView.getTag();
        }

        viewHolder.titleText.setText(titles.get(position));

        return convertView;
    }

    public class FolderTitleViewHolder {
        public TextView titleText;
    }
}
