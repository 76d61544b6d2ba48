/*
 * Reuses ModuleAdapter's icon binding with an edit mode fixed at construction: in edit mode every
 * cell shows the delete mark and hides the new badge, otherwise the badge follows the module's
 * isNew flag. The add mark is hidden in both modes.
 */
package adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.selroria.mylubancommon.R;
import com.selroria.mylubancommon.database.Module;

import java.util.List;

import adapters.ModuleAdapter;
import app.image.loader.AppImageCache;

/**
 * Module cells of the all-modules and edit-modules pages. In edit mode each cell shows the
 * delete mark instead of the "new" badge.
 */
public class ModuleQuickAdapter extends ModuleAdapter {

    /**
     * Final, so switching between view and edit mode needs a new adapter.
     */
    private final boolean editMode;
    private final DisplayImageOptions displayOptions;

    public ModuleQuickAdapter(int layoutResId, List<Module> data) {
        this(layoutResId, data, false);
    }

    public ModuleQuickAdapter(int layoutResId, List<Module> data, boolean editMode) {
        super(layoutResId, data);
        this.editMode = editMode;
        // The default module icon is passed for both image arguments.
        displayOptions = AppImageCache.buildOptionsWithCache(R.drawable.ic_module_default, R.drawable.ic_module_default);
    }

    @Override
    protected void convert(BaseViewHolder helper, Module item) {
        helper.setText(R.id.tv_function, item.getName());
        helper.setVisibility(R.id.iv_module_add, View.GONE);
        helper.setVisibility(R.id.iv_module_delete, editMode ? View.VISIBLE : View.GONE);
        // Boolean.TRUE.equals treats a null isNew as not new without unboxing it.
        helper.setVisibility(R.id.iv_module_new, (!editMode && Boolean.TRUE.equals(item.getIsNew())) ? View.VISIBLE : View.GONE);
        ModuleAdapter.bindIcon((ImageView) helper.getView(R.id.iv_function), item, displayOptions);
    }
}
