/*
 * Builds one runtime permission request. init or with creates a fresh builder for an activity,
 * permission and permissions append names, and request passes the whole list to PermissionX in one
 * call.
 */
package app.permission2;

import androidx.fragment.app.FragmentActivity;

import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission request on PermissionX: collect the permissions, then request them once;
 * the callback gets whether all were granted, the granted ones and the denied ones.
 */
public class PermissionRequest {

    private final FragmentActivity activity;
    /**
     * Grows with every append and is never cleared, so duplicate names are passed on as given and
     * a second request call asks for the same list again.
     */
    private final List<String> permissions = new ArrayList<>();

    private PermissionRequest(FragmentActivity activity) {
        this.activity = activity;
    }

    public static PermissionRequest init(FragmentActivity activity) {
        return new PermissionRequest(activity);
    }

    public static PermissionRequest with(FragmentActivity activity) {
        return new PermissionRequest(activity);
    }

    public PermissionRequest permission(String permission) {
        permissions.add(permission);
        return this;
    }

    /**
     * Arrays.asList throws NullPointerException when the varargs array itself is null.
     */
    public PermissionRequest permissions(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public void request(RequestCallback callback) {
        PermissionX.init(activity).permissions(permissions).request(callback);
    }

    /**
     * Same as request.
     */
    public void callback(RequestCallback callback) {
        request(callback);
    }
}
