/*
 * Robolectric tests that start MainActivity, take the bridge object the page sees as android from
 * the WebView shadow, and call it the way the page would. They check the intents, toasts, dialogs,
 * loaded URLs and HTTP requests that follow. A local MockWebServer receives the uploads and serves
 * the push connection. Work the app moves to background threads is awaited by polling while
 * draining the main looper. setUp gives each test a fresh activity, and tearDown destroys it and
 * stops the server.
 */
package com.pos.lishuatwitter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.hjq.demo.wxapi.WXEntryActivity;
import com.pos.lishuatwitter.socket.SocketClient;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView webView;
    private JavaScriptinterface page;
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // setContentView makes the WebView the only child of the content frame, so child 0 is the
        // WebView.
        webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The shadow keeps the objects passed to addJavascriptInterface by name, so this is the
        // same bridge the page calls.
        page = (JavaScriptinterface) shadowOf(webView).getJavascriptInterface("android");
    }

    @After
    public void tearDown() throws Exception {
        // Destroying the activity unregisters it from the default EventBus, which outlives each
        // test.
        controller.destroy();
        server.shutdown();
    }

    /** 等后台线程把结果交回主线程 */
    private void await(Object expected, Supplier<Object> actual) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about 10 seconds in all. Each round idles the main
        // looper so that UI work posted by background threads runs. On timeout, the final assert
        // reports the last value seen.
        for (int i = 0; i < 200 && !expected.equals(actual.get()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, actual.get());
    }

    private void awaitToast(String text) throws InterruptedException {
        await(text, ShadowToast::getTextOfLatestToast);
    }

    /** 网页在 WebView 的后台线程上调用接口方法 */
    private void onBridge(Runnable call) throws InterruptedException {
        // A separate thread plays the WebView's bridge thread, so runOnUiThread in the called code
        // posts to the looper instead of running inline. Joining the thread and then idling the
        // looper runs whatever it posted.
        Thread bridge = new Thread(call);
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void clickDialog(int button) {
        // AlertDialog delivers button clicks through a Handler message, so the looper is idled to
        // run the listener.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startLoadsPageWithInterface() {
        assertEquals(BaseConfig.BaseWebURL, shadowOf(webView).getLastLoadedUrl());
        assertNotNull(page);
        System.out.println("MainActivity 打开 " + shadowOf(webView).getLastLoadedUrl() + "，接口名 android：" + page);
        assertTrue(webView.getSettings().getJavaScriptEnabled() && webView.getSettings().getDomStorageEnabled());
        assertNotNull(shadowOf(webView).getWebViewClient());
        assertEquals("com.hjq.demo", activity.getPackageName());
        assertTrue(EventBus.getDefault().isRegistered(activity));
        // Destroying mid-test checks that onDestroy unregisters. A new controller is then built so
        // tearDown has a live activity to destroy.
        controller.destroy();
        assertFalse(EventBus.getDefault().isRegistered(activity));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void versionIsPosVersions() {
        assertEquals(BaseConfig.POS_VERSIONS, page.getPosVersions());
    }

    @Test
    public void callPhoneOpensDialer() {
        // The bridge must only open the dialer with a tel: URI, not place the call.
        page.callPhone("10086");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals("tel:10086", intent.getDataString());
    }

    @Test
    public void loadPdfOpensDocumentByType() {
        page.LoadPdf("{\"url\":\"http://app.posdemo.example/a.pdf\"}");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://app.posdemo.example/a.pdf", intent.getDataString());
        assertEquals("application/pdf", intent.getType());
        page.LoadPdf("{\"url\":\"http://app.posdemo.example/a.doc\"}");
        assertEquals("application/msword", shadowOf(activity).getNextStartedActivity().getType());
        // A payload without a url starts no activity.
        page.LoadPdf("{}");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wxEntryActivityIsExportedAndFinishes() throws Exception {
        // The WeChat callback activity must be exported so another app can start it, and once
        // started it finishes at once.
        assertTrue(activity.getPackageManager().getActivityInfo(new ComponentName(activity, WXEntryActivity.class), 0).exported);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }

    @Test
    public void webSocketHandsMessagesToPage() throws Exception {
        // An empty ID is refused with a message and leaves no connection open.
        assertEquals("ID为空", page.webSocketInit(""));
        assertFalse(SocketClient.isOpen());
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                webSocket.send("订单 \"7\"");
            }
        }));
        // A fixed loopback port; the path check below shows the bridge connects here with the ID
        // as the path.
        server.start(InetAddress.getByName("127.0.0.1"), 8848);
        assertEquals("连接成功", page.webSocketInit("7"));
        assertEquals("/7", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        // The quotes in the pushed text come back backslash-escaped inside the socketMessage call,
        // as JSONObject.quote produces them.
        await("javascript:socketMessage(\"订单 \\\"7\\\"\")", () -> shadowOf(webView).getLastLoadedUrl());
        assertTrue(SocketClient.isOpen());
        // A second init while the socket is open must not reconnect, so the request count stays at
        // one after a short wait.
        page.webSocketInit("7");
        Thread.sleep(300);
        assertEquals(1, server.getRequestCount());
        server.shutdown();
        // Shutting down the server closes the socket, which isOpen reports after a short delay.
        await(false, SocketClient::isOpen);
    }

    @Test
    public void weChatLoginAndShareNeedWeChat() {
        // In this environment sendReq fails, so both login and share must show the install hint.
        page.threedLogin("{\"type\":\"wx\"}");
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        page.ShareApp("{\"type\":\"小票\",\"file\":\"http://app.posdemo.example/a.pdf\"}");
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payMentReportsAlipayResult() throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        page.payMent("{\"type\":\"alipay\",\"orderInfo\":\"app_id=1&biz_content=%7B%7D\"}");
        // pay reports from a worker thread, so the toast is polled for rather than read at once.
        awaitToast("支付失败");
    }

    /**
     * Runs the pick path end to end. The page calls jumpApp with the upload URL, and the dialog's
     * positive button reads as photo. The negative button starts an ACTION_PICK, and the picked
     * content URI comes back as RESULT_OK. Returns the body the server received, while the status
     * code given decides which toast appears.
     */
    private String pickAndUpload(int code) throws Exception {
        server.enqueue(new MockResponse().setResponseCode(code));
        // Port 0 lets the system choose a free port.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        onBridge(() -> page.jumpApp(server.url("/upload").toString()));
        assertEquals("照相", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText());
        clickDialog(AlertDialog.BUTTON_NEGATIVE);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/9");
        // Registers bytes for the content URI so that openInputStream in upload reads them.
        shadowOf(activity.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream("JPEG".getBytes()));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        return server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8();
    }

    @Test
    public void jumpAppUploadsPickedPicture() throws Exception {
        String body = pickAndUpload(200);
        // The pick path must not send the type part that RealName adds.
        assertTrue(body.contains("name=\"file\"") && body.contains("JPEG") && !body.contains("name=\"type\""));
        awaitToast("上传成功");
    }

    @Test
    public void failedUploadSaysSo() throws Exception {
        pickAndUpload(500);
        // A 500 reply is not successful, so the failure toast appears.
        awaitToast("上传失败");
    }

    @Test
    public void realNameTakesPhotoAndSendsType() throws Exception {
        server.enqueue(new MockResponse());
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        onBridge(() -> page.RealName(server.url("/real").toString(), "1"));
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                ShadowResolveInfo.newResolveInfo("相机", "com.example.camera", "Camera"));
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(activity.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream("PHOTO".getBytes()));
        // Camera results carry no data intent, so onActivityResult must upload from the URI saved
        // in preferences.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        String body = server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8();
        // The type part carries the second RealName argument as a one-byte body.
        assertTrue(body.contains("PHOTO") && body.contains("name=\"type\"\r\nContent-Length: 1\r\n\r\n1"));
        awaitToast("上传成功");
    }
}
