/*
 * Base activity for screens: onCreate sets the status bar color, runs Router injection, registers
 * the activity with AppContext under a random per-instance tag and optionally registers a keyboard
 * listener, and onDestroy removes both. It also holds one lazy loading dialog, toast helpers that
 * skip blank text, LiveData observe shortcuts bound to this activity, an optional two-press back
 * exit, and keyboard hiding when a touch lands outside the focused EditText.
 */
package com.selroria.lib_basic.base.activity

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.annotation.CallSuper
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.AppUtils
import com.selroria.lib_basic.R
import popups.LoadingDialog
import router.Router
import core.AppContext
import java.util.UUID

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Random per instance, so each activity passes its own key to the AppContext add and remove
     * calls in onCreate and onDestroy.
     */
    protected val tag = UUID.randomUUID().toString()

    // 退出时间
    private var firstExitTime = 0L

    // 是否开启双击退出
    open fun isEnableDbClickBack2Exit() = false

    // 是否要隐藏键盘
    open fun shouldHideKeyboard() = true

    // 是否注册键盘状态监听
    open fun registerSoftInputChangedListener(): KeyboardUtils.OnSoftInputChangedListener? = null

    // Loading弹框统一的处理
    private val busyIndicator: LoadingDialog by lazy {
        // Created on first use, so calling dismissBusyIndicator or updateBusyIndicatorText before
        // any show still builds the dialog; both show overloads reuse this one instance.
        LoadingDialog(this)
    }

    fun showBusyIndicator(
        msg: String = "加载中...",
        cancelable: Boolean = true,
        listener: (() -> Unit)? = null
    ) {
        busyIndicator.show(msg, cancelable, listener)
    }

    fun showBusyIndicator(
        @StringRes msgResId: Int,
        cancelable: Boolean = true,
        listener: (() -> Unit)? = null
    ) {
        busyIndicator.showWithResId(msgResId, cancelable, listener)
    }

    fun updateBusyIndicatorText(msg: String = "加载中...") {
        busyIndicator.setMessage(msg)
    }

    fun dismissBusyIndicator() {
        busyIndicator.dismiss()
    }

    // Toast信息统一的处理
    fun showToast(message: String?) {
        // Null, empty and whitespace-only messages are dropped without a toast.
        if (!message.isNullOrBlank()) {
            ToastUtils.showShort(message)
        }
    }

    fun showImportantToast(message: String?) {
        if (!message.isNullOrBlank()) {
            ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0)
                .setBgColor(resources.getColor(R.color.main_color)).setTextColor(Color.WHITE)
                .show(message)
        }
    }

    /**
     * 扩展方法，替代繁琐的Observer使用，block 的参数为非空类型
     */
    protected fun <T : Any> LiveData<T>.observeNonNull(block: (T) -> Unit) =
        observe(this@BaseActivity, BlockObserver<T>(block))

    /**
     * 扩展方法，替代繁琐的Observer使用，block 的参数为可空类型
     */
    protected fun <T : Any> LiveData<T>.observeNullable(block: (T?) -> Unit) =
        observe(this@BaseActivity, NullableBlockObserver<T>(block))

    /**
     * 双击退出函数
     */
    @CallSuper
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        //是否是双击后退按钮
        if (keyCode == KeyEvent.KEYCODE_BACK && isEnableDbClickBack2Exit()) {
            // firstExitTime starts at 0, so the first press always takes this branch. Example: a
            // press at t=10000 stores 10000 and shows the hint; a press at 11500 (gap 1500) exits;
            // a press at 12500 (gap 2500) shows the hint again and restarts the window.
            if (System.currentTimeMillis() - firstExitTime > 2000) {
                //大于2000ms则认为是误操作，使用Toast进行提示
                firstExitTime = System.currentTimeMillis()
                showToast("再按一次退出程序")
            } else {
                //小于2000ms则认为是用户确实希望退出程序
                AppUtils.exitApp()
            }
            // Consuming the back key stops the default handling from finishing the activity on the
            // first press.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.statusBarColor = resources.getColor(R.color.top_bar_color)

        Router.getInstance().inject(this)
        AppContext.getInstance().addActivity(tag, this)

        // 注册键盘状态监听
        registerSoftInputChangedListener()?.let {
            KeyboardUtils.registerSoftInputChangedListener(this.window, it)
        }
    }

    open override fun onDestroy() {
        super.onDestroy()

        AppContext.getInstance().removeActivity(tag)

        // 注销键盘状态监听
        if (registerSoftInputChangedListener() != null) {
            KeyboardUtils.unregisterSoftInputChangedListener(this.window)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (shouldHideKeyboard()) {
            // Only the initial press is checked; moves and releases are ignored here, and every
            // event still reaches super so the touched view receives it.
            if (ev?.action == MotionEvent.ACTION_DOWN) {
                val v = this.currentFocus
                if (isShouldHideKeyboard(v, ev)) {
                    // Focus is cleared before KeyboardUtils.hideSoftInput runs.
                    v?.apply { this.clearFocus() }
                    KeyboardUtils.hideSoftInput(this)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    // 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘
    private fun isShouldHideKeyboard(v: View?, event: MotionEvent): Boolean {
        if (v is EditText) {
            val location = intArrayOf(0, 0)
            v.getLocationInWindow(location)
            val left = location[0]
            val top = location[1]
            val bottom = top + v.getHeight()
            val right = left + v.getWidth()
            // Strict comparisons treat a touch on an edge as outside. Example: an EditText at
            // (100, 200) sized 300x80 spans x 100..400 and y 200..280, so a touch at (150, 250)
            // keeps the keyboard and one at (50, 250) hides it.
            return !(event.x > left && event.x < right && event.y > top && event.y < bottom)
        }
        // When the focused view is not an EditText, or nothing has focus, the keyboard is left
        // alone.
        return false
    }
}
