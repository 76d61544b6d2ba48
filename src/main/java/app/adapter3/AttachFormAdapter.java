/*
 * Binds a list of attachable form entries into list rows. Each FormItem pairs a template node with
 * a selection flag, and convert fills the row's name, uploader, upload time, format icon and
 * checked or unchecked box from them. Tapping the box does not change the flag here. It only
 * reports the row position and the tapped view to the registered OnCheckListener, so the flag
 * changes only where that listener changes it.
 */
package app.adapter3;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.selroria.bimview4phone.R;
import com.selroria.mylubancommon.ui.view.AddAttachBaseAdapter;

import adapter.AdapterViewHolder;
import adapter.MultiTypeAdapter;
import app.util.ProjDocUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 引用附件表单列表
 */
public class AttachFormAdapter extends MultiTypeAdapter<AttachFormAdapter.FormItem> {

    /**
     * Null until setOnCheckListener is called; until then taps on the check box do nothing.
     */
    private OnCheckListener checkListener;

    public AttachFormAdapter(Context context, int layoutResId, List<FormItem> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(final AdapterViewHolder helper, FormItem item) {
        AddAttachBaseAdapter.CoTemplateNode form = item.node;
        helper.setText(R.id.tv_formname, form.name);
        helper.setText(R.id.tv_formuser, form.uploader);
        helper.setText(R.id.tv_formdate, form.uploadTime);
        helper.setImageResource(R.id.iv_form_icon, ProjDocUtils.getFormatIconIdOrDefault(item.node.suffix));
        int checkImgeId;
        // The drawable reflects the selected flag as it stands when the row is bound, so a changed
        // flag shows only after a rebind.
        if (item.selected) {
            checkImgeId = R.drawable.comp_list_check;
        } else {
            checkImgeId = R.drawable.comp_list_uncheck;
        }
        ImageView checkIv = helper.getView(R.id.iv_form_check);
        checkIv.setImageResource(checkImgeId);
        checkIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkListener != null) {
                    // The position is read from the holder when the tap happens rather than
                    // captured when the row is bound.
                    checkListener.onCheck(helper.getPosition(), v);
                }
            }
        });
    }

    public void setOnCheckListener(OnCheckListener listener) {
        checkListener = listener;
    }

    /**
     * The selected flag drives which check drawable convert shows for the wrapped node.
     */
    public static class FormItem implements Serializable {
        public AddAttachBaseAdapter.CoTemplateNode node;
        public boolean selected;
    }

    public interface OnCheckListener {
        void onCheck(int position, View view);
    }

}
