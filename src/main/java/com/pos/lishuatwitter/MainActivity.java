/*
 * Hosts the app's web page in a full-screen WebView with JavaScript and DOM storage on, and
 * carries out native work the page asks for through its bridge object. Requests arrive as
 * EventBusBean events on the main thread: WeChat login and share go through sendWx, payment runs
 * the Alipay task on a worker thread, and documents open in an outside viewer. Picture results for
 * request codes 1 and 2 are posted as a multipart upload on a worker thread, with the toast and
 * page reload sent back to the UI thread. socketMessage pushes server messages into the page's
 * JavaScript.
 */
package com.pos.lishuatwitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.pos.lishuatwitter.utils.EventBusBean;
import com.pos.lishuatwitter.view.PreferenceUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Okio;

public class MainActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Page scripts reach this object under the name android, and it gets both the activity and
        // the WebView.
        webView.addJavascriptInterface(new JavaScriptinterface(this, webView), "android");
        webView.loadUrl(BaseConfig.BaseWebURL);
        // onDestroy unregisters, since the default bus would otherwise keep delivering events to a
        // destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 网页通过 JavaScriptinterface 发来的请求
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusBean bean) {
        // Codes other than 0 to 3 match no case and are ignored.
        switch (bean.getCode()) {
            case 0:
                //微信登录
                SendAuth.Req auth = new SendAuth.Req();
                auth.scope = "snsapi_userinfo";
                // WeChat returns the state unchanged in its login response, so the page's msg lets
                // the caller match the reply to the request.
                auth.state = bean.getMsg();
                sendWx(auth);
                break;
            case 1:
                //微信分享打印
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = bean.getFile();
                WXMediaMessage message = new WXMediaMessage(webpage);
                message.title = bean.getMsg();
                SendMessageToWX.Req share = new SendMessageToWX.Req();
                // The current time in milliseconds serves as the transaction id for this share.
                share.transaction = String.valueOf(System.currentTimeMillis());
                share.message = message;
                // WXSceneSession sends the link to a chat rather than to Moments.
                share.scene = SendMessageToWX.Req.WXSceneSession;
                sendWx(share);
                break;
            case 2:
                pay(bean.getData());
                break;
            case 3:
                //打开 pdf / word
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Any type other than pdf, including null, is opened as a Word document.
                intent.setDataAndType(Uri.parse(bean.getData()),
                        "pdf".equals(bean.getType()) ? "application/pdf" : "application/msword");
                startActivity(intent);
                break;
        }
    }

    /**
     * A fresh IWXAPI is created and registered on each call; a false result from sendReq is
     * reported as WeChat not being installed.
     */
    private void sendWx(BaseReq req) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, BaseConfig.WX_APP_ID, true);
        api.registerApp(BaseConfig.WX_APP_ID);
        if (!api.sendReq(req)) {
            Toast.makeText(this, "请先安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. Malformed JSON,
     * a missing orderInfo key or any SDK exception leaves status null. Only resultStatus 9000
     * counts as success; any other code, or none, gives the failure toast.
     */
    private void pay(String data) {
        new Thread(() -> {
            String status = null;
            try {
                String orderInfo = new JSONObject(data).getString("orderInfo");
                // The true flag asks the SDK to show its loading indicator.
                Map<String, String> result = new PayTask(this).payV2(orderInfo, true);
                status = result.get("resultStatus");
            } catch (Exception e) {
                Log.e("payMent", "支付失败", e);
            }
            boolean success = "9000".equals(status);
            runOnUiThread(() -> Toast.makeText(this, success ? "支付成功" : "支付失败", Toast.LENGTH_SHORT).show());
        }).start();
    }

    /**
     * 推送消息交给网页
     */
    public void socketMessage(String message) {
        // JSONObject.quote escapes quotes and backslashes and wraps the text in double quotes, so
        // a message containing "7" becomes \"7\" inside a valid JavaScript string. The call is
        // posted to the UI thread because the socket delivers messages on its own thread.
        runOnUiThread(() -> webView.loadUrl("javascript:socketMessage(" + JSONObject.quote(message) + ")"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick or capture ends here without an upload.
        if (resultCode != RESULT_OK) {
            return;
        }
        Uri uri;
        if (requestCode == 1) {
            // A camera result carries no data, so the photo URI is read back from the CameraUri
            // preference.
            uri = Uri.parse(PreferenceUtils.getPrefString(this, "CameraUri", ""));
        } else if (requestCode == 2 && data != null) {
            uri = data.getData();
        } else {
            return;
        }
        // Reading the file and the HTTP call both block, so they run off the main thread.
        new Thread(() -> upload(uri)).start();
    }

    /**
     * 上传照片到网页给的地址
     */
    private void upload(Uri uri) {
        boolean success = false;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            byte[] bytes = Okio.buffer(Okio.source(in)).readByteArray();
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", "image.jpg", RequestBody.create(MediaType.parse("image/*"), bytes));
            if ("RealName".equals(PreferenceUtils.getPrefString(this, "difference", ""))) {
                body.addFormDataPart("type", PreferenceUtils.getPrefString(this, "type", ""));
            }
            Request request = new Request.Builder()
                    .url(PreferenceUtils.getPrefString(this, "token", ""))
                    .post(body.build())
                    .build();
            // Closing the Response releases the connection. isSuccessful means a 2xx code, so a
            // 500 reply counts as failure.
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                success = response.isSuccessful();
            }
        } catch (Exception e) {
            Log.e("upload", "上传失败", e);
        }
        // success is reassigned above, so it is copied into a local the lambda can capture.
        boolean uploaded = success;
        runOnUiThread(() -> {
            Toast.makeText(this, uploaded ? "上传成功" : "上传失败", Toast.LENGTH_SHORT).show();
            if (uploaded) {
                webView.reload();
            }
        });
    }
}
