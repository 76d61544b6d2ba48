/*
 * Holds plain data types for modules: the result of the module fetch, the server's module and
 * parent records, and the recommended-module entries shown by AllModuleActivity in type 1, plus
 * Integer module type constants.
 */
package com.selroria.mylubancommon.module;

import com.selroria.lubanmobile.job.RestMethod;

import java.util.ArrayList;

/**
 * 首页和其他功能栏实体
 */
public class ModuleEntity {
    //模块类型
    public static final Integer MODULE_TYPE_NONE = 0;
    public static final Integer MODULE_TYPE_MAIN = 1;
    public static final Integer MODULE_TYPE_MORE = 2;

    public static class ModuleResult extends RestMethod.RestResult {
        /**
         * Set by GetModuleJob.fetchModules only when the call succeeds; null otherwise.
         */
        public ArrayList<ModuleServer> modules;
    }

    //获取到的服务端数据
    public static class ModuleServer {
        public String moduleId;//模块id
        public int moduleType;
        public ModuleParent parentModule;//父模块，如有
        public String moduleName;//模块名称
        public String iconUrl;//模块图标url
        public int sort;//模块展示顺序
        public boolean visible;//模块是否可见
        public String url;
        public String loginApi;
        public int errorCode;
        public String errorDetail;//错误描述
    }

    public static class ModuleParent {
        public String moduleId;//父模块ID
        public String moduleName;//父模块名称
        public int sort;//父模块排序
        public boolean isAuth;
        public boolean isRecommend;//父模块是否推荐
        public String iconUrl;//父模块icon地址
        public String recommendUrl;
    }

    public static class RecommendModule {
        public String moduleId;//模块id
        public String guidePage;
        public String moduleName;//模块名称
        public String iconUrl;//模块图标url

        /**
         * Parameter order differs from field order: moduleName and iconUrl come before guidePage.
         */
        public RecommendModule(String moduleId, String moduleName, String iconUrl, String guidePage) {
            this.moduleId = moduleId;
            this.moduleName = moduleName;
            this.iconUrl = iconUrl;
            this.guidePage = guidePage;
        }
    }
}
