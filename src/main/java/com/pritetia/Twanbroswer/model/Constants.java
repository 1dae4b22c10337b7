/*
 * Holds app id and secret string pairs for three external platforms as public static final
 * constants; nothing here computes them, so every reader gets these exact literal values.
 */
package com.pritetia.Twanbroswer.model;

public class Constants {
	public static final String sinaAppId 	 = "YOUR_SINA_APP_ID"; // 新浪应用id
	public static final String sinaAppSecret = "YOUR_SINA_APP_SECRET"; // 新浪应用秘钥
	
	public static final String qqAppId 	    = "YOUR_QQ_APP_ID"; // 腾讯应用id
	public static final String qqAppSecret 	= "YOUR_QQ_APP_SECRET"; // 腾讯应用秘钥
    
    public static final String wxAppId      = "YOUR_WX_APP_ID"; // 微信应用id
	public static final String wxAppSecret	= "YOUR_WX_APP_SECRET"; // 微信应用秘钥
}
