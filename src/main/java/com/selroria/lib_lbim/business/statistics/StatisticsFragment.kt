/*
 * Hosts the statistics web page in a web view and keeps its login token current. initData
 * subscribes to EventBus, exposes a JsBridge to page scripts as NativeMethod, and loads the page
 * at once only if silent login has already finished. Otherwise the first RefreshTokenEvent loads
 * it. Later token events hand the new token to the loaded page instead of reloading it. onDestroy
 * drops the subscription.
 */
package com.selroria.lib_lbim.business.statistics

import android.view.LayoutInflater
import android.view.ViewGroup
import com.selroria.lbcommon.business.login.SilentLoginMgr
import com.selroria.lbcommon.business.rest.Token
import com.selroria.lbcommon.network.UnifiedAuth.CasAuthMgr
import com.selroria.lib_basic.base.fragment.BaseVBFragment
import com.selroria.lib_lbim.databinding.FragmentStatisticsBinding
import config.ApiConfig
import de.greenrobot.event.EventBus
import ui.dialog.JsBridge

class StatisticsFragment : BaseVBFragment<FragmentStatisticsBinding>() {

    /**
     * Set only by loadUrl; tells a token event whether to load the page or push the token into it.
     */
    private var urlLoaded = false

    companion object {

        @JvmStatic
        fun newInstance(): StatisticsFragment {
            return StatisticsFragment()
        }
    }

    override fun getViewBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): FragmentStatisticsBinding {
        return FragmentStatisticsBinding.inflate(inflater, container, false)
    }

    override fun initData() {
        EventBus.getDefault().register(this)
        getBinding().wvStatistics.addJavascriptInterface(JsBridge(), "NativeMethod")
        if (SilentLoginMgr.Instance().isLoginFinished()) {
            loadUrl()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun loadUrl() {
        getBinding().statusView.showLoading()
        getBinding().wvStatistics.loadWebUrl("${ApiConfig.baseUrl() + "/statistics-LBIM4app"}/#/statistics")
        urlLoaded = true
    }

    fun onEventMainThread(event: CasAuthMgr.RefreshTokenEvent) {
        // A token event that arrives before any load means login has just completed, so the page
        // is loaded now with the fresh session.
        if (!urlLoaded) {
            loadUrl()
        } else {
            // The token is passed to the page as a quoted JS string argument
            getBinding().wvStatistics.callJsFunctionWithParam("refreshToken", "'${Token.token}'")
        }
    }

}
