/*
 * Prepares a signed-in user's session: builds the login argument from app config, stored
 * preferences and device network details, then sets up per-user storage. initUserSession derives
 * one key from user name and server address, switches StorageHelper to it, and only then reads the
 * image and document paths, so they come from the switched location. The image cache is given a
 * fetcher that asks the server for download URLs. The bundled share logo is also re-copied into
 * the current directory.
 */
package app.login;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.selroria.lbcommon.business.login.LoginEvent;
import com.selroria.lbcommon.network.download.ApplyDownloadUrlEvent;
import com.selroria.lbcommon.network.download.ApplyDownloadUrlJob;
import com.selroria.mylubancommon.database.BVPhoneDBHelper;
import com.selroria.mylubancommon.network.projdoc.download.ProjDocDownloadMgr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import core.AppContext;
import app.image.loader.AppImageCache;
import server.ServerConfig;
import app.session.UserSession;
import app.storage.StorageHelper;
import app.util2.Md5Utils;
import app.util2.NetworkUtil2;
import app.util.AppConfig;
import app.util.AppPrefs;
import util.IoUtils;

/**
 * 已登录会话初始化：构造登录Arg、初始化用户相关目录/库/图片缓存/下载缓存/分享logo。
 */
public class SessionBootstrap {

    public static LoginEvent.LoginArg buildLoginArg(String endPoint, String userName, String userPassword) {
        LoginEvent.LoginArg arg = new LoginEvent.LoginArg();
        arg.username = userName;
        arg.password = userPassword;
        arg.version = AppConfig.getShortVersion();
        // No default branch: an edition other than SAAS or ENTERPRISE leaves arg.platform as it
        // was.
        switch (AppConfig.getEdition()) {
            case SAAS:
                arg.platform = "android";
                break;
            case ENTERPRISE:
                arg.platform = "android_enterprise";
                break;
        }

        arg.productId = 94;
        arg.innetIp = NetworkUtil2.getIntranetIp();
        arg.hardwareCodes = NetworkUtil2.getHardwareCodes(AppContext.getContext());

        // A stored value of -100 is treated as no previous enterprise, so targetCropId is set only
        // when a real id was saved.
        if (AppPrefs.getLastLoginEntId(endPoint, userName) != -100) {
            arg.targetCropId = AppPrefs.getLastLoginEntId(endPoint, userName);
        }
        return arg;
    }

    public static void initUserSession(String userName) {
        // The key mixes user name and server address, so the same user on two servers gets
        // separate directories and databases.
        String serverUserMd5 = Md5Utils.stringMd5(userName + UserSession.getInstance().getServerAddr());
        StorageHelper.switchProjectDir(serverUserMd5);
        BVPhoneDBHelper.init(AppContext.getContext(), serverUserMd5);

        String curUserImageDir = StorageHelper.getImageCachePath();
        ServerConfig.getInstance().setImageCachePath(curUserImageDir);
        AppImageCache.getInstance().init2(curUserImageDir, urlFetcher);
        // Posted to the main handler, so the download directory is set later, possibly after this
        // method returns.
        AppContext.getMainHandler().post(() -> ProjDocDownloadMgr.Instance().initDownloadDir(StorageHelper.getProjectDocsPath()));
        copyShareLogo();
    }

    /**
     * Called by the image cache with a UUID list and file type; it delegates to the blocking
     * server request below.
     */
    private static final AppImageCache.FileInfoFetcher urlFetcher = (fileUUIDList, fileType) -> fetchDownloadUrls(fileUUIDList, fileType);

    private static AppImageCache.FileInfoFetcher.FileInfoResult fetchDownloadUrls(List fileUUIDList, Integer fileType) {
        ApplyDownloadUrlEvent.Arg arg = new ApplyDownloadUrlEvent.Arg();
        arg.fileUUIDList = fileUUIDList;
        arg.fileType = fileType;
        ApplyDownloadUrlEvent.Res netRes = ApplyDownloadUrlJob.getDownloadUrl(arg, 1);
        AppImageCache.FileInfoFetcher.FileInfoResult ret = new AppImageCache.FileInfoFetcher.FileInfoResult();
        // The whole response goes to fill, but fileInfos is copied only on success and otherwise
        // stays as constructed.
        ret.fill(netRes);
        if (netRes.isSucc) {
            ret.fileInfos = netRes.fileInfoList;
        }
        return ret;
    }

    public static String[] getAppPictures() {
        String appPic = AppPrefs.getAppPics();
        // Exactly three parts are required: "a;b;c" gives three, "a;b" gives two and falls back to
        // blanks. Java's split drops trailing empties, so "a;b;" also falls back.
        if (!TextUtils.isEmpty(appPic) && appPic.contains(";")) {
            String[] pics = appPic.split(";");
            return pics.length == 3 ? pics : new String[]{"", "", ""};
        } else {
            return new String[]{"", "", ""};
        }
    }

    private static void copyShareLogo() {
        String shareLogo = AppConfig.getShareLogoName();
        File outFile = new File(StorageHelper.getCurrentDirPath(), shareLogo);
        // A stale copy is removed first; if deletion fails, the old file is kept and nothing is
        // copied.
        if (outFile.exists()) {
            boolean result = outFile.delete();
            if (!result) {
                return;
            }
        }

        AssetManager assetManager = AppContext.getInstance().getApplicationContext().getAssets();
        OutputStream out = null;
        InputStream in = null;

        // Copies the asset from "share/<logo name>" in 1024-byte chunks; an IOException ends the
        // copy silently, and finally closes both streams either way.
        try {
            in = assetManager.open("share" + File.separator + shareLogo);
            out = new FileOutputStream(outFile);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            return;
        } finally {
            IoUtils.closeAll(in, out);
        }
    }

}
