/*
 * Binds each recommended module to a list cell by loading its iconUrl into the cell's image view
 * through AppImageCache. The display options are built once in the constructor and reused for
 * every cell.
 */
package com.selroria.mylubancommon.module;

import android.widget.ImageView;

import app.image.loader.AppImageCache;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.selroria.mylubancommon.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 推荐模块的适配器
 */
public class RecommendModuleAdapter extends BaseQuickAdapter<ModuleEntity.RecommendModule, BaseViewHolder> {

    private DisplayImageOptions displayOptions;

    public RecommendModuleAdapter(int layoutResId, List<ModuleEntity.RecommendModule> data) {
        super(layoutResId, data);
        // Built once per adapter with -1 for both arguments and shared by every convert call.
        displayOptions = AppImageCache.buildOptionsWithCache(-1, -1);
    }

    @Override
    protected void convert(BaseViewHolder helper, ModuleEntity.RecommendModule item) {
        // Only the icon is bound here; no text or click handling is set per cell.
        ImageView iv = helper.getView(R.id.iv_recommend_module_item);
        AppImageCache.ImagePath iconPath = AppImageCache.getInstance().buildImagePath(null, item.iconUrl);
        AppImageCache.getInstance().displayPath(iconPath, iv, displayOptions);
    }
}
