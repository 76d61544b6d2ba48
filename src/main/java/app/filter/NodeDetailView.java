/*
 * Slides a panel of a node's details in from the right over parentLayout, with a cover view that
 * closes it. The views are built only on the first ensureShown, which inflates them, fills them
 * from info, adds them to parentLayout and animates them in. animateOut slides the panel back out
 * and, when the animation ends, removes it and clears containerLayout and loaded, so the next
 * ensureShown builds everything again. The animating flag keeps animateOut from starting while the
 * panel is moving in or out.
 */
package app.filter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.GetProjNodeListEvent;

import app.adapter3.NodeInfoAdapter;
import app.util.ProjectHelper;
import app.util2.DensityUtils;

/**
 * The class is a LinearLayout, but what appears on screen is the inflated containerLayout added to
 * parentLayout, not this view.
 */
public class NodeDetailView extends LinearLayout {

    private TextView nameText,floorText,levelText,positionText,createUserText,createTimeText,updateUserText,updateTimeText,markerText;
    private GetProjNodeListEvent.NodalPointBVMInfo info;
    private Integer productId;
    private boolean loaded = false;
    private LayoutInflater inflater;
    private RelativeLayout parentLayout;
    private RelativeLayout containerLayout;
    private Context context;
    private LinearLayout panelLayout,floorHeightLayout,floorLayout;
    private View coverView;
    private View floorView2;
    private View floorView;

    /**
     * Set while either slide animation runs; animateOut returns early while it is true.
     */
    private boolean animating = false;

    public NodeDetailView(Context context, RelativeLayout parentLayout, GetProjNodeListEvent.NodalPointBVMInfo info,Integer productId) {
        super(context);
        this.context = context;
        this.parentLayout = parentLayout;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.info = info;
        this.productId = productId;
    }

    private void initViews() {
        containerLayout = (RelativeLayout) inflater.inflate(R.layout.activity_node_detail, null);
        panelLayout = containerLayout.findViewById(R.id.filter_node_main_layout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Left margin is dp2px(48) minus dp2px(10); top and bottom are the status bar height minus
        // dp2px(10); right is 0, so the panel reaches the right edge.
        params.setMargins(DensityUtils.dp2px(context, 48) - DensityUtils.dp2px(context, 10), DensityUtils.getStatusBarHeight(context) - DensityUtils.dp2px(context, 10), 0, DensityUtils.getStatusBarHeight(context) - DensityUtils.dp2px(context, 10));
        panelLayout.setLayoutParams(params);

        coverView = containerLayout.findViewById(R.id.v_cover_filter);
        // Kept disabled until the slide-in ends, so a tap during the animation cannot start
        // closing the panel.
        coverView.setEnabled(false);
        nameText = containerLayout.findViewById(R.id.node_name_txt);
        floorText = containerLayout.findViewById(R.id.floor_txt);
        levelText = containerLayout.findViewById(R.id.level_high_txt);
        positionText = containerLayout.findViewById(R.id.position_tex);
        createUserText = containerLayout.findViewById(R.id.create_user_txt);
        createTimeText = containerLayout.findViewById(R.id.create_time_txt);
        updateUserText = containerLayout.findViewById(R.id.update_user_txt);
        updateTimeText = containerLayout.findViewById(R.id.update_time_txt);
        markerText = containerLayout.findViewById(R.id.marker_txt);

        floorHeightLayout = containerLayout.findViewById(R.id.floor_hight_ly);
        floorLayout = containerLayout.findViewById(R.id.floor_ly);
        floorView2 = containerLayout.findViewById(R.id.view2_floor);
        floorView = containerLayout.findViewById(R.id.view_floor);

    }

    /**
     * With null info, nothing is set and no cover listener is attached; ensureShown ignores the
     * return value and still shows the panel.
     */
    private boolean bindInfo(GetProjNodeListEvent.NodalPointBVMInfo info) {
        if (info == null) {
            return false;
        }
        coverView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                animateOut();
            }
        });
        nameText.setText(info.name);
        // For special products the four floor-related views are hidden; otherwise the floor gets a
        // suffix and the level is shown.
        if (ProjectHelper.isSpecialProduct(productId)) {
            floorHeightLayout.setVisibility(GONE);
            floorLayout.setVisibility(GONE);
            floorView.setVisibility(GONE);
            floorView2.setVisibility(GONE);
        }else{
            floorText.setText(info.floor+"层");
            // Concatenating with "" makes a String, so setText receives text rather than a number.
            levelText.setText(info.level+"");
        }

        positionText.setText(info.anpos);
        createUserText.setText(info.createuser);
        createTimeText.setText(info.createtime);
        updateUserText.setText(info.modifyuser);
        updateTimeText.setText(info.modifytime);
        markerText.setText(info.memo);

        return true;
    }

    public boolean ensureShown() {
        // containerLayout is null both before the first call and after a slide-out has finished,
        // so either case rebuilds the views. While a slide-out is still running, the call returns
        // true without showing the panel again.
        if (containerLayout == null) {
            initViews();
            bindInfo(info);
            animateIn();
            loaded = true;
        }
        return loaded;
    }

    public boolean isLoaded() {
        return loaded;
    }

    // 添加进入动画
    private void animateIn() {
        parentLayout.addView(containerLayout);

        // 测量视图大小
        int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // The panel is not laid out yet, so it is measured without limits to learn the width it
        // would take.
        panelLayout.measure(widthSpec, heightSpec);

        // 初始状态：移到最右侧
        int width = panelLayout.getMeasuredWidth();
        // Starting at a translation equal to its own width places the panel just past its right
        // edge, and it slides to 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(panelLayout, "translationX", width, 0);
        animator.setDuration(300);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                coverView.setEnabled(true);
                animating = false;
            }
        });

        animator.start();
    }

    // 添加退出动画
    public void animateOut() {
        if (containerLayout == null || animating) return;
        coverView.setEnabled(false);
        // Here the panel has been laid out, so getWidth gives the distance it slides to leave the
        // right edge.
        ObjectAnimator animator = ObjectAnimator.ofFloat(panelLayout, "translationX", 0, panelLayout.getWidth());
        animator.setDuration(300);

        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing and nulling containerLayout here makes the next ensureShown rebuild.
                // The static fields on NodeInfoAdapter below are reset whenever the panel closes.
                parentLayout.removeView(containerLayout);
                containerLayout = null;
                loaded = false;
                NodeInfoAdapter.lastNodeId = "";
                NodeInfoAdapter.isNavigating = false;
            }
        });

        animator.start();
    }
}
