/*
 * Hosts an H5 page in a WebView, taking its URL and a return flag from the intent extras. It
 * exposes MyWebViewJS to the page's scripts under the name "android". The public recharge and
 * updateP are the native entry points: recharge opens another instance of this activity on the
 * real-time order page, and updateP uploads a photo and reloads the page once the upload succeeds.
 * updatePhoto is static so that MyXwalkview can reuse the same upload with its own reload step.
 */
package com.jl.sxcitizencard.ac;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.jl.sxcitizencard.MainActivity;
import com.jl.sxcitizencard.R;
import com.jl.sxcitizencard.base.BaseActivity;
import com.jl.sxcitizencard.util.ConnectionCore;
import com.jl.sxcitizencard.util.IVOData;
import com.jl.sxcitizencard.util.ImageUtils;
import com.jl.sxcitizencard.util.MyWebViewJS;
import com.jl.sxcitizencard.util.StateValue;
import com.jl.sxcitizencard.util.UrlUtils;
import com.jl.sxcitizencard.util.UserManegment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载H5页面, 页面通过MyWebViewJS调用原生方法
 */
public class MyWebview extends BaseActivity {
    private WebView webView;
    private String url;
    /**"0"表示申领提交后打开, 返回时回到首页*/
    private String returnFlag;

    @Override
    public int bindLayout() {
        return R.layout.ac_webview;
    }

    @Override
    public void initView(View view) {
        webView = $(R.id.webview);
    }

    @Override
    public void initParms(Bundle parms) {
        // A missing key leaves the field null, and a null returnFlag falls through to the default
        // back behaviour.
        if (parms != null) {
            url = parms.getString("URL");
            returnFlag = parms.getString("RETURN");
        }
    }

    @Override
    public void setListener() {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void doBusiness(Context mContext) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Setting any WebViewClient keeps link navigation inside this WebView rather than handing
        // it to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        // Registered before loadUrl, so the "android" object already exists when the page's
        // scripts first run.
        webView.addJavascriptInterface(new MyWebViewJS(this, webView, this), "android");
        webView.loadUrl(url);
    }

    /**充值: 打开实时订单页面*/
    public void recharge(String kmh, String gacode, String czbz) {
        // The card number is also kept in the static StateValue.kmh for later screens. The query
        // is plain concatenation: kmh A1, gacode B2 and czbz 1 give shishidingdan +
        // "?kmh=A1&gacode=B2&czbz=1".
        StateValue.kmh = kmh;
        Intent intent = new Intent(this, MyWebview.class);
        intent.putExtra("URL", UrlUtils.shishidingdan + "?kmh=" + kmh + "&gacode=" + gacode + "&czbz=" + czbz);
        startActivity(intent);
    }

    public void updateP(String path) {
        updatePhoto(this, path, new Runnable() {
            @Override
            public void run() {
                webView.reload();
            }
        });
    }

    /**
     * 上传照片, 成功后刷新页面
     */
    static void updatePhoto(final Context context, String path, final Runnable reload) {
        // Id number, name and token are read fresh from the saved login, not from StateValue, so
        // they reflect what UserManegment last persisted; any key that was never saved arrives as
        // an empty string.
        Map<String, String> params = new HashMap<String, String>();
        params.put("zjlx", "01");
        params.put("zjhm", UserManegment.getInstance().getLoginInfo(context).getZjhm());
        params.put("xm", UserManegment.getInstance().getLoginInfo(context).getXm());
        params.put("img", ImageUtils.bitmapToString(path));
        params.put("access_token", UserManegment.getInstance().getLoginInfo(context).getAccess_token());
        new ConnectionCore().request(context, UrlUtils.upPictureAction, params, new IVOData() {
            @Override
            public boolean run(String resultStr) {
                try {
                    JSONObject result = new JSONObject(resultStr).getJSONObject("result");
                    // Only status "0" under result counts as success and triggers the caller's
                    // reload. Any other status shows the server's error_msg, and a malformed body
                    // shows the exception message.
                    if ("0".equals(result.getString("status"))) {
                        Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();
                        reload.run();
                    } else {
                        Toast.makeText(context, result.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(context, "接口没走通！" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                return false;
            }

            @Override
            public boolean Error(String error) {
                Toast.makeText(context, "出错了！" + error, Toast.LENGTH_SHORT).show();
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With returnFlag "0" the back key brings up MainActivity with CLEAR_TOP, which drops the
        // activities stacked above an existing MainActivity, and finishes this page. Any other
        // value, including null, keeps the default back behaviour.
        if ("0".equals(returnFlag)) {
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
