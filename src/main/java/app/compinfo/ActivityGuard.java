/*
 * Reports whether any activity tracked by the application context is one of four form screens:
 * cooperation creation, feedback, state editing or update adding.
 */
package app.compinfo;

import android.app.Activity;

import com.selroria.bimview4phone.ui.activity.AddUpdateActivity;
import com.selroria.bimview4phone.ui.activity.CreateCooperationActivity;
import com.selroria.bimview4phone.ui.activity.EditStateActivity;
import com.selroria.bimview4phone.ui.activity.FeedbackActivity;

import core.AppContext;

/**
 * 活动守卫，检查是否有编辑类Activity打开。
 */
public class ActivityGuard {
    public static boolean hasFormActivityOpen() {
        for (Activity activity : AppContext.getInstance().getActivities()) {
            if (activity instanceof CreateCooperationActivity
                    || activity instanceof FeedbackActivity
                    || activity instanceof EditStateActivity
                    || activity instanceof AddUpdateActivity) {
                // Stops at the first match; an empty activity list yields false.
                return true;
            }
        }
        return false;
    }
}
