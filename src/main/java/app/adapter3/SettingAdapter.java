/*
 * Renders the settings list from SettingItem rows using two layouts: a seek-bar row for type 5 and
 * a general row for every other type. getView binds each row according to item.type, showing the
 * detail text, unread dot, toggle button or toggle image as that type needs. Controls either write
 * to AppPrefs directly (GPS, Wi-Fi auto download, watermark) or call the listeners set by the
 * owner (seek bar progress, do-not-disturb click). Toggles for types 17 and 23 flip the item's
 * value in the list, store it and redraw. GPS and do-not-disturb actions are also logged through
 * recordAction.
 */
package app.adapter3;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.ui.activity.SettingActivity.SettingItem;
import com.selroria.bimview4phone.ui.view.SelectedToggleBtn;

import app.permission.ChatConstants.ApproveAction;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;
import app.userlog.UserLog;
import app.util.AppConfig;
import app.util.AppPrefs;
import app.util2.Logger;

import java.util.List;

public class SettingAdapter extends BaseAdapter{

    /**
     * Held by reference. The type of item.value depends on the row type: it is read as a Boolean
     * for types 8, 17 and 23, as a String for type 2, and compared with "true" for type 10.
     */
    private List<SettingItem> items;
    private final LayoutInflater inflater;
    private OnProgressChangedListener progressListener;
    private OnSendMsBtListener sendMsBtListener;

    public void setProgressChangedListener(OnProgressChangedListener listener) {
        this.progressListener = listener;
    }

    public void setSendMsBtListener(OnSendMsBtListener listener){
        this.sendMsBtListener=listener;
    }

    public SettingAdapter(Context context, List<SettingItem> listdata) {
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = listdata;
    }

