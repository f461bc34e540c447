package com.fenberix.vpnsocks.test.constants;

/**
 * Agent服务器参数
 * 
 *
 */
public class ProxyConstants {

	/**
	 * 中转服务器地址
	 */
	public static String REMOTE_AGENT_ADDRESS = "203.0.113.10";

	/**
	 * 中转服务器端口
	 */
	public static int REMOTE_AGENT_PORT = 1080;

	/**
	 * 代理用户名
	 */
	public static String REMOTE_AGENT_USER = "PROXY_USER_PLACEHOLDER";

	/**
	 * 代理密码
	 */
	public static String REMOTE_AGENT_PASSWORD = "PROXY_PASSWORD_PLACEHOLDER";

}
