package org;

import android.content.Context;
import android.widget.Toast;

import java.util.List;

import com.selroria.libmodulebridge.events.DocTrendEntity;

import app.enums.DocAuthType;

/**
 * Document permission checks. A folder path with full rights (allPathAuth) allows everything;
 * otherwise the doc's own auth statuses (codes, or AuthStatusResult entries) must hold the code of
 * the asked right.
 */
public class AuthChecker {

    public static boolean checkAuth(Context context, boolean allPathAuth, List<?> authStatuses, DocAuthType type) {
        return checkAuth(context, allPathAuth, authStatuses, type, true);
    }

    /**
     * @param showTip when true, a missing right is told to the user with a toast
     */
    public static boolean checkAuth(Context context, boolean allPathAuth, List<?> authStatuses, DocAuthType type, boolean showTip) {
        if (allPathAuth) {
            return true;
        }
        if (authStatuses != null) {
            for (Object status : authStatuses) {
                Integer code = status instanceof DocTrendEntity.AuthStatusResult
                        ? ((DocTrendEntity.AuthStatusResult) status).authType : (Integer) status;
                if (code != null && code == type.getAuthType()) {
                    return true;
                }
            }
        }
        if (showTip && context != null) {
            Toast.makeText(context, "您没有" + type.getName() + "权限", Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
