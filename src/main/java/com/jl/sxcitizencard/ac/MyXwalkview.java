/*
 * Plays the same role as MyWebview but on a Crosswalk XWalkView. It reads the URL and RETURN
 * extras, exposes MyXWalkViewJS as "android" and loads the page. It reuses MyWebview's static
 * photo upload with an XWalkView reload. Back handling and recharge mirror MyWebview but reopen
 * this class, and onDestroy releases the view.
 */
package com.jl.sxcitizencard.ac;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jl.sxcitizencard.MainActivity;
import com.jl.sxcitizencard.R;
import com.jl.sxcitizencard.base.BaseActivity;
import com.jl.sxcitizencard.util.MyXWalkViewJS;
import com.jl.sxcitizencard.util.StateValue;
import com.jl.sxcitizencard.util.UrlUtils;

import org.xwalk.core.XWalkView;

/**
 * 低版本系统用XWalkView加载H5页面
 */
public class MyXwalkview extends BaseActivity {
    private XWalkView xWalkView;
    private String url;
    private String returnFlag;

    @Override
    public int bindLayout() {
        return R.layout.ac_xwalkview;
    }

    @Override
    public void initView(View view) {
        xWalkView = $(R.id.xwalkview);
    }

    @Override
    public void initParms(Bundle parms) {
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
        xWalkView.addJavascriptInterface(new MyXWalkViewJS(this, xWalkView, this), "android");
        // The null second argument makes load fetch the URL rather than render supplied content.
        xWalkView.load(url, null);
    }

    public void recharge(String kmh, String gacode, String czbz) {
        StateValue.kmh = kmh;
        // Reopens MyXwalkview, not MyWebview, so the order page stays on the same engine as the
        // page that asked for it.
        Intent intent = new Intent(this, MyXwalkview.class);
        intent.putExtra("URL", UrlUtils.shishidingdan + "?kmh=" + kmh + "&gacode=" + gacode + "&czbz=" + czbz);
        startActivity(intent);
    }

    public void updateP(String path) {
        MyWebview.updatePhoto(this, path, new Runnable() {
            @Override
            public void run() {
                // Runs only after the upload answered with status "0".
                xWalkView.reload(0);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if ("0".equals(returnFlag)) {
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the XWalkView's resources before the activity runs its own teardown.
        xWalkView.onDestroy();
        super.onDestroy();
    }
}
