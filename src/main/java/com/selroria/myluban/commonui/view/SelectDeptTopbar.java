/*
 * Extends HomeTopbar into a department picker whose title shows the current org from SessionCache.
 * Tapping the title opens an OrgViewDialog dropdown and flips the arrow icon. Picking a different
 * org updates the title, the session's current org and the listener. The right-side buttons report
 * filter and reset taps. Each time the dropdown opens, an AspectJ join point built once in a
 * static initializer is passed to MainPageLogAspect.
 */
package com.selroria.myluban.commonui.view;

import app.cache.SessionCache;

import org.aspectj.runtime.reflect.Factory;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.selroria.iworks.entp.R;
import com.selroria.mylubancommon.cache.OrgInfo;
import com.selroria.mylubancommon.ui.view.OrgViewDialog;

import kotlin.Unit;

import aspect.log.MainPageLogAspect;

import org.aspectj.lang.JoinPoint;

/**
 * 带筛选的部门选择器
 */
public class SelectDeptTopbar extends HomeTopbar {

    private OnTopbarListener listener;

    private OrgViewDialog deptPopup;

    public SelectDeptTopbar(Context context, AttributeSet attrs) {
        // Delegates to the three-argument constructor, so initView runs once, after HomeTopbar has
        // inflated its views.
        this(context, attrs, 0);
    }

    public SelectDeptTopbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public interface OnTopbarListener {

        void onFilterClicked();

        void onFilterReset();

        void onOrgSelected(OrgInfo orgInfo);
    }

    public void setOnTopbarListener(OnTopbarListener listener) {
        this.listener = listener;
    }

    private void initView() {

        // Shows rightButton with the unfilter icon and makes rightButton2 invisible. The title is
        // read from SessionCache at construction, so a current org must already exist.
        setButtons(R.drawable.topbar_back_selector, R.drawable.topbar_unfilter_selector2, -1, SessionCache.getInstance2().getCurrentOrg().getName(), R.drawable.topbar_bg1);

        // The third-button listener fires from rightButton, the one carrying the unfilter icon, so
        // that tap resets the filter.
        setOnThirdBtnClickListener(this::onFilterCleared);
        // Replaces HomeTopbar's rightButton2 handler. This button stays invisible until a caller
        // shows it with setThirdBtnUI.
        rightButton2.setOnClickListener(this::onFilterButtonClick);
        setOnTitleClickListener(this::onDeptTitleClick);

        deptPopup = new OrgViewDialog(getContext(), false);
        deptPopup.setOnSelectedListener(this::onDeptPicked);
        deptPopup.setOnPopupToggleListener(this::onPopupToggled);
    }

    private void onFilterCleared() {
        if (listener != null) {
            listener.onFilterReset();

        }
    }

    private void onFilterButtonClick(View v) {
        if (listener != null) {
            listener.onFilterClicked();
        }
    }

    private void onDeptTitleClick() {

        // The dropdown is anchored below the whole bar, and the log call follows the show.
        deptPopup.showAsDropDown(this);
        trackExecution();
    }

    private Unit onDeptPicked(OrgInfo orgItem) {
        // TextUtils.equals compares ids null-safely. Picking the current org only dismisses the
        // popup. The listener is called without a null check, so it must be set before a different
        // org is picked.
        if (!TextUtils.equals(SessionCache.getInstance2().getCurrentOrg().getId(), orgItem.getId())) {
            setTitle(orgItem.getName());
            SessionCache.getInstance2().setCurrentOrg(orgItem);
            listener.onOrgSelected(orgItem);
        }
        deptPopup.dismiss();
        return null;
    }

    private Unit onPopupToggled(Boolean show) {
        // Arrow points up while the popup is open and down when it closes.
        this.setArrowDrawable(show ? R.drawable.common_arrow_up_r : R.drawable.common_arrow_down_r);
        return null;
    }

    // AspectJ join point woven for the collectLog advice

    private static JoinPoint.StaticPart staticPart = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("SelectDeptTopbar.java", SelectDeptTopbar.class);
        // The static part is created once per class load and reused by every trackExecution call.
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectLog", "com.selroria.myluban.commonui.view.SelectDeptTopbar", "", "", "", "void"), 80);
    }

    private void trackExecution() {
        // This view is both the this-object and the target of the join point passed to
        // logSwitchProgram.
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this);
        MainPageLogAspect.getInstance().logSwitchProgram(joinPoint);
    }
}