    @Override
    public int getCount() {
        // If size() throws, for example because the list is null, the exception is logged and the
        // list appears empty.
        try {
            return items.size();
        } catch (Exception ex) {
            Logger.logExceptionWithMessage("alex", "getCount failed！", ex);
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the 0 and 1 returned by getItemViewType. ListView then recycles a view only
        // into a row of the same layout, and the holder fields that the seek-bar layout leaves
        // unset are never touched for type 5.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        SettingItem item = items.get(position);
        // type 5: file download limit row with a seek bar
        if (item != null && (item.type == 5)) {
            return 1;
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions, including the -1 returned by indexOfType when nothing matches,
        // give null. The toggle handlers check for that null.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SettingViewHolder holder;
        // The item is read before inflation because the setup switch below depends on its type.
        final SettingItem item = items.get(position);

        if (null == convertView) {
            holder = new SettingViewHolder();

            // The seek-bar layout fills only nameView, detailView and seekBar. Binding code for
            // type 5 must use only those three fields.
            if (getItemViewType(position) == 1) {
                convertView = inflater.inflate(R.layout.account_set_list_item_nowify_file_download_limit, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.account_set_list_function_name);
                holder.detailView = (TextView) convertView.findViewById(R.id.account_set_list_second_text);
                holder.seekBar = (SeekBar) convertView.findViewById(R.id.seekBar);
            } else {
                convertView = inflater.inflate(R.layout.account_set_list_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.account_set_list_function_name);
                holder.detailView = (TextView) convertView.findViewById(R.id.account_set_list_second_text);
                holder.unreadDot = convertView.findViewById(R.id.v_item_isRead);
                holder.toggleImage = (ImageView) convertView.findViewById(R.id.toggle_btn);
                holder.toggleBtn =
                        (SelectedToggleBtn) convertView.findViewById(R.id.account_set_list_toggle_btn);

                // This runs only when a row view is inflated. The GPS row sets its dialog again
                // each time it is bound, since a recycled view may come from another row.
                switch (item.type) {
                    case 4: // GPS switch
                        holder.toggleBtn.setShowDialog(true);
                        holder.toggleBtn.prepareDialog(false,
                                "确认关闭？",
                                AppConfig.getAppName() + " 可以根据您的当前位置为您快速定位项目部");
                        break;
                    case 10: // do not disturb
                        holder.toggleBtn.prepareDialog(true,
                                "确认关闭？",
                                "你将收不到任何协作提醒");
                        break;
                    case 17: // auto download on wifi
                        holder.toggleBtn.setShowDialog(false);
                        break;
                    case 23: // watermark support
                        holder.toggleBtn.setShowDialog(false);
                        break;
                    default:
                        break;
                }
            }

            convertView.setTag(holder);
        }else{
            holder = (SettingViewHolder) convertView.getTag();
        }

        holder.nameView.setText(item.title);

        switch (item.type) {
            case 8://当前版本号
                holder.toggleImage.setVisibility(View.GONE);
                // The value must be a Boolean here, since it is cast and unboxed. The version text
                // always comes from AppConfig, not from the item.
                boolean hasUpdateVersion = (Boolean) item.value;
                holder.detailView.setTextColor(Color.WHITE);
                holder.detailView.setBackgroundDrawable(null);
                holder.detailView.setText("v" + AppConfig.getVersionName());
                holder.detailView.setTextColor(Color.BLACK);
                holder.unreadDot
                        .setVisibility((hasUpdateVersion) ? View.VISIBLE : View.GONE);
                holder.detailView.setVisibility(View.VISIBLE);
                holder.toggleBtn.setVisibility(View.INVISIBLE);
                break;
            case 2://清理缓存-目前显示缓存总大小
                // The cache size text is shown only when it is a non-empty string. INVISIBLE keeps
                // the detail view's space in the layout.
                boolean flag = false;
                if (item.value != null) {
                    String size = (String) item.value;
                    if (size.length() > 0) {
                        flag = true;
                    }
                }
                holder.detailView.setTextColor(Color.BLACK);
                holder.detailView.setText((flag) ? (String) item.value : "");
                holder.detailView.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
                holder.detailView.setBackgroundDrawable(null);
                holder.unreadDot.setVisibility(View.GONE);
                holder.toggleBtn.setVisibility(View.INVISIBLE);
                holder.toggleImage.setVisibility(View.GONE);
                break;
            case 4: // GPS switch
                holder.toggleImage.setVisibility(View.GONE);
                holder.detailView.setVisibility(View.INVISIBLE);
                holder.unreadDot.setVisibility(View.GONE);
                holder.toggleBtn.setVisibility(View.VISIBLE);
                holder.toggleBtn.setShowDialog(true);
                holder.toggleBtn.prepareDialog(false,
                        "确认关闭？",
                        AppConfig.getAppName() + " 可以根据您的当前位置为您快速定位项目部");
                // The checked state is read from AppPrefs on every bind. The listener saves each
                // change and logs it with a size of -1.
                holder.toggleBtn.setChecked(AppPrefs.isGpsButtonOpen());
                holder.toggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        AppPrefs.setGpsButtonOpen(isChecked);
                        recordAction(ApproveAction.GPS_SWITCH.getValue(), -1L);
                    }
                });
                break;
            case 5: // file download limit without wifi

                final int limitSize = AppPrefs.getNoWifiFileLimitSize();
                // The range is 0 to 25. A limit of 0 shows a fixed label, any value above 20 shows
                // another fixed label, and values from 1 to 20 are formatted, for example 8 gives
                // ">8M".
                holder.seekBar.setMax(25);
                holder.seekBar.setProgress(limitSize);
                if(limitSize == 0){
                    holder.detailView.setText("始终");
                }else{
                    holder.detailView.setText(limitSize > 20 ? "永不" : String.format(">%dM", limitSize));
                }

                holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Only user drags are forwarded, so the setProgress call during binding
                        // does not report a change. The adapter does not store the value itself;
                        // the label changes only after the owner saves the value to AppPrefs and
                        // the row is bound again.
                        if (progressListener != null && fromUser) {
                            progressListener.onProgressChanged2(position, progress);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                break;
            case 10: // do not disturb
                // Any value other than the string "true", including null, counts as off. A click
                // does not change the value here; it calls sendMsBtListener and then logs the
                // action.
                boolean isOpen = "true".equals(item.value);
                holder.detailView.setVisibility(View.INVISIBLE);
                holder.toggleBtn.setVisibility(View.GONE);
                holder.unreadDot.setVisibility(View.GONE);
                holder.toggleImage.setVisibility(View.VISIBLE);
                holder.toggleImage.setImageResource(isOpen ? R.drawable.toggle_button_open : R.drawable.toggle_button_close);
                holder.toggleImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendMsBtListener.onSendMsBtClick();
                        recordAction(ApproveAction.NO_DISTURB.getValue(), -1L);
                    }
                });
                break;
            case 17: // auto download on wifi
                boolean isWifi = (boolean) item.value;
                holder.detailView.setVisibility(View.INVISIBLE);
                holder.toggleBtn.setVisibility(View.GONE);
                holder.unreadDot.setVisibility(View.GONE);
                holder.toggleImage.setVisibility(View.VISIBLE);
                holder.toggleImage.setImageResource(isWifi ? R.drawable.toggle_button_open : R.drawable.toggle_button_close);
                holder.toggleImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The handler finds the first type-17 row by its type and does not use the
                        // item captured at bind. It flips that row's Boolean in the list, so the
                        // redraw shows the new image before the preference is written.
                        int itemPosition = indexOfType(17);
                        SettingItem item = (SettingItem) getItem(itemPosition);
                        if (item != null) {
                            boolean isWifi = (boolean) item.value;
                            item.value = !isWifi;
                            notifyDataSetChanged();
                            AppPrefs.putBooleanValue("is_wifi_auto_download", !isWifi);
                        }
                    }
                });
                break;
            case 23: // watermark support
                boolean isSupport = (boolean) item.value;
                holder.detailView.setVisibility(View.INVISIBLE);
                holder.toggleBtn.setVisibility(View.GONE);
                holder.unreadDot.setVisibility(View.GONE);
                holder.toggleImage.setVisibility(View.VISIBLE);
                holder.toggleImage.setImageResource(isSupport ? R.drawable.toggle_button_open : R.drawable.toggle_button_close);
                // Uses the same flip, redraw and store pattern as type 17, through
                // toggleWatermark.
                holder.toggleImage.setOnClickListener(v -> toggleWatermark(v));
                break;
            default:
                // Views hidden with INVISIBLE keep their layout space, while the image and dot are
                // removed with GONE.
                holder.toggleImage.setVisibility(View.GONE);
                holder.detailView.setVisibility(View.INVISIBLE);
                holder.toggleBtn.setVisibility(View.INVISIBLE);
                holder.unreadDot.setVisibility(View.GONE);
                break;
        }

        return convertView;
    }

    /**
     * Finds the first type-23 row, flips its Boolean (for example true becomes false), redraws all
     * rows and stores the new value through AppPrefs. Nothing changes if no such row exists.
     */
    private void toggleWatermark(View v) {
        int itemPosition = indexOfType(23);
        SettingItem item = (SettingItem) getItem(itemPosition);
        if (item != null) {
            boolean isSupport = (boolean) item.value;
            item.value = !isSupport;
            notifyDataSetChanged();
            AppPrefs.setWatermarkSupport(!isSupport);
        }
    }

    /**
     * Returns the index of the first row with the given type. It returns -1 for a null or empty
     * list, or when no row matches.
     */
    private int indexOfType(int type) {
        if (items == null || items.isEmpty()) {
            return -1;
        }

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).type == type) {
                return i;
            }
        }
        return -1;
    }
    /**
     * Which fields are filled depends on the layout inflated for the row. Fields that a layout
     * does not contain stay null.
     */
    private class SettingViewHolder {
        TextView nameView;
        View unreadDot;
        TextView detailView;
        SelectedToggleBtn toggleBtn;
        ImageView toggleImage;
        SeekBar seekBar;

    }

    /**
     * position is the list row of the seek bar, and progress is a user-set value from 0 to 25.
     */
    public interface OnProgressChangedListener {
        void onProgressChanged2(int position, int progress);
    }

    public interface OnSendMsBtListener{
        void onSendMsBtClick();
    }

    /**
     * Created once in the static initializer and reused by every recordAction call to describe the
     * logged method signature.
     */
    private static final JoinPoint.StaticPart joinPoint;
    static {
        Factory factory = new Factory("SettingAdapter.java", SettingAdapter.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectLog", "com.selroria.bimview4phone.ui.adapter.SettingAdapter", "java.lang.String:long", "function:size", "", "void"), 289);
    }

    private void recordAction(String function, long size) {
        // Builds a JoinPoint that uses this adapter as both the current object and the target,
        // with the size boxed to a Long. It then passes that JoinPoint and the raw values to
        // UserLog. Every call site in this class passes a size of -1.
        JoinPoint joinPoint = Factory.makeJP(SettingAdapter.joinPoint, this, this, function, Conversions.longObject(size));
        UserLog.getInstance().record(joinPoint, function, size);
    }
}
