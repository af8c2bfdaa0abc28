package com.pos.lishuatwitter;

public class BaseConfig {




    //app版本号
    public static final String POS_VERSIONS = "1.2.2";

    public static final String BasebackStageURL = "http://pos.backstage.example/jeeplus";

    public static final String BaseSocketURL = "ws://app.posdemo.example:8848/";
    public static final String BaseWebURL = "http://app.posdemo.example";
}
