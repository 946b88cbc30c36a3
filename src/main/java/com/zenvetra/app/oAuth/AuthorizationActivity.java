/*
 * Runs an OAuth authorization-code login in a WebView and stores the token data that results.
 * onCreate loads the authorize page, and each time a page finishes, onPageFinished looks for
 * "code=" in the current URL. It stores what follows in the MyApplication singleton and starts the
 * worker thread, at most once. If tokenIsExist is set, the worker refreshes the session key and
 * saves the logged-in user's id to the "PARAM" preferences. Otherwise it posts the code to the
 * token endpoint and saves access_token, expires_in and refresh_token to MyApplication.tokenMap
 * and to the "oauth" preferences.
 */
package com.zenvetra.app.oAuth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvetra.app.R;
import com.zenvetra.app.utile.Tools;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import renren.API.users.Users;
import renren.Util.JsonParse;
import renren.app.MyApplication;

public class AuthorizationActivity extends Activity {
    WebView webview;
    String url1 = "";

    /**
     * Connection objects used only by the worker thread.
     */
    URL url = null;
    HttpURLConnection mHttpURLConnection = null;
    OutputStream out = null;
    InputStream in = null;
    /**
     * Built once with the Activity; a Thread can be started only once, so onPageFinished starts it
     * only while its state is NEW.
     */
    Thread thread = new Thread(new Runnable() {

        public void run() {

            if (MyApplication.getInstance().tokenIsExist) {
                // 获取session_key
                Tools.getSession_key();
                Users u = new Users();
                String line = u.getLoggedInUser();
                JsonParse jp = new JsonParse();
                // 获取UserID
                final String UserID = jp.ParseUserID(line);

                // Posts the preference write to the main thread through a Handler bound to the
                // main Looper.
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(new Runnable() {
                    public void run() {
                        SharedPreferences preferences = getSharedPreferences(
                                "PARAM", MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("Renren_UserId", UserID);
                        editor.commit();
                    }
                });
            }

            // The flag is read again after the first branch, so its value at this point decides
            // whether the token exchange runs.
            if (!MyApplication.getInstance().tokenIsExist) {// token不存在
                try {
                    url = new URL("https://graph.renren.com/oauth/token?");
                    mHttpURLConnection = (HttpURLConnection) url
                            .openConnection();

                    mHttpURLConnection.setDoInput(true);
                    // setDoOutput(true) makes HttpURLConnection send a POST, with the form body
                    // written below.
                    mHttpURLConnection.setDoOutput(true);

                    String grant_type = "grant_type=authorization_code";
                    String code = "&code=" + MyApplication.getInstance().code;
                    String client_id = "&client_id=YOUR_RENREN_CLIENT_ID";
                    String client_secret = "&client_secret=YOUR_RENREN_CLIENT_SECRET";
                    String redirect_uri = "&redirect_uri=http://graph.renren.com/oauth/login_success.html";
                    out = mHttpURLConnection.getOutputStream();
                    // The body is the five parameters joined in order, each after the first
                    // starting with &, beginning grant_type=authorization_code&code=<code>.
                    out.write((grant_type + code + client_id + client_secret + redirect_uri)
                            .getBytes());
                    out.flush();

                    in = mHttpURLConnection.getInputStream();

                    // Parsing is reached only when the server answers without an error status;
                    // otherwise getInputStream throws, and the catch only prints the trace,
                    // leaving the stored token data unchanged.
                    JsonParse parse = new JsonParse();
                    Map<String, String> map = parse.TokenparseJson(in);
                    // The token map is shared through the singleton and also saved to preferences
                    // below.
                    MyApplication.getInstance().tokenMap = map;

                    // 存储accesstoken信息,模式为私有
                    SharedPreferences preferences = getSharedPreferences(
                            "oauth", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("access_token", map.get("access_token"));
                    editor.putString("expires_in", map.get("expires_in"));
                    editor.putString("refresh_token", map.get("refresh_token"));
                    editor.commit();

                    // 初始化session_key
                    Tools.getSession_key();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    });

    /** Called when the activity is first created. */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authorizationactivity);

        // 获取webview对象
        webview = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webview.getSettings();
        // 支持JS
        webSettings.setJavaScriptEnabled(true);
        // 支持缩放
        webSettings.setBuiltInZoomControls(true);

        // 设置WebViewClient
        webview.setWebViewClient(new WebViewClient() {
            // Loads every link in this same WebView, so the redirect that carries the code stays
            // where onPageFinished can read it.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。 
                view.loadUrl(url);
                return true;
            }

            public void onReceivedSslError(WebView view,
                                           android.webkit.SslErrorHandler handler, SslError error) {
                // 证书无效时不继续加载
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Reads the WebView's current URL rather than the callback's url argument.
                url1 = webview.getUrl();
                if (url1 != null) {
                    if (url1.contains("code=")) {
                        // For a URL ending in ?code=abc123, the substring starts 5 characters
                        // after the index of "code=" and runs to the end, giving abc123; any
                        // parameters after it are kept too.
                        String tString = url1.substring(
                                url1.indexOf("code=") + 5, url1.length());
                        MyApplication.getInstance().code = tString;

                        // An empty code, as when the URL ends in "code=", doesn't start the
                        // thread; the NEW check prevents a second start when later pages finish.
                        if (!MyApplication.getInstance().code.isEmpty()
                                && thread.getState() == Thread.State.NEW) {
                            thread.start();
                        }
                    }
                }
                super.onPageFinished(view, url);
            }
        });

        // 获取授权
        String url = "https://graph.renren.com/oauth/authorize?client_id=YOUR_RENREN_CLIENT_ID&response_type=code&redirect_uri=http://graph.renren.com/oauth/login_success.html";
        // In the authorization-code flow, the server redirects to redirect_uri with the code
        // appended, and onPageFinished reads it from there.
        webview.loadUrl(url);
    }
}
