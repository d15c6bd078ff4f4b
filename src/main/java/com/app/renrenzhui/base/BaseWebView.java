/*
 * WebView subclass that configures itself in every constructor. It enables JavaScript, DOM and
 * database storage, and cookies, sets up an app cache under private app directories, picks a cache
 * mode from connectivity and extends the user agent. On API 17 and up it registers itself as a
 * JavaScript bridge. A page can then call jsInterface with a JSON string, which is parsed into a
 * JsClickInfo and passed to the listener set with setJSClickListener.
 */
package com.app.renrenzhui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.app.renrenzhui.bean.JsClickInfo;
import com.app.renrenzhui.f.JsClickListener;
import com.app.renrenzhui.utils.NetworkUtils;
import com.google.gson.Gson;

public class BaseWebView extends WebView {

    /**
     * Context passed to the constructor; the storage directories are resolved through its
     * application context.
     */
    private Context context;

    /**
     * Must be set before a page calls jsInterface with parseable data, because it is used without
     * a null check.
     */
    private JsClickListener jsClickListener;

    public void setJSClickListener(JsClickListener jsClickListener) {
        this.jsClickListener = jsClickListener;
    }

    public BaseWebView(Context context) {
        super(context);
        this.context = context;
        initializeOptions();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initializeOptions();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initializeOptions();
    }

    /**
     * 改写WebView的配置
     */
    @SuppressLint("JavascriptInterface")
    public void initializeOptions() {

        WebSettings settings = this.getSettings();
        settings.setPluginState(WebSettings.PluginState.ON);

        settings.setJavaScriptEnabled(true);// 支持javascript
        settings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新的浏览器窗口
        settings.setLoadsImagesAutomatically(true); // 支持自动加载图片

        settings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放
        settings.setLoadWithOverviewMode(false);
        settings.setSaveFormData(true);
        settings.setSavePassword(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        // The marker is appended with no separator, so the stock string simply gains it at its
        // end.
        String userAgent = settings.getUserAgentString();
        userAgent += "rrz";
        settings.setUserAgentString(userAgent);
        settings.setSupportZoom(false);// 不支持缩放
        settings.setBuiltInZoomControls(false);// 不显示内置缩放按钮
        settings.setSupportMultipleWindows(true);// 支持多窗口

        // WebView拖动窗口时不显示滚动条
        this.setScrollbarFadingEnabled(true);
        // 滚动条风格，为0指滚动条不占用空间，直接覆盖在网页上
        this.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // 性能优化，开启缓存

        this.setDrawingCacheEnabled(true);

        // 开启 Cookie 的支持
        CookieManager.getInstance().setAcceptCookie(true);
        settings.setDomStorageEnabled(true);

        //具有 内置数据库存储API
        settings.setDatabaseEnabled(true);
        // 设置数据库路径
        String database = context.getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setDatabasePath(database);

        // 1024 * 1024 * 100 = 104,857,600 bytes.
        settings.setAppCacheMaxSize(1024 * 1024 * 100);// 设置缓冲大小为100M
        settings.setAppCacheEnabled(true);

        settings.setAllowFileAccess(true);

        // Connectivity is checked only once, here at construction. A view built while offline
        // keeps the cache-first mode even after the network returns.
        if (NetworkUtils.isNetworkAvailable(context)) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            // LOAD_DEFAULT: 根据cache-control决定是否从网络上取数据。
            // LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
            // LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
            // LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache,都使用缓存中的数据。
        } else {
            // 优先使用缓存:
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        String appCacheDir = context.getApplicationContext()
                .getDir("cache", Context.MODE_PRIVATE).getPath();
        if (appCacheDir != null) {
            settings.setAppCachePath(appCacheDir);
        }
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH); // 设置渲染优先级
        // Below 4.2 a script can reach any public method of an added object through reflection
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Scripts reach this object under the name "JavascriptInterface", and only methods
            // marked @JavascriptInterface are exposed. On API levels below 17 no bridge is added,
            // so pages there see no such object.
            addJavascriptInterface(this, "JavascriptInterface");
        }
    }

    @JavascriptInterface
    public void jsInterface(String params) {
        Gson gson = new Gson();
        JsClickInfo jsc = gson.fromJson(params, JsClickInfo.class);
        if (jsc != null) {
            jsc.init();
            jsClickListener.onJSClick(jsc);
        }
    }

}
