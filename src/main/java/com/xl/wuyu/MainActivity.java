/*
 * Hosts a game inside an Android activity, choosing at start-up between an Egret native runtime
 * and a WebView, based on a JSON config fetched from the network. onCreate starts a background
 * thread that runs initJson, which builds pageUrl and the callback base URL and then, on the UI
 * thread, calls either nativeGame or startGameUi. Both paths offer the game's script the same
 * bridge calls for login, logout, saving an account, payment and analytics events. The WebView
 * reaches them through the MJavascriptInterface object named android, and the native runtime
 * through setExternalInterfaces. A login reply goes back over whichever bridge asked for it,
 * tracked by loginQD, and is built from the account that regAccount stores and sdkLogOut clears.
 */
package com.xl.wuyu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.report.AppFlyReport;
import com.report.FacebookReport;
import com.report.FireBaseReport;
import com.utils.JsonHtml;
import com.utils.MD5Utils;
import com.utils.PreUtils;
import com.utils.StringUtils;
import com.utils.XLDevice;
import com.utils.XLSdkData;
import com.utils.XLToast;
import com.xl.XLProxy;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    /**
     * Created in onCreate for both paths but initialized and placed on screen only in nativeGame;
     * onResume and onPause forward to it either way.
     */
    private EgretNativeAndroid nativeAndroid;
    Context mContext;
    /**
     * Overlay inflated from activity_main and added above the native runtime's root layout in
     * nativeGame; the native showPage callback hides it, and it stays null until nativeGame has
     * reached that point.
     */
    private View topView;
    private View btnView;
    /**
     * Remote version parsed in initData and compared with the game_version resource to pick which
     * page URL is loaded.
     */
    private int compareVersion;
    private String gameVersion;
    private final String TAG = "ShuaiC";
    /**
     * Built in initJson from pieces of the remote config; initSdk and nativeGame append parameters
     * to it that begin with &, so they only form a valid query if pageUrl already contains a
     * question mark.
     */
    private String pageUrl;
    private String jsonUrl = "";
    /**
     * Read from the remote JSON under the key equal to channelName; optString gives an empty
     * string when that key is absent.
     */
    private String needGameVersion = "";
    private String channelName;
    /**
     * Set by initSdk; the page's regsuccess call checks it to choose between replying initSuccess
     * and running initSdk itself.
     */
    private boolean init = false;
    private String udid;


    WebView mWebView;
    String appId = "1000006";
    String appChannel = "6";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor(Color.BLACK);
        mContext = this;
        setContentView(R.layout.activity_main);
        nativeAndroid = new EgretNativeAndroid(this);
        // The config is fetched off the main thread, and everything after this waits until
        // initJson posts back to the UI thread: choosing native or WebView, setting pageUrl and
        // setting BASE_URL. Until then pageUrl is null.
        initJsonThread.start();
    }



    /**
     * WebView path, called on the UI thread from initJson. The bridge object, the settings and the
     * client are all in place before initSdk issues the first loadUrl, so that first page already
     * sees window.android and the client's hide and show handling.
     */
    private void startGameUi() {
        Log.d(TAG, "startGameUi");
        channelName = getString(R.string.channel_name);
        mWebView = findViewById(R.id.wv);
        // Registered under the name android, so page script calls for example
        // window.android.login().
        mWebView.addJavascriptInterface(new MJavascriptInterface(), "android");
        initWebView();
        mWebView.setWebViewClient(MyWebViewClient);
        initSdk();
    }

    /**
     * Turns on JavaScript, DOM storage and databases for the game page and disables caching. It
     * allows file access while stopping file-URL pages from reading other files or other origins.
     */
    @JavascriptInterface
    private void initWebView() {
        WebSettings ws = mWebView.getSettings();
        ws.setAllowFileAccess(true);
        ws.setGeolocationEnabled(true);
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setLoadsImagesAutomatically(true);
        ws.setDomStorageEnabled(true);
        ws.setDatabaseEnabled(true);
        // https页面里不加载http资源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // LOAD_NO_CACHE ignores the cache entirely, so every load fetches its resources from the
        // network.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setAllowFileAccess(true);
        ws.setAllowFileAccessFromFileURLs(false);
        ws.setAllowUniversalAccessFromFileURLs(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);

    }

    /**
     * Fetches the version JSON at jsonUrl on a new thread with a 3-second connect timeout and
     * passes the result to initData; the random v parameter keeps HTTP caches from serving an old
     * copy.
     */
    public void startCheckGameVersion() {
        jsonUrl = jsonUrl + "?v=" + Math.random();
        Log.d(TAG, "startCheckGameVersion:" + jsonUrl);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(jsonUrl);
                    HttpURLConnection conn = (HttpURLConnection)
                            url.openConnection();
                    conn.setConnectTimeout(3000);//设置超时时间
                    conn.setRequestMethod("GET");//设置为get请求
                    conn.connect();//真正建立连接
                    int code = conn.getResponseCode();//获得服务器的响应码
                    // Only a 200 response goes on. Any other code, or an exception from the
                    // connection, leaves the page unloaded and just prints a stack trace.
                    if (code == 200) {//处理服务器返回的响应码
                        InputStream inputStream = conn.getInputStream();
                        byte[] bytes = Utils.convertIsToByteArray(inputStream);
                        // Decoded with the platform's default charset.
                        String html = new String(bytes);
                        try {
                            JSONObject jsonObject = new JSONObject(html);
                            // The version this channel needs is stored under the channel name. If
                            // the JSON fails to parse, the error is printed and initData still
                            // runs with the previous needGameVersion.
                            needGameVersion = jsonObject.optString(channelName);
                            Log.d(TAG, "startCheckGameVersion:" + needGameVersion);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // initData runs on this background thread: it parses the integers here and
                        // posts only the loadUrl to the UI thread. A NumberFormatException from an
                        // empty or non-numeric version is therefore caught by the outer catch, and
                        // no page is loaded.
                        initData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Compares the bundled game_version with the remote value and loads one of two fixed page
     * variants. For example, game_version 12 against a remote 10 takes the first branch, whose URL
     * also carries gameversion=12 and compareversion=10. An equal or lower local version takes the
     * second branch, which has no version parameters.
     */
    private void initData() {
        // 当前版本
        gameVersion = getString(R.string.game_version);
        int gameV = Integer.parseInt(gameVersion);
        compareVersion = Integer.parseInt(needGameVersion);
        if (gameV > compareVersion) {
            // WebView methods must be called on the UI thread, so the load is posted from the
            // fetch thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "initData: 01");
                    mWebView.loadUrl("http://gamecdn.example/stoneage_tw_debug/index_https.html?os=x5_android&pf=xmwwsyx" +
                            "&channelName=" + channelName + "&gameversion=" + gameVersion +
                            "&compareversion=" + compareVersion + "&td_channelid=" + channelName + "&share=1");
                }
            });

        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String url = "http://gamecdn.example/stoneage_tw_debug/index_https.html?os=x5_android&pf=xmwxhwyaz2" +
                            "&channelName=" + channelName + "&td_channelid=" + channelName + "&share=1";
                    mWebView.loadUrl(url);
                    Log.d(TAG, "initData: 02" + url);
                }
            });
        }
    }

    /**
     * Object exposed to page script as window.android. WebView invokes its methods on a background
     * bridge thread rather than the UI thread, so the methods that load URLs or change views post
     * that work to the UI thread or to mHandler.
     */
    public class MJavascriptInterface {
        @JavascriptInterface
        public void sendToNative(String msg) {
            Log.d(TAG, "msg1111" + msg);
        }

        @JavascriptInterface//注：方法前需要添加 @JavascriptInterface 注解，不添加会导致调用java方法无效
        public void regsuccess() {//接受注册成功通知
            Log.d(TAG, "regsuccess");
            if (init) {
                initSdkSuccessCallback();
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mWebView != null && mWebView.getVisibility() == View.VISIBLE) {
                            mWebView.setVisibility(View.GONE);
                        }
                        initSdk();
                    }
                });

            }
        }

        @JavascriptInterface
        public void shareMessage(String message) {

            Log.d(TAG, "shareMessage:" + message);

        }

        @JavascriptInterface
        public void loadComplete() {

            Log.d(TAG, "loadComplete");

        }


        /**
         * Clears the stored account after a 300 ms delay on mHandler; nothing is sent back to the
         * page.
         */
        @JavascriptInterface
        public void loginout() {

            Log.d(TAG, "loginout");
            // 在mHandler中更新UI
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sdkLogOut();  //执行注销
                }
            }, 300);
        }

        @JavascriptInterface
        public void login() {//接受游戏登录通知
            Log.d(TAG, "login");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loginQD = true;
                    loginSdk();
                }
            }, 300);
        }

        @JavascriptInterface
        public void upLoadAccountInfo(String data) {//注册账号
            Log.d(TAG, "upLoadAccountInfo");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    regAccount(data);
                }
            }, 300);
        }

        @JavascriptInterface
        public void chargeInfo(String message) {
            Log.d(TAG, "chargeInfo" + message);
        }

        /**
         * Expects a JSON object whose data field is itself a JSON string holding order_id,
         * pay_url, googlesku, price and productId. Each is read with getString, so one missing
         * field throws and no purchase starts. pay_url and productId are only checked for
         * presence.
         */
        @JavascriptInterface
        public void pay(String message) {
            Log.d(TAG, "pay" + message);
            try {
                String data = new JSONObject(message).getString("data");
                JSONObject rptInfo = new JSONObject(data);

                String order_id = rptInfo.getString("order_id");
                rptInfo.getString("pay_url");
                String googlesku = rptInfo.getString("googlesku");
                String price = rptInfo.getString("price");
                rptInfo.getString("productId");
                paySdk(price, order_id, googlesku);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void upRole(String message) {//上报
            Log.d(TAG, "upRole" + message);
        }

        /**
         * Routes an analytics message by its type field. For example, type KeepEvent with data 3
         * calls eventUserLogin("3"). Type Registration reports a Guest sign-up with data as the
         * uid. Any other type sends username as the custom event name. All three fields must be
         * present, or nothing is reported.
         */
        @JavascriptInterface
        public void AF_Event_Name(String message) {

            Log.d(TAG, "AF_Event_Name:" + message);

            try {
                JSONObject rptInfo = new JSONObject(message);
                String type = rptInfo.getString("type");
                String username = rptInfo.getString("username");
                String data = rptInfo.getString("data");
                switch (type) {
                    case "Registration":
                        userRegister("Guest", username, data);
                        break;
                    case "KeepEvent":
                        eventUserLogin(data);
                        break;
                    default:
                        customEvent(username);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    private void setExternalInterfaces() {
        nativeAndroid.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "Get message: " + message);
            }
        });
        nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @onState: " + message);
            }
        });
        nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @onError: " + message);
            }
        });
        nativeAndroid.setExternalInterface("@onJSError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @onJSError: " + message);
            }
        });
        nativeAndroid.setExternalInterface("showPage", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "showPage");
                // topView is the overlay added in nativeGame; hiding it uncovers the native game
                // view underneath.
                topView.setVisibility(View.GONE);
            }
        });

        nativeAndroid.setExternalInterface("regsuccess", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {//接受注册成功通知
                // Unlike the WebView path, this replies initSuccess at once, without checking or
                // setting init.
                nativeAndroid.callExternalInterface("initSuccess", "initSuccess");
            }
        });
        nativeAndroid.setExternalInterface("shareMessage", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {

            }
        });
        nativeAndroid.setExternalInterface("loadComplete", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {

            }
        });

        nativeAndroid.setExternalInterface("loginout", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                sdkLogOut();
            }
        });
        nativeAndroid.setExternalInterface("login", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {//接受游戏登录通知
                Log.e(TAG, "login :" + message);
                // 在mHandler中更新UI
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With loginQD false, loginSdk answers through callExternalInterface
                        // instead of the WebView.
                        loginQD = false;
                        loginSdk();
                    }
                });
            }
        });
        nativeAndroid.setExternalInterface("upLoadAccountInfo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {//注册账号
                Log.d(TAG, "upLoadAccountInfo");
                // Posts to mHandler without the 300 ms delay the WebView bridge uses.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        regAccount(message);
                    }
                });
            }
        });
        // Same parsing and the same required fields as MJavascriptInterface.pay.
        nativeAndroid.setExternalInterface("pay", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "pay" + message);
                try {
                    String data = new JSONObject(message).getString("data");
                    JSONObject rptInfo = new JSONObject(data);
                    String order_id = rptInfo.getString("order_id");
                    rptInfo.getString("pay_url");
                    String googlesku = rptInfo.getString("googlesku");
                    String price = rptInfo.getString("price");
                    rptInfo.getString("productId");
                    paySdk(price, order_id, googlesku);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        nativeAndroid.setExternalInterface("AF_Event_Name", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "AF_Event_Name:" + message);
                try {
                    JSONObject rptInfo = new JSONObject(message);
                    String type = rptInfo.getString("type");
                    String username = rptInfo.getString("username");
                    String data = rptInfo.getString("data");
                    switch (type) {
                        case "Registration":
                            userRegister("Guest", username, data);
                            break;
                        case "KeepEvent":
                            eventUserLogin(data);
                            break;
                        default:
                            customEvent(username);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Saves the credentials the game sends. The object must contain username, password, user and
     * sid; a missing key throws and nothing is saved. The account is stored only when both
     * username and password are non-empty, and username is also passed as the last saveAccount
     * argument.
     */
    private void regAccount(String message) {
        try {
            JSONObject rptInfo = new JSONObject(message);
            String username = rptInfo.getString("username");
            String password = rptInfo.getString("password");
            rptInfo.getString("user");
            rptInfo.getString("sid");
            if (!StringUtils.isEmpty(username) && !StringUtils.isEmpty(password)) {
                PreUtils.saveAccount(mContext, username, password, username);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 初始化
    private void initSdk() {
        // Marks the bridge as initialized before loading, so a regsuccess from the page loaded
        // below replies initSuccess instead of triggering another reload.
        init = true;
        Log.d(TAG, "初始化成功");
        XLSdkData.AndroidId = XLDevice.getUdid(this);

        // Needs mWebView, which exists only on the WebView path after startGameUi's findViewById;
        // pageUrl comes from initJson.
        String str = pageUrl + "&channelName=ftgoogle&udid=" + XLDevice.getUdid(mContext);
        Log.e(TAG, "url" + str);
        mWebView.loadUrl(str);

    }

    /**
     * Built by a field initializer when the activity object is constructed, and started once from
     * onCreate. A Thread can be started only once, so calling start again on this instance would
     * throw IllegalThreadStateException.
     */
    Thread initJsonThread = new Thread(new Runnable() {
        @Override
        public void run() {
            initJson();
        }
    });

    /**
     * Tells the page that initialization is done by evaluating javaCallBack with the JSON object's
     * text, {"func":"initSuccess"}, inserted as a literal argument.
     */
    public void initSdkSuccessCallback() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject objValue = new JSONObject();
                try {
                    objValue.put("func", "initSuccess");
                    mWebView.loadUrl("javascript:javaCallBack(" + objValue + ")");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Chooses where loginSdk sends its reply: true means the WebView's javaCallBack, false means
     * the native runtime's loginSuccess interface. Each bridge's login handler sets it just before
     * calling loginSdk.
     */
    private boolean loginQD;

    // 登录
    public void loginSdk() {
        // Reached through mHandler from both login handlers. The WebView branch still goes through
        // runOnUiThread because loadUrl must be called on the UI thread.
        if (loginQD) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:javaCallBack(" + logindata() + ")");
                }
            });
        } else {
            nativeAndroid.callExternalInterface("loginSuccess", logindata());
        }

    }

    /**
     * Builds the loginSuccess payload from the stored account. With a stored name and password,
     * for example user1 and pw, the result has userName user1, regAccount 1 and passWord set to
     * MD5Utils.getMD5String of pw, never the raw password. Otherwise userName and passWord are
     * empty and regAccount is 0. Returns null only if building the JSON throws.
     */
    public String logindata() {
        if (StringUtils.isAllNotEmpty(PreUtils.userName(mContext), PreUtils.userPwd(mContext))) {
            JSONObject objValue = new JSONObject();
            try {
                objValue.put("func", "loginSuccess");
                objValue.put("userName", PreUtils.userName(mContext));
                objValue.put("regAccount", 1);
                objValue.put("passWord", MD5Utils.getMD5String(PreUtils.userPwd(mContext)));
                Log.e(TAG, "objValue : userName=" + PreUtils.userName(mContext));
                return objValue + "";
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        } else {
            JSONObject objValue = new JSONObject();
            try {
                objValue.put("userName", "");
                objValue.put("regAccount", 0);
                objValue.put("passWord", "");
                objValue.put("func", "loginSuccess");
                Log.e(TAG, "objValue1 :" + objValue);
                return objValue + "";
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    //登录取消或失败
    public void loginCancelOrFail() {
        // Sends func loginCannel to the page's javaCallBack on the UI thread; the native runtime
        // is not notified.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject objValue = new JSONObject();
                try {
                    objValue.put("func", "loginCannel");
                    mWebView.loadUrl("javascript:javaCallBack(" + objValue + ")");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * XLProxy.realPay takes googlesku before order_id, so the arguments are reordered here
     * compared with this method's own parameters.
     */
    private void paySdk(String price, String order_id, String googlesku) {
        XLProxy.getInstance().realPay(this, price, googlesku, order_id);
    }


    /**
     * 上传用户自定义事件
     *
     * @param event
     */
    public void customEvent(String event) {
        // All three reporters run in one try block, so an exception from one skips those after it.
        try {
            AppFlyReport.getInstance().customEvent(event);
            FacebookReport.customEvent(event, "0");
            FireBaseReport.getInstance().logEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 上传注册数据
     *
     * @param type     注册类型
     * @param username 注册username
     * @param uid
     */
    public void userRegister(String type, String username, String uid) {
        // uid receives the data field of an AF_Event_Name Registration message, and both bridges
        // always pass Guest as type. As in customEvent, a failing reporter skips the rest.
        try {
            AppFlyReport.getInstance().registerPost(username, uid, type);
            FacebookReport.registration(type);
            FireBaseReport.getInstance().fireReg("sign_up", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 新增事件  多天登录统计
     *
     * @param counts
     */

    public void eventUserLogin(String counts) {
        // Maps the day-count string to an event name. "2", "3" and "7" each have their own name.
        // Anything else, for example "5", goes to FacebookReport.otherLoginDays("5") and to
        // other_DayS_login with "5" as its value. A null counts throws in the switch and is caught
        // below.
        try {
            switch (counts) {
                case "2":
                    FacebookReport.loginDays("2_DayS_login");
                    AppFlyReport.getInstance().keepPost("2_DayS_login", counts);
                    FireBaseReport.getInstance().fireCustom("2_DayS_login", counts);
                    break;
                case "3":
                    FacebookReport.loginDays("3_DayS_login");
                    AppFlyReport.getInstance().keepPost("3_DayS_login", counts);
                    FireBaseReport.getInstance().fireCustom("3_DayS_login", counts);
                    break;
                case "7":
                    FacebookReport.loginDays("7_DayS_login");
                    AppFlyReport.getInstance().keepPost("7_DayS_login", counts);
                    FireBaseReport.getInstance().fireCustom("7_DayS_login", counts);
                    break;
                default:
                    FacebookReport.otherLoginDays(counts);
                    AppFlyReport.getInstance().keepPost("other_DayS_login", counts);
                    FireBaseReport.getInstance().fireCustom("other_DayS_login", counts);
                    break;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on the thread that constructs the activity, so posted runnables run on that thread's
     * looper; the bridge handlers use it to move work off the thread that called them.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private void upRoleInfo() {
    }

    //执行注销
    public void sdkLogOut() {
        // Overwrites the stored account with empty strings rather than removing it; logindata
        // reads these values on the next login.
        PreUtils.saveAccount(mContext, "", "", "");
    }

    /**
     * Runs on initJsonThread and fetches the config at XLSdkData.NAME_URL. Its firstName,
     * secondeName, threeName and endName values are each parsed again as JSON objects. f2 picks a
     * set: one branch builds pageUrl from s1+t1+e1 and BASE_URL from e3 and starts the native
     * runtime, while the other uses s2+t2+e2 and e4 and starts the WebView. Every key read with
     * getString, including those of the branch not taken, must exist; otherwise the catch shows a
     * network error toast and neither game path starts.
     */
    private void initJson() {
        try {
            String html = JsonHtml.getHtml(XLSdkData.NAME_URL);
            JSONObject j = new JSONObject(html);

            String firstName = j.getString("firstName");
            String secondName = j.getString("secondeName");
            String threeName = j.getString("threeName");
            String endName = j.getString("endName");
            JSONObject firstNameJ = new JSONObject(firstName);
            JSONObject secondeNameJ = new JSONObject(secondName);
            JSONObject threeNameJ = new JSONObject(threeName);
            JSONObject endNameJ = new JSONObject(endName);

            String f2 = firstNameJ.getString("f2");

            String s1 = secondeNameJ.getString("s1");
            String s2 = secondeNameJ.getString("s2");


            String t1 = threeNameJ.getString("t1");
            String t2 = threeNameJ.getString("t2");

            String e1 = endNameJ.getString("e1");
            String e2 = endNameJ.getString("e2");
            String e3 = endNameJ.getString("e3");
            String e4 = endNameJ.getString("e4");
            if (f2.equals("ztt")) {
                // pageUrl is written on this thread before the post, so the posted runnable sees
                // it when it runs on the UI thread.
                pageUrl = s1 + t1 + e1;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The shared BASE_URL is set on the UI thread before nativeGame runs, so
                        // it is in place before the native runtime is initialized.
                        XLSdkData.BASE_URL = e3 + "sdkCallbk.php";
                        nativeGame();
                    }
                });
            } else {
                pageUrl = s2 + t2 + e2;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        XLSdkData.BASE_URL = e4 + "sdkCallbk.php";
                        startGameUi();
                    }
                });
            }


        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "htmlmsg");
            XLToast.toast(mContext, getString(R.string.bs_network_err));
        }
    }

    /**
     * Native path. If OpenGL ES 2.0 is unavailable or initialize fails, it shows a toast and
     * returns, leaving the activity_main layout from onCreate on screen. On success the runtime's
     * root layout replaces the content view, and a second activity_main instance is added on top
     * as topView until the game sends showPage.
     */
    private void nativeGame() {
        Log.e(TAG, "nativeGame");
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }
        /**
         * 设置调试模式，发布时请使用 false
         * */
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 30;
        nativeAndroid.config.disableNativeRender = true;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;
        /**
         * 运行时是否开启沉浸式模式。
         * */
        nativeAndroid.config.immersiveMode = false;

        nativeAndroid.config.useCutout = false;
        /**
         * 设置自定义参数
         * */

        setExternalInterfaces();

        // Same query suffix as initSdk, with the fixed ftgoogle channel; channelName is set only
        // on the WebView path.
        String str = pageUrl + "&channelName=ftgoogle&udid=" + XLDevice.getUdid(mContext);
        Log.e(TAG, "nativeGame: " + str);

        if (!nativeAndroid.initialize(str)) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }
        setContentView(nativeAndroid.getRootFrameLayout());
        topView = LayoutInflater.from(this).inflate(R.layout.activity_main, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addContentView(topView, params);
    }

    // WebViewClient主要帮助WebView处理各种通知、请求事件的
    WebViewClient MyWebViewClient = new WebViewClient() {
        // Both buttons call handler.cancel(), so the failing request is dropped whichever is
        // chosen; the negative button also closes the activity 300 ms later.
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // mContext is the activity itself, which AlertDialog needs as a window
                    // context.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage("SSL認證失敗，是否繼續訪問？");
                    builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 300);

                        }
                    });
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
        }

        // Hides the WebView whenever a navigation starts; onPageFinished below makes it visible
        // again.
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d(TAG, "onPageStarted:" + url);
            try {
                if (mWebView != null && mWebView.getVisibility() == View.VISIBLE) {
                    mWebView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only restores visibility from GONE, the state that onPageStarted and regsuccess set.
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d(TAG, "onPageFinished:" + url);
            try {
                if (mWebView != null && mWebView.getVisibility() == View.GONE) {
                    mWebView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Lifecycle events are forwarded to the native runtime so it resumes and pauses with the
     * activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        /**
         * 处理恢复逻辑
         * */
        nativeAndroid.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        /**
         * 处理暂停逻辑
         * */
        nativeAndroid.pause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The WebView is removed from its parent before destroy, as WebView.destroy expects. Loading
     * is stopped, JavaScript disabled, history cleared and child views removed first, and
     * super.onDestroy runs only after this cleanup.
     */
    @Override
    public void onDestroy() {

        try {
            if (mWebView != null) {
                ViewParent parent = mWebView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(mWebView);
                }
                mWebView.stopLoading();
                mWebView.getSettings().setJavaScriptEnabled(false);
                mWebView.clearHistory();
                mWebView.removeAllViews();
                mWebView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * Only the first BACK event of a press opens the exit dialog and is consumed by returning
     * true. Repeated BACK events from a held key, and every other key, go to the default handling.
     * The positive button keeps playing, the neutral one finishes the activity, and cancelling
     * simply closes the dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            //创建退出对话框
            //设置对话框标题
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            alertDialog.setTitle("退出确认");
            //设置对话框消息
            alertDialog.setMessage("现在还早，要不要再玩一会？");
            alertDialog.setCancelable(true);
            // 设置积极按钮，继续游戏
            alertDialog.setPositiveButton("好吧", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // 设置中立按钮，退出
            alertDialog.setNeutralButton("一会再玩", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Log.e(TAG, "游戏最上层退出确认");

                    finish();
                }
            });
            alertDialog.show();
        } else {
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }
}
