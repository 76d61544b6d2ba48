/*
 * Base for screens. onCreate registers the activity with AppContext, optionally creates and
 * registers an event bus, then runs bindView followed by initView; onDestroy undoes both
 * registrations. Subclasses opt in through shouldRegisterEventBus and isEnableDbClickBack2Exit,
 * and they get toast helpers that reuse one Toast.
 */
package com.selroria.lubanmobile.ui.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import de.greenrobot.event.EventBus;

import java.util.UUID;

import core.AppContext;

import strings.AppStrings;

import app.util2.Logger;

public class BaseActivity extends AppCompatActivity {
    protected static final String TAG = BaseActivity.class.getSimpleName();
    protected long mkeyTime;

    protected boolean shouldRegisterEventBus() {
        return false;
    }

    protected boolean isEnableDbClickBack2Exit() {
        return false;
    }

    protected EventBus eventBus;

    protected void initUI() {
        bindView();
        initView();
    }

    protected void bindView() {

    }

    protected void initView() {

    }

    /**
     * A random id for each instance, used to tell instances apart in the lifecycle logs.
     */
    public String mTag = UUID.randomUUID().toString();

    public final String getTag() {
        return mTag;
    }

    protected <T extends View> T getViewById(int id) {
        return findViewById(id);
    }

    protected Toast toast;

    /**
     * The cached toast is rebuilt only when the duration changes. A gravity of -1 keeps the
     * current placement, and any other value is applied with zero offsets.
     */
    public void showToast(String text, int duration, int gravity) {
        if (toast == null || toast.getDuration() != duration) {
            toast = Toast.makeText(this, text, duration);
        }
        if (gravity != -1 && toast.getGravity() != gravity) {
            toast.setGravity(gravity, 0, 0);
        }

        toast.setText(text);
        toast.show();
    }

    public void showToast(String text) {
        showToast(text, Toast.LENGTH_SHORT, -1);
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showCenterToast(String text) {
        showToast(text, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    public void showCenterToast(int resId) {
        showToast(getString(resId), Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContext.getInstance().addActivity(BaseActivity.this);
        if (shouldRegisterEventBus()) {
            try {
                // The builder makes a new bus private to this activity rather than the default
                // one, so only posts to this instance reach its subscribers.
                eventBus = EventBus.builder()
                        .build();

                eventBus.register(this);
            } catch (Exception e) {
                Logger.logException(TAG, e);
            }
        }
        initUI();
        Logger.debug(TAG, this.getClass().getSimpleName() + " onCreate mTag = " + mTag);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppContext.getInstance().removeActivity(BaseActivity.this);
        // This reads the same flag as onCreate, so a subclass must return the same value both
        // times for the bus to be unregistered.
        if (shouldRegisterEventBus()) {
            try {
                if (eventBus != null) {
                    eventBus.unregister(this);
                }
            } catch (Exception e) {
                Logger.logException(TAG, e);
            }
        }
        Logger.debug(TAG, this.getClass().getSimpleName() + " onDestroy mTag = " + mTag);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Press back twice within two seconds to exit
        if (keyCode == KeyEvent.KEYCODE_BACK && isEnableDbClickBack2Exit()) {

            // The first press, or any press more than 2000 ms after the last one, records the time
            // and shows the hint; since mkeyTime starts at 0, the very first press always lands
            // here. A second press within 2000 ms, for example at 1500 ms, exits the app.
            if (System.currentTimeMillis() - mkeyTime > 2000) {
                mkeyTime = System.currentTimeMillis();
                Toast.makeText(this, AppStrings.EXIT_HINT, Toast.LENGTH_LONG).show();

            } else {
                AppContext.getInstance().exitApp();
            }
            // Consuming the key keeps the default back handling from closing the activity on the
            // first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
