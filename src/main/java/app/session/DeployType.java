/*
 * Enum of the two deployment kinds; UserSession stores its deploy type as a plain String.
 */
package app.session;

/**
 * 部署方式：云版（SaaS）或企业私有部署版。
 */
public enum DeployType {
    SAAS,
    ENTERPRISE
}
