/*
 * Holds two fixed hex strings, a signature digest and an encoded public key, behind static
 * getters; each call returns the same literal and nothing is computed.
 */
package app.security.config;

import v4.BaseConfig;

/**
 * 安全配置类
 *
 */
public class SecurityConfig extends BaseConfig {

	/**
	 * 签名摘要的16进制字符串
	 */
	public static String getSignatureDigest() {
		return "b0df1dcca5fda619b6f7f459f2ff8d70ddb7b601592fe29fcae58c028f319b3b12495e67aa5390942a997";
	}
	
	/**
	 * 公钥字符串16进制
	 */
	public static String getPublicKeyHex() {
		return "30820122300d06092a864886f70d01010105000382010f003082010a0282010100c54db230ca0e0f37b105a3cd364dd20c76d3574a781f884aeb7d7548fb33928eaafe7cf9d94b3dcb553bbb9e61821738b359da9f8cf1e9281cfbf84";
	}
	
}
