/*
 * Bean carrying one page request to MainActivity; which fields are read depends on code. Login
 * sends msg as the state, share uses file as the link and msg as the title, payment reads data as
 * JSON with orderInfo, and documents use data as the URI and type to choose pdf or Word.
 */
package com.pos.lishuatwitter.utils;

/**
 * 网页调用通过 EventBus 交给 MainActivity 的消息
 * code：0 微信登录，1 微信分享，2 支付，3 打开文档
 */
public class EventBusBean {
    private int code;
    private String msg;
    private String file;
    private String type;
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
