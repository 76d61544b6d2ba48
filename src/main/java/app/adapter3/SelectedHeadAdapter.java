/*
 * Shows the chosen members as round avatar icons, one for each CoUserInfoItem, and reports taps by
 * position through HeadSelectListener. Each item's uuid is the image key given to AppImageCache,
 * and the dyna_ph drawable stands in when there is no key.
 */
package app.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selroria.bimview4phone.R;
import com.selroria.mobileui.widget.CircleImageView;
import com.selroria.mylubancommon.commondata.ContactEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import app.image.loader.AppImageCache;

/**
 * Holding multiple icons of membership
 */
public class SelectedHeadAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ContactEntity.CoUserInfoItem> headIcons;
    /**
     * Built once in the constructor, with dyna_ph passed for both drawable arguments, and shared
     * by every row.
     */
    private DisplayImageOptions displayOptions;

    private HeadSelectListener listener;

    public SelectedHeadAdapter(Context ctx, List<ContactEntity.CoUserInfoItem> headIcons) {
        inflater = LayoutInflater.from(ctx);
        this.headIcons = headIcons;

        displayOptions = AppImageCache.buildOptionsWithCache(R.drawable.dyna_ph, R.drawable.dyna_ph);
    }

    @Override
    public int getCount() {
        // headIcons must be non-null, since size is called on it directly.
        return headIcons.size();
    }

    @Override
    public Object getItem(int position) {
        return headIcons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HeadHolder holder;
        ContactEntity.CoUserInfoItem headInfo = headIcons.get(position);
        String headUrl = headInfo.uuid;
        String defaultUrl = "drawable://" + R.drawable.dyna_ph;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_selected_head_icon, null);
            holder = new HeadHolder();
            holder.icon = (CircleImageView) convertView.findViewById(R.id.head_icon_iv);
            convertView.setTag(holder);
        } else {
            holder = (HeadHolder) convertView.getTag();
        }

        // A null uuid, an empty string or the literal text "null" all fall back to the
        // placeholder.
        if ((headUrl == null) || headUrl.isEmpty() || (headUrl.equals("null"))) {
            ImageLoader.getInstance().displayImage(defaultUrl, holder.icon, displayOptions);
        } else {
            // The not-found drawable is set on the shared cache instance before each load.
            AppImageCache.getInstance().setFileNotExistResId(R.drawable.dyna_ph);
            AppImageCache.getInstance().displayImage2(headUrl, holder.icon, displayOptions);
        }
        // On an Android View, setOnClickListener makes the view clickable again, so the icon still
        // gets taps after this call.
        holder.icon.setClickable(false);

        // A new listener on every bind lets a recycled row report its current position.
        holder.icon.setOnClickListener(new HeadClickListener(position));

        return convertView;
    }

    public void setListener(HeadSelectListener listener) {
        this.listener = listener;
    }

    public interface HeadSelectListener {
        void onSelect(int position);
    }

    class HeadClickListener implements View.OnClickListener {
        private int position;

        public HeadClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Taps made before setListener is called are ignored.
            if(listener != null) {
                listener.onSelect(position);
            }
        }
    }

    class HeadHolder {
        CircleImageView icon;
    }
}
