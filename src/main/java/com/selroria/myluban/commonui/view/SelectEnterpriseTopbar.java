/*
 * Extends the module bridge's HomeTopBar into an enterprise switcher. Tapping the title opens a
 * popup list of the session's companies, each with an enterprise icon. Picking a company other
 * than the current one notifies the listener, and toggling the popup flips the arrow on the title.
 * Before each show, the list is re-read from UserSession. An empty or missing list shows a toast
 * instead of the popup, and nothing appears when there is no top activity.
 */
package com.selroria.myluban.commonui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.selroria.iworks.entp.R;
import com.selroria.lbcommon.business.login.LoginEvent.CompanyInfo;
import com.selroria.libmodulebridge.view.HomeTopBar;
import com.selroria.mylubancommon.ui.view.BindableListView;

import java.util.List;

import kotlin.Unit;

import core.AppContext;

import app.session.UserSession;

//切换企业选择市
public class SelectEnterpriseTopbar extends HomeTopBar {

    private BindableListView<CompanyInfo> companyPopup;
    private OnEnterpriseChangedListener listener;

    public SelectEnterpriseTopbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectEnterpriseTopbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public interface OnEnterpriseChangedListener {

        void onCompanyChanged(CompanyInfo info);
    }

    public void setOnEnterpriseChangedListener(OnEnterpriseChangedListener listener) {
        this.listener = listener;
    }

    private void initView(Context context) {
        // Rows are bound by the static bindCompanyItem, which needs no instance state.
        companyPopup = new BindableListView<>(context, null, SelectEnterpriseTopbar::bindCompanyItem);
        // The popup receives the company list at construction and again before each show.
        companyPopup.setData(UserSession.getInstance().getCompanyInfoList());
        companyPopup.setItemClickListener(this::onCompanySelected);
        companyPopup.setOnPopupToggleListener(this::onArrowToggled);
    }

    private static Unit bindCompanyItem(AppCompatTextView appCompatTextView, CompanyInfo companyInfo) {
        appCompatTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_org_enterprise,0,0,0);
        // setCompoundDrawablePadding takes pixels, so the gap is 24 px whatever the screen
        // density.
        appCompatTextView.setCompoundDrawablePadding(24);
        appCompatTextView.setText(companyInfo.enterpriseName);
        return null;
    }

    private Unit onCompanySelected(CompanyInfo companyInfo) {
        // Enterprise ids are compared as ints. Picking the current enterprise only dismisses the
        // popup, and the listener is optional here.
        if (UserSession.getInstance().getEnterpriseId() != companyInfo.enterpriseId) {
            if (listener != null) {
                listener.onCompanyChanged(companyInfo);
            }
        }
        companyPopup.dismiss();
        return null;
    }

    private Unit onArrowToggled(Boolean show) {
        // The arrow sits at the end of the title text, and the other three drawable slots are
        // cleared.
        titleView.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                show ? R.drawable.common_arrow_up_r : R.drawable.common_arrow_down_r,
                0);
        return null;
    }

    @Override
    protected void onTitleClick() {
        // The parent handler runs first, then the onBeforeShowList hook, then the popup.
        super.onTitleClick();
        onBeforeShowList();
        showCompanyList();
    }

    private void showCompanyList() {
        // A top activity is needed to host the toast. Without one, nothing is shown.
        Activity activity = AppContext.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }

        // This check reads the session list again, and the popup is given that same list.
        List<CompanyInfo> infoList = UserSession.getInstance().getCompanyInfoList();
        if (infoList == null || infoList.isEmpty()) {
            Toast.makeText(activity, "企业列表为空", Toast.LENGTH_SHORT).show();
            return;
        }

        companyPopup.setData(infoList);
        companyPopup.showAsDropDown(this);
    }

    /**
     * Empty hook that runs just before the company list is shown.
     */
    private void onBeforeShowList() {
    }

}
