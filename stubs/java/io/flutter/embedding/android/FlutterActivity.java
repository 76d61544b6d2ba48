// Stand-in for Flutter's host activity FlutterActivity (io.flutter.embedding.android): a plain Activity and
// LifecycleOwner that makes a FlutterEngine in onCreate (channels only, no Dart UI: the screen is an empty
// view) and reads the initial route from the launch intent built by NewEngineIntentBuilder.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity implements LifecycleOwner {
    static final String EXTRA_INITIAL_ROUTE = "route";

    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        setContentView(new FrameLayout(this));
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onPause() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
        flutterEngine = null;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    /** Null before onCreate and after onDestroy. */
    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    /** The route the launch intent names, "/" when none. */
    public String getInitialRoute() {
        String route = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_INITIAL_ROUTE);
        return route == null ? "/" : route;
    }

    /** Builds the intent that starts the given FlutterActivity subclass on a route. */
    public static class NewEngineIntentBuilder {
        private final Class<? extends FlutterActivity> activityClass;
        private String initialRoute = "/";

        public NewEngineIntentBuilder(Class<? extends FlutterActivity> activityClass) {
            this.activityClass = activityClass;
        }

        public NewEngineIntentBuilder initialRoute(String initialRoute) {
            this.initialRoute = initialRoute;
            return this;
        }

        public Intent build(Context context) {
            return new Intent(context, activityClass).putExtra(EXTRA_INITIAL_ROUTE, initialRoute);
        }
    }
}
