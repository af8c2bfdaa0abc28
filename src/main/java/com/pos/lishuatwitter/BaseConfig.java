/*
 * Holds app-wide constants: the version string reported to the page, the backend, socket and web
 * base addresses, and the WeChat app id.
 */
package com.pos.lishuatwitter;

public class BaseConfig {




    //app版本号
    public static final String POS_VERSIONS = "1.2.2";

    public static final String BasebackStageURL = "http://pos.backstage.example/jeeplus";

    /**
     * Keeps its trailing slash because a user ID is appended directly to it.
     */
    public static final String BaseSocketURL = "ws://app.posdemo.example:8848/";
    public static final String BaseWebURL = "http://app.posdemo.example";

    //微信开放平台 AppID（占位值，换成商户自己的微信 AppID）
    public static final String WX_APP_ID = "wx0000000000000000";
}
