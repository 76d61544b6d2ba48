/*
 * Lists project nodes in a ListView adapter that reuses row views through a holder. Each row shows
 * the node name, optionally its floor and elevation, and a thumbnail loaded by file uuid whose
 * scale type changes once the image arrives. Tapping a row's detail icon builds a NodeDetailView
 * inside the host activity's pro_navigation layout. Two static fields, shared by all instances,
 * record whether a detail view is shown and which node it was for. Taps on the same node, or any
 * tap while a detail view is recorded as shown, are ignored. A keyword highlights the first match
 * in the name.
 */
package app.adapter3;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.GetProjNodeListEvent.NodalPointBVMInfo;
import com.selroria.bimview4phone.events.GetProjNodeListEvent.ProjectBVMFileInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import app.filter.NodeDetailView;
import app.image.loader.AppImageCache;
import app.util.AppConfig;
import app.util.ProjectHelper;
import app.util2.DensityUtils;

public class NodeInfoAdapter extends BaseAdapter {

    /**
     * Must be an Activity, because the detail click casts it to hide the keyboard and to find the
     * navigation container.
     */
    Context context;
    private LayoutInflater inflater;
    private List<NodalPointBVMInfo> nodes;
    /**
     * Static, so every instance shares it; set from ensureShown's result and, while true, blocks
     * further detail opens from any instance.
     */
    public static boolean isNavigating = false;
    /**
     * Id of the node whose details were last requested; the constructor resets it, so a new
     * adapter starts with no remembered node.
     */
    public static String lastNodeId;

    private NodeDetailView navigation;
    private String keyword;
    private DisplayImageOptions imageOptions;
    /**
     * Passed to ProjectHelper.isSpecialProduct to decide whether floor and elevation are shown,
     * and handed on to NodeDetailView.
     */
    private Integer productId;

    public NodeInfoAdapter(Context context, List<NodalPointBVMInfo> nodeInfos, Integer productId) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.nodes = nodeInfos;
        lastNodeId = "";
        this.productId = productId;

        imageOptions = AppImageCache.buildOptionsWithCache(AppConfig.getDefaultIcon70(), AppConfig.getDefaultIcon70());
    }

    @Override
    public int getCount() {
        // nodes must be non-null; an empty list simply yields no rows.
        return nodes.size();
    }

    @Override
    public Object getItem(int position) {
        return nodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final NodeViewHolder holder;
        // A new row is inflated and its views cached in a holder stored as the tag; a recycled row
        // reuses that holder instead of searching for views again.
        if (convertView == null) {
            holder = new NodeViewHolder();
            convertView = inflater.inflate(R.layout.listitem_node_info, null);

            holder.nodePic = (ImageView) convertView.findViewById(R.id.iv_node_pic);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_node_name);
            holder.levelText = (TextView) convertView.findViewById(R.id.tv_level);
            holder.heightText = (TextView) convertView.findViewById(R.id.level_hight);
            holder.detailIcon = (ImageView) convertView.findViewById(R.id.node_detail_ic);
            convertView.setTag(holder);
        } else {
            holder = (NodeViewHolder) convertView.getTag();
        }
        final NodalPointBVMInfo nodeInfo = (NodalPointBVMInfo) getItem(position);

        holder.nameText.setText(nodeInfo.name);
        // Special products hide floor and elevation; others show both as labeled text, elevation
        // in millimetres.
        if (ProjectHelper.isSpecialProduct(productId)) {
            holder.levelText.setVisibility(View.GONE);
            holder.heightText.setVisibility(View.GONE);
        } else {
            holder.levelText.setText("楼层: " + nodeInfo.floor);
            holder.heightText.setText("标高: " + nodeInfo.level + "mm");
        }

        final String nodeId = nodeInfo.npid;
        ProjectBVMFileInfo smallFileInfo = nodeInfo.smallPicFileInfo;
        // A missing thumbnail record or empty uuid shows the default icon directly, without going
        // through the image loader.
        if (smallFileInfo == null || TextUtils.isEmpty(smallFileInfo.fileUUID)) {
            holder.nodePic.setImageResource(AppConfig.getDefaultIcon70());
        } else {
            // The image stays centered at natural size while loading and after a failure or
            // cancel. It switches to CENTER_INSIDE only when a bitmap arrives.
            AppImageCache.getInstance().displayImageWithListener(smallFileInfo.fileUUID, holder.nodePic, imageOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    holder.nodePic.setScaleType(ScaleType.CENTER);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    holder.nodePic.setScaleType(ScaleType.CENTER);
                }

                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    holder.nodePic.setScaleType(ScaleType.CENTER_INSIDE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    holder.nodePic.setScaleType(ScaleType.CENTER);
                }

            });
        }

        holder.detailIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens details only for a node other than the last requested one and only while
                // no detail view is recorded as shown; the soft keyboard is hidden first.
                if (!lastNodeId.equals(nodeId) && !isNavigating) {
                    DensityUtils.hideSoftKeyboard((Activity) context);
                    navigation = new NodeDetailView(context,
                    		                        (RelativeLayout) ((Activity) context).findViewById(R.id.pro_navigation), 
                    		                        nodes.get(position),productId);
                    // ensureShown's result becomes isNavigating. lastNodeId is recorded even when
                    // showing fails, so after the toast, tapping the same node again does nothing
                    // until a different node is tapped.
                    isNavigating = navigation.ensureShown();
                    lastNodeId = nodeId;
                    if (!isNavigating) {
                        Toast.makeText(context, "没有节点详情", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Runs after the plain name was already set, so when the keyword does not match, the
        // unstyled name stays in place.
        highlightName(holder, nodeInfo.name);

        return convertView;
    }

    public void setKeyword(String keyWord) {
        this.keyword = keyWord;
    }

    /**
     * With no keyword, the name is set unstyled. Otherwise only the first case-insensitive match
     * gets a fixed highlight color. Without a match, the text is left as getView set it.
     */
    private void highlightName(NodeViewHolder holder, String name) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(name);
        if (keyword == null || keyword.isEmpty()) {
            holder.nameText.setText(spannable);
        } else {
            String projectNameTemp = name.toLowerCase();
            String keyWordTemp = keyword.toLowerCase();
            if (projectNameTemp.contains(keyWordTemp)) {
                int index = projectNameTemp.indexOf(keyWordTemp);
                int length = keyWordTemp.length();
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3F71")), index, index + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.nameText.setText(spannable);
            }
        }
    }

    /**
     * Returns the detail view created by the latest accepted tap, or null if none has been opened
     * through this instance.
     */
    public NodeDetailView getNavigation() {
        return navigation;
    }

    /**
     * Caches one row's views so getView can rebind a recycled row without looking them up again.
     */
    class NodeViewHolder {
        private ImageView nodePic;
        private TextView nameText;
        private TextView levelText;
        private TextView heightText;
        private ImageView detailIcon;
    }
}
