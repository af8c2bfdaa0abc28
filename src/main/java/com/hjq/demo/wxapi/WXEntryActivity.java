package com.hjq.demo.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 *    desc   : 微信第三方分享回调
 */
public class WXEntryActivity extends WXCallbackActivity {
}
