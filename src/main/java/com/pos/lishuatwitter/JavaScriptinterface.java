/*
 * Bridges JavaScript running in a WebView to native actions. Most bridge methods parse a JSON
 * string from the page and post an EventBusBean whose code tells subscribers what was asked: 0 for
 * third-party login, 1 for a share (sticky), 2 for payment and 3 for opening a document. jumpApp
 * and RealName write a token and a "difference" marker to preferences, then show a dialog that
 * leads either to the gallery (request code 2) or, through storage and camera permission checks,
 * to the camera (request code 1). The camera output Uri is kept both in a field and in
 * preferences.
 */
package com.pos.lishuatwitter;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;

import anet.channel.util.StringUtils;

import com.hjq.base.BaseDialog;
import com.pos.lishuatwitter.socket.AngWebSocketClient;
import com.pos.lishuatwitter.socket.SocketClient;
import com.pos.lishuatwitter.utils.EventBusBean;
import com.pos.lishuatwitter.view.MessageDialog;
import com.pos.lishuatwitter.view.PreferenceUtils;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class JavaScriptinterface {
    private static final int SDK_PAY_FLAG = 1000;
    private WebView webView;
    private Activity context;
    /**
     * Set only on the pre-Android-10 camera path, to the absolute path of the file the camera
     * writes to.
     */
    private String mCameraImagePath;
    private Uri mCameraUri;
    /**
     * Fixed at construction; on API 29 and above the photo target is a MediaStore entry instead of
     * a file in app storage.
     */
    private boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    private static final int PERMISSION_CAMERA_REQUEST_CODE = 18;
    /**
     * Last token URL passed to jumpApp or RealName, mirrored in preferences under "token".
     */
    String hand_token;

    /**
     * The activity must be a MainActivity, because webSocketInit casts it to one.
     */
    public JavaScriptinterface(Activity activity, WebView webView) {
        this.context = activity;
        this.webView = webView;
    }


    /**
     * Returns a status string to the page. A blank ID returns the empty-ID message without
     * connecting, and if a socket is already open it returns success without checking which ID it
     * was opened for.
     */
    @JavascriptInterface
    public String webSocketInit(String ID) {
        try {
            if (StringUtils.isBlank(ID)){
                return "ID为空";
            }
            if (!SocketClient.isOpen()) {
                // The ID is appended to the base address, so an ID of "42" yields base + "42". An
                // ID that makes an invalid URI lands in the catch and returns the failure text.
                AngWebSocketClient socketClient = new AngWebSocketClient(new URI(BaseConfig.BaseSocketURL+ID));
                SocketClient.runAngWebSocketClient(socketClient, (MainActivity)context);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return "连接失败";
        }
        return "连接成功";
    }

    @JavascriptInterface
    public void callPhone(String num) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + num);
        intent.setData(data);
        context.startActivity(intent);
    }

    /**
     * 第三方登录
     */
    @JavascriptInterface
    public void threedLogin(String data) {
        // The page must send JSON with a "type" key. Bad JSON or a missing key is logged and
        // nothing is posted.
        String resultType = null;
        try {
             resultType = new JSONObject(data).getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        EventBusBean eventBusBean = new EventBusBean();
        eventBusBean.setCode(0);
        eventBusBean.setMsg(resultType);
        EventBus.getDefault().post(eventBusBean);
    }

    /**
     * 调取微信分享打印
     */
    @JavascriptInterface
    public void ShareApp(String data) {
        try {
            Log.e("TAGShareApp", "ShareApp: "+data );
            JSONObject json = new JSONObject(data);
            String type = json.getString("type");
            // Both "type" and "file" are required; if either is missing, no event is posted.
            String file = json.getString("file");
            Log.e("TAGShareApp", "ShareApptype: "+type );
            Log.e("TAGShareApp", "ShareAppfile: "+file );
            Log.e("打印调起微信数据", "json:" + data);
            EventBusBean eventBusBean = new EventBusBean();
            eventBusBean.setCode(1);
            eventBusBean.setMsg(type);
            eventBusBean.setFile(file);
            // Sticky, so a subscriber that registers later still receives it. EventBus keeps only
            // the latest sticky event per class.
            EventBus.getDefault().postSticky(eventBusBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * pdf打开请求
     */
    @JavascriptInterface
    public void LoadPdf(String data) {
        Log.e("LoadPdf", "ZFApp: "+data );
        try {
            Log.e("TAGPdfurl", "Pdfurl: "+data );
            JSONObject json = new JSONObject(data);
            String url = json.getString("url");
            // This default is always overwritten by the branch below.
            String type = "pdf";
            // The match is case-sensitive and exact at the end. "a.pdf" gives "pdf", while "a.PDF"
            // or "a.pdf?x=1" gives "word".
            if (url.endsWith(".pdf")){
                type = "pdf";
            }else {
                type = "word";
            }
            Log.e("TAGPdfurl", "Pdfurltype: "+type );
            Log.e("TAGPdfurl", "PdfurlData: "+url );
                EventBusBean eventBusBean = new EventBusBean();
                eventBusBean.setCode(3);
                eventBusBean.setType(type);
                eventBusBean.setData(url);
                EventBus.getDefault().post(eventBusBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * 支付请求
     */
    @JavascriptInterface
    public void payMent(String data) {
        try {
            Log.e("TAGZFApp", "ZFApp: "+data );
            JSONObject json = new JSONObject(data);
            // Only "type" is read here. The whole raw JSON string is forwarded as data, so
            // subscribers can read any other fields themselves.
            String type = json.getString("type");
            Log.e("TAGZFApp", "ZFApptype: "+type );
            Log.e("TAGZFApp", "ZFAppData: "+data );
            EventBusBean eventBusBean = new EventBusBean();
            eventBusBean.setCode(2);
            eventBusBean.setType(type);
            eventBusBean.setData(data);
            // A plain post reaches only subscribers registered at this moment, unlike the sticky
            // share event.
            EventBus.getDefault().post(eventBusBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * 上传头像
     */
    @JavascriptInterface
    public void jumpApp(String url) {
        // The "difference" value tells this flow apart from RealName, which writes "RealName"
        // under the same key.
        PreferenceUtils.setPrefString(context, "difference", "jumpApp");
        PreferenceUtils.setPrefString(context, "token", url);
        hand_token = url;
        // Bridge methods are not called on the UI thread, so the dialog is built and shown through
        // runOnUiThread.
        context.runOnUiThread(() -> new MessageDialog.Builder(context)
                .setTitle("上传头像")
                .setMessage("进去相册选择照片")
                // 确定按钮文本
                .setConfirm("照相")
                .setCancel("相册")
                .setListener(new MessageDialog.OnListener() {

                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        // On API 23 and above, if either storage permission is missing, both are
                        // requested with code 100 and this tap ends without opening the camera.
                        // The camera can only open on a later tap.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            final String[] PERMISSION = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            for (String p : PERMISSION) {
                                if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                                    context.requestPermissions(PERMISSION, 100);
                                    return;
                                }
                            }
                        }
                        checkPermissionAndCamera();
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        // Request code 2 marks a gallery pick; the camera uses 1.
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        context.startActivityForResult(intent, 2);
                    }
                })
                .show());
    }

    /**
     * 实名认证
     */
    @JavascriptInterface
    public void RealName(String url,String type) {
        // Same dialog flow as jumpApp, but it also stores the caller's type and marks the flow as
        // "RealName".
        PreferenceUtils.setPrefString(context, "difference", "RealName");
        PreferenceUtils.setPrefString(context,"token",url);
        PreferenceUtils.setPrefString(context,"type",type);
        hand_token = url;
        context.runOnUiThread(() -> new MessageDialog.Builder(context)
                .setTitle("上传头像")
                .setMessage("进去相册选择照片")
                // 确定按钮文本
                .setConfirm("照相")
                .setCancel("相册")
                .setListener(new MessageDialog.OnListener() {

                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            final String[] PERMISSION = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            for (String p : PERMISSION) {
                                if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                                    context.requestPermissions(PERMISSION, 100);
                                    return;
                                }
                            }
                        }
                        checkPermissionAndCamera();
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        context.startActivityForResult(intent, 2);
                    }
                })
                .show());
    }

    /**
     * When camera permission is missing, it shows a toast and requests the permission with code
     * 18; the camera is not opened during this call.
     */
    private void checkPermissionAndCamera() {
        int hasCameraPermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA);
        if (hasCameraPermission == PackageManager.PERMISSION_GRANTED) {
            //有调起相机拍照。
            openCamera();
        } else {
            //没有权限，申请权限。
            Toast.makeText(context, "没有权限", Toast.LENGTH_LONG).show();
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CAMERA},
                    PERMISSION_CAMERA_REQUEST_CODE);
        }
    }

    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app can handle image capture, nothing happens and nothing is reported.
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            Uri photoUri = null;
            // On Android 10 and above the Uri comes straight from MediaStore, and mCameraImagePath
            // is left unchanged.
            if (isAndroidQ) {
                // 适配android 10
                photoUri = createImageUri();
            } else {
                File photoFile = null;
                try {
                    // An IOException leaves photoFile null, so no Uri is built and the camera is
                    // not launched.
                    photoFile = createImageFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (photoFile != null) {
                    mCameraImagePath = photoFile.getAbsolutePath();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        photoUri = FileProvider.getUriForFile(context,
                                context.getPackageName() + ".fileprovider", photoFile);
                    } else {
                        photoUri = Uri.fromFile(photoFile);
                    }
                }
            }

            // May be null here if no target could be created; in that case the camera is not
            // started.
            mCameraUri = photoUri;
            if (photoUri != null) {
                // Also persisted as a string under "CameraUri", so it outlives this object.
                PreferenceUtils.setPrefString(context, "CameraUri", mCameraUri.toString());
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // Lets the camera app write the picture into the given Uri.
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                context.startActivityForResult(takePictureIntent, 1);
            }
        }
    }

    private Uri createImageUri() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            // Inserts an empty row. The returned Uri can be null, which openCamera treats as "do
            // not launch".
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return context.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    private File createImageFile() throws IOException {
        // Names the file by the current time, to the second, with no extension. Two shots in the
        // same second get the same name.
        String imageFileName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Null when app-specific external storage is unavailable; the caller then skips the
        // camera.
        if (storageDir == null) {
            return null;
        }
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        File tempFile = new File(storageDir, imageFileName);
        // Rejects the file when its storage volume is not mounted, returning null as above.
        if (!Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(tempFile))) {
            return null;
        }
        return tempFile;
    }

    /**
     * 获取当前的版本号
     */
    @JavascriptInterface
    public String getPosVersions() {

        // Lets the page read the version constant from BaseConfig.
        return  BaseConfig.POS_VERSIONS;
    }

}
