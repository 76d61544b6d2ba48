/*
 * Bottom navigation bar that inflates six tabs, marks one as selected and forwards taps to a
 * listener as the tapped tab's view id. Unread counts for the workspace and message tabs appear as
 * capped badges and are also sent to BadgeManager. The click and drag handlers call the registered
 * listeners without a null check, so those listeners must be set before the bar receives input.
 * The statistics tab is shown or hidden once, at inflation, based on FeatureToggle.
 */
package com.selroria.myluban.commonui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.selroria.iworks.entp.R;
import com.selroria.myluban.home.DragPointView;

import feature.FeatureToggle;

import wa.BadgeManager;

/**
 * Suppresses the lint warning for setting literal text such as "99+" in code.
 */
@SuppressLint({"SetTextI18n"})
public class HomeBottomNavBar extends RelativeLayout {

    private RelativeLayout tabWorkspace;
    private RelativeLayout tabMessage;
    private RelativeLayout tabApplication;
    private RelativeLayout tabStatistics;
    private RelativeLayout tabOrganization;
    private RelativeLayout tabMine;

    private AppCompatTextView workspaceCountView;
    private DragPointView messagePointView;


    private OnTabClickListener tabClickListener;
    private DragPointView.OnDragListener messagePointDragListener;

    // Each constant corresponds to one tab container; setFragmentType uses it to decide which tab
    // is selected.
    public enum FragmentType {
        FRAGMENT_WORKSPACE,  //工作台
        FRAGMENT_MESSAGE,
        FRAGMENT_APPLICATION,
        FRAGMENT_STATISTICS,
        FRAGMENT_ORGANIZATION,
        FRAGMENT_MINE,
    }

    // Both constructors inflate the layout. There is no one-argument constructor, so the bar is
    // built from XML or with an explicit AttributeSet.
    public HomeBottomNavBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public HomeBottomNavBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    public void setOnMessagePointDragListener(DragPointView.OnDragListener listener) {
        this.messagePointDragListener = listener;
    }

    // Exactly one tab becomes selected for a non-null type. A null type deselects all six.
    public void setFragmentType(FragmentType type) {
        this.tabWorkspace.setSelected(type == FragmentType.FRAGMENT_WORKSPACE);
        this.tabMessage.setSelected(type == FragmentType.FRAGMENT_MESSAGE);
        this.tabApplication.setSelected(type == FragmentType.FRAGMENT_APPLICATION);
        this.tabStatistics.setSelected(type == FragmentType.FRAGMENT_STATISTICS);
        this.tabOrganization.setSelected(type == FragmentType.FRAGMENT_ORGANIZATION);
        this.tabMine.setSelected(type == FragmentType.FRAGMENT_MINE);
    }

    // 1 to 99 is shown as is, 100 or more as "99+", and zero or negative hides the badge. For
    // example, 150 shows "99+", yet BadgeManager still receives 150.
    public void setWorkspaceCount(int count) {
        if (count > 0 && count < 100) {
            workspaceCountView.setVisibility(VISIBLE);
            workspaceCountView.setText(String.valueOf(count));
        } else if (count >= 100) {
            workspaceCountView.setVisibility(VISIBLE);
            workspaceCountView.setText("99+");
        } else {
            workspaceCountView.setVisibility(GONE);
        }
        BadgeManager.Companion.updateWorkspaceCount(count);
    }

    // Same capping rule as the workspace badge, applied to the draggable message point.
    public void setMessageCount(int count) {
        if (count > 0 && count < 100) {
            messagePointView.setVisibility(VISIBLE);
            messagePointView.setText(String.valueOf(count));
        } else if (count >= 100) {
            messagePointView.setVisibility(VISIBLE);
            messagePointView.setText("99+");
        } else {
            messagePointView.setVisibility(GONE);
        }
        BadgeManager.Companion.updateMessageCount(count);
    }

    // Looks up the red point by id on every call instead of caching it in a field.
    public void setMinePointVisible(boolean isVisible) {
        View redPoint = findViewById(R.id.red_point_mine);
        redPoint.setVisibility(isVisible ? VISIBLE : GONE);
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_home_bottom_bar, this);

        tabWorkspace = contentView.findViewById(R.id.tab_workspace);
        tabMessage = contentView.findViewById(R.id.tab_message);
        tabApplication = contentView.findViewById(R.id.tab_application);
        tabStatistics = contentView.findViewById(R.id.tab_statistics);
        tabOrganization = contentView.findViewById(R.id.tab_organization);
        tabMine = contentView.findViewById(R.id.tab_mine);

        // Looked up on this view, which works because the layout was inflated into it.
        workspaceCountView = findViewById(R.id.tv_workspace_count);
        messagePointView = findViewById(R.id.tv_unread_message_count);
        messagePointView.setDragListencer(this::onMessagePointDragged);
        tabWorkspace.setOnClickListener(this::onWorkspaceTabClick);
        tabMessage.setOnClickListener(this::onMessageTabClick);
        tabApplication.setOnClickListener(this::onApplicationTabClick);
        // Visibility is read from FeatureToggle only here. The click listener below is attached
        // even when the tab is hidden.
        tabStatistics.setVisibility(FeatureToggle.isEnabled() ? VISIBLE : GONE);
        tabStatistics.setOnClickListener(this::onStatisticsTabClick);
        tabOrganization.setOnClickListener(this::onOrganizationTabClick);
        tabMine.setOnClickListener(this::onMineTabClick);
    }

    // After the external listener runs, only BadgeManager's message count is set to 0; this view's
    // visibility is not changed here.
    private void onMessagePointDragged() {
        messagePointDragListener.onDrag();
        BadgeManager.Companion.updateMessageCount(0);
    }

    // Tab handlers pass the layout id of the tab, not a FragmentType.
    private void onWorkspaceTabClick(View v) {
        tabClickListener.onTabClick(R.id.tab_workspace);
    }

    private void onMessageTabClick(View v) {
        tabClickListener.onTabClick(R.id.tab_message);
    }

    private void onApplicationTabClick(View v) {
        tabClickListener.onTabClick(R.id.tab_application);
    }

    private void onStatisticsTabClick(View v) {
        tabClickListener.onTabClick(R.id.tab_statistics);
    }

    private void onOrganizationTabClick(View v) {
        tabClickListener.onTabClick(R.id.tab_organization);
    }

    private void onMineTabClick(View v) {
        tabClickListener.onTabClick(R.id.tab_mine);
    }

    public interface OnTabClickListener {

        /**
         * category is the R.id of the tapped tab container.
         */
        void onTabClick(int category);
    }
}
