// 替身：友盟的微信回调 Activity 没有公开的 Maven 包，这里只是一个打开后立即关闭的普通 Activity。
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes at once without reading the WeChat callback intent, which the library activity
        // handles.
        finish();
    }
}
