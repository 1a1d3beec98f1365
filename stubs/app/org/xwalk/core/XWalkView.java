// Stand-in written for this project; replaces Crosswalk's org.xwalk.core.XWalkView.
// Not the original library: a plain FrameLayout over one android.webkit.WebView.
package org.xwalk.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class XWalkView extends FrameLayout {

    private final WebView webView;

    public XWalkView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Ignores content and loads url; Crosswalk loads content when given.
     */
    public void load(String url, String content) {
        webView.loadUrl(url);
    }

    /**
     * Ignores mode, unlike Crosswalk's cache-ignoring reload mode.
     */
    public void reload(int mode) {
        webView.reload();
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public void onDestroy() {
        webView.destroy();
    }
}
