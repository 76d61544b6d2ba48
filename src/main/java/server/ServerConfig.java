/*
 * Holds server settings for the whole process. init copies the values of an InitData into the
 * shared instance, and code reads the public fields through getInstance. init does not touch
 * imageCachePath, which is set separately through setImageCachePath.
 */
package server;

import android.app.Activity;

import app.session.DeployType;

/**
 * 应用启动时设定的服务端配置：产品 id、默认服务器地址、登录页、FileProvider authority 和部署方式；
 * 以及登录后当前用户的图片缓存目录。
 */
public class ServerConfig {

    private static final ServerConfig instance = new ServerConfig();

    public int productId;
    public String serverAddress;
    public Class<? extends Activity> loginActivity;
    public String providerAuthorities;
    public DeployType deployType;
    /** 当前用户的图片缓存目录（登录会话初始化时设定）。 */
    public String imageCachePath;

    public static ServerConfig getInstance() {
        return instance;
    }

    /**
     * Overwrites all five values on every call; until the first call they keep their default
     * values, 0 or null.
     */
    public void init(InitData data) {
        productId = data.productId;
        serverAddress = data.serverAddress;
        loginActivity = data.loginActivity;
        providerAuthorities = data.providerAuthorities;
        deployType = data.deployType;
    }

    public void setImageCachePath(String imageCachePath) {
        this.imageCachePath = imageCachePath;
    }

    /**
     * Carries the five startup values in final fields so they reach init together.
     */
    public static class InitData {
        public final int productId;
        public final String serverAddress;
        public final Class<? extends Activity> loginActivity;
        public final String providerAuthorities;
        public final DeployType deployType;

        public InitData(int productId, String serverAddress, Class<? extends Activity> loginActivity,
                        String providerAuthorities, DeployType deployType) {
            this.productId = productId;
            this.serverAddress = serverAddress;
            this.loginActivity = loginActivity;
            this.providerAuthorities = providerAuthorities;
            this.deployType = deployType;
        }
    }
}
