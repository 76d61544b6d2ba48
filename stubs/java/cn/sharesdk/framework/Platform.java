// Stand-in for the share SDK's Platform (cn.sharesdk.framework): one share target (WeChat, QQ, SMS). Its client
// counts as valid when the target's app package is installed. No share service is reachable from this build,
// so share() reports an error to the listener (on the main thread, after the caller has set it).
package cn.sharesdk.framework;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import com.mob.MobSDK;

public abstract class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private PlatformActionListener platformActionListener;

    public abstract String getName();

    /** Package of the target's own app, or null when none is needed. */
    protected abstract String getClientPackage();

    public boolean isClientValid() {
        String pkg = getClientPackage();
        Context context = MobSDK.getContext();
        if (pkg == null) return true;
        if (context == null) return false;
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void share(ShareParams params) {
        final Platform self = this;
        new Handler(Looper.getMainLooper()).post(() -> {
            PlatformActionListener l = platformActionListener;
            if (l != null) l.onError(self, ACTION_SHARE, new IllegalStateException(getName() + " sharing is not available in this build"));
        });
    }

    public PlatformActionListener getPlatformActionListener() {
        return platformActionListener;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        platformActionListener = listener;
    }

    /** What to share: kind, text, title, links and picture. */
    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<>();
        private Activity activity;

        public int getShareType() {
            Object v = params.get("shareType");
            return v == null ? 0 : (Integer) v;
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }

        public Activity getActivity() {
            return activity;
        }

        public void setActivity(Activity activity) {
            this.activity = activity;
        }

        public String getText() {
            return (String) params.get("text");
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public String getTitle() {
            return (String) params.get("title");
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public String getUrl() {
            return (String) params.get("url");
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public String getTitleUrl() {
            return (String) params.get("titleUrl");
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public String getImageUrl() {
            return (String) params.get("imageUrl");
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public String getImagePath() {
            return (String) params.get("imagePath");
        }

        public void setImagePath(String imagePath) {
            params.put("imagePath", imagePath);
        }
    }
}
