package adapters;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.selroria.mylubancommon.R;
import com.selroria.mylubancommon.database.Module;

import java.util.List;

import app.image.loader.AppImageCache;

/**
 * Module grid of the application tab (ModuleRecyclerView): name, icon and the "new" badge. The
 * "more" cell (module id "-1") shows the more icon.
 */
public class ModuleAdapter extends BaseQuickAdapter<Module, BaseViewHolder> {

    private final DisplayImageOptions displayOptions;

    public ModuleAdapter(int layoutResId, List<Module> data) {
        super(layoutResId, data);
        displayOptions = AppImageCache.buildOptionsWithCache(R.drawable.ic_module_default, R.drawable.ic_module_default);
    }

    @Override
    protected void convert(BaseViewHolder helper, Module item) {
        helper.setText(R.id.tv_function, item.getName());
        helper.setVisibility(R.id.iv_module_add, View.GONE);
        helper.setVisibility(R.id.iv_module_delete, View.GONE);
        helper.setVisibility(R.id.iv_module_new, Boolean.TRUE.equals(item.getIsNew()) ? View.VISIBLE : View.GONE);
        bindIcon((ImageView) helper.getView(R.id.iv_function), item, displayOptions);
    }

    /** The more icon for "-1", the icon by uuid when there is one, else the default icon. */
    public static void bindIcon(ImageView iv, Module item, DisplayImageOptions options) {
        if ("-1".equals(item.getModuleId())) {
            iv.setImageResource(R.drawable.ic_module_more);
        } else if (!TextUtils.isEmpty(item.getIconUuid())) {
            AppImageCache.ImagePath iconPath = AppImageCache.getInstance().buildImagePath(null, item.getIconUuid());
            AppImageCache.getInstance().displayPath(iconPath, iv, options);
        } else {
            iv.setImageResource(R.drawable.ic_module_default);
        }
    }
}
