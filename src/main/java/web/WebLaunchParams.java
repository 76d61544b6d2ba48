/*
 * Carries the options parsed from a web launch link as a Serializable object, so it can travel in
 * an Intent extra. The operation travels as an integer code and maps back through
 * WebOperationType.
 */
package web;

import java.io.Serializable;

/**
 * 网页链接启动参数：{scheme}://{host}?opt={操作类型}&eid={企业ID}&ename={企业名称}&coid={协作ID}，
 * 经 extra "key_web_param" 传递。
 */
public class WebLaunchParams implements Serializable {

    public enum WebOperationType {
        UNKNOWN(0),
        CO_DETAIL(1);

        private final int code;

        WebOperationType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Linear search over the constants. Any code without a constant, for example 7, yields
         * UNKNOWN instead of throwing.
         */
        public static WebOperationType fromCode(int code) {
            for (WebOperationType type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    public WebOperationType operationType;
    /**
     * Boxed Integer, so an absent enterprise id can stay null.
     */
    public Integer enterpriseId;
    public String enterpriseName;
    public String coId;
}
