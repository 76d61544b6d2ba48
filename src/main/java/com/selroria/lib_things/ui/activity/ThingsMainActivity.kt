/*
 * Shows a web page, opening the supplied address directly or first logging in to get a token and a
 * page address. initView sets up the top bar and the error view before initData picks one of those
 * two paths. getToken posts the stored credentials to the configured server, then loads the
 * returned page with the token attached. Every failure shows the error view, whose retry button
 * calls getToken again.
 */
package com.selroria.lib_things.ui.activity

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.selroria.lbcommon.network.UnifiedAuth.ServerAddrMgr
import com.selroria.lib_things.R
import com.selroria.lib_things.jobparam.CommonResponse
import com.selroria.lib_things.jobparam.ThingsLoginParam
import com.selroria.lib_things.jobparam.ThingsLoginResult
import com.selroria.mylubancommon.ui.activity.KtBaseActivity
import things.databinding.ThingsMainBinding
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url
import strings.AppStrings
import app.util.AppPrefs
import java.net.URI

class ThingsMainActivity : KtBaseActivity<ThingsMainBinding>() {

	// Filled from the launching intent's extras by ThingsMainActivity$$ARouter$$Autowired.
	lateinit var index: String
	lateinit var loginApi: String
	lateinit var moduleName: String
	@JvmField var showTopBar: Boolean = false

  override fun needFlagTranslucentStatus() = false

	override fun initView() {
		super.initView()
		initTopbar()
		initErrorView()
		initData()
	}

	/**
	 * Every activity result is also passed on to the web view.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)

		binding.wvThingsMain.handleActivityResult(requestCode, resultCode, data)
	}

	private fun initTopbar() {
		with(binding.topbarThingsMain) {
			hideTopView()
			setBarConfig(R.drawable.topbar_back_selector, -1, -1, moduleName, R.drawable.topbar_bg1)
			// The first bar button closes the screen, and the bar stays hidden unless showTopBar
			// is true.
			setOnFirstBtnClickListener { finish() }
			visibility = if (showTopBar) View.VISIBLE else View.GONE
		}
	}

	private fun initErrorView() {
		binding.errorView.apply {
			findViewById<ImageView>(R.id.error_view_image).setImageResource(R.drawable.hint_net_error)
			// Retry hides the error view before asking for the token again, so the view reappears
			// only if that attempt fails.
			findViewById<Button>(R.id.error_view_retry_btn).setOnClickListener {
				updateErrorView(true)
				getToken()
			}
		}
	}

	/**
	 * With the defaults it shows the view with the generic network message, while passing true
	 * hides it.
	 */
	private fun updateErrorView(success: Boolean = false, msg: String = AppStrings.network_error) {
		binding.errorView.apply {
			visibility = if (success) View.GONE else View.VISIBLE
			findViewById<TextView>(R.id.error_view_text).text = msg
		}
	}

	private fun initData() {
		// A non-blank index is loaded as is and skips login, while a blank one falls back to
		// getToken.
		if (!index.isBlank()) {
			binding.wvThingsMain.loadUrlWithToken(index)
		}
		else {
			getToken()
		}
	}

	private fun getToken() {
		val lastLoginInfo = AppPrefs.getLastUserInfo()
		val loginParam = ThingsLoginParam().also {
			it.username = lastLoginInfo.loginKey
			it.password = lastLoginInfo.password
		}
		// Retrofit requires a base URL that ends in a slash, and the added slash lets relative
		// login paths resolve under it.
		val retrofit = Retrofit.Builder()
			.baseUrl(ServerAddrMgr.Instance().get("iot_new") + "/")
			.addConverterFactory( GsonConverterFactory.create())
			.build()
		val loginUrl = retrofit.baseUrl().resolve(loginApi)?.toString()
		if (!isSameOrigin(retrofit.baseUrl().toString(), loginUrl)) {
			updateErrorView()
			return
		}
		val service = retrofit.create(GetThingsToken::class.java).getThingsToken(loginApi, loginParam)

		service.enqueue(object : Callback<CommonResponse<ThingsLoginResult>> {
			override fun onResponse(call: Call<CommonResponse<ThingsLoginResult>>, response: Response<CommonResponse<ThingsLoginResult>>) {
				// Success needs code 200 inside the body, plus a non-blank token and page address.
				// Anything else shows the server message.
				if (response.body()?.code == 200) {
					val token = response.body()?.data?.token
					if (!token.isNullOrBlank()) {
						val loginUrl = response.body()?.data?.index
						if (!loginUrl.isNullOrBlank()) {
							updateErrorView(true)
							binding.wvThingsMain.loadUrlWithToken("$loginUrl?access-token=$token")
							return
						}
					}
				}

				updateErrorView(msg = response.body()?.msg ?: AppStrings.network_error)
			}
			// Transport failures show the exception text instead of the generic message.
			override fun onFailure(call: Call<CommonResponse<ThingsLoginResult>>, t: Throwable) {
				updateErrorView(msg = t.toString())
			}
		})
	}

	private fun isSameOrigin(base: String, url: String?): Boolean {
		if (url == null) return false
		return try {
			val baseUri = URI(base)
			val uri = URI(url)
			baseUri.scheme.equals(uri.scheme, true) && baseUri.host.equals(uri.host, true) && baseUri.port == uri.port
		} catch (e: Exception) {
			false
		}
	}

	interface GetThingsToken {
		@POST
		fun getThingsToken(@Url url: String, @Body param: ThingsLoginParam): Call<CommonResponse<ThingsLoginResult>>
	}
}
