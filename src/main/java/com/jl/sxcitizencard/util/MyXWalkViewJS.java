/*
 * Does the same bridging as the WebView class, but for a Crosswalk XWalkView, whose methods carry
 * Crosswalk's own JavascriptInterface annotation. Page scripts call it to show dialogs, read and
 * save the user's details through UserManegment, close the page, and pass recharge and photo
 * requests to the MyXwalkview activity. Calls arrive off the main thread, so dialog work is posted
 * to the main looper. updateToken logs in again through ConnectionCore; DataGetesr stores the new
 * token in StateValue and UserManegment, then reloads xWalkView.
 */
package com.jl.sxcitizencard.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.jl.sxcitizencard.ac.MyXwalkview;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkView;

public class MyXWalkViewJS {
    private Context context;
    private XWalkView xWalkView;
    /**
     * Public, unlike the other fields. It is set by the three-argument constructor or by
     * finishThisPage, and recharge and updatePhoto need it non-null.
     */
    public  MyXwalkview myXwalkviewAc;



    /**
     * Leaves xWalkView and myXwalkviewAc null; recharge, updatePhoto and the reload after a token
     * refresh all dereference them.
     */
    public MyXWalkViewJS(Context context) {
        this.context = context;
    }
    public MyXWalkViewJS(Context context,XWalkView xWalkView,MyXwalkview myXwalkviewAc) {
        this.context = context;
        this.myXwalkviewAc=myXwalkviewAc;
        this.xWalkView=xWalkView;
    }






    @JavascriptInterface
    public void showToast(final String toast) {
        // 网页的调用不在主线程, 对话框要在主线程创建和显示
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                IosDialogUtil.clickOnlyOk(context, toast);
            }
        });
    }

    @JavascriptInterface
    public void finishThisPage() {
        // Requires context to be the MyXwalkview activity itself; the cast throws otherwise.
        myXwalkviewAc=(MyXwalkview) context;
        myXwalkviewAc.finish();
    }

    @JavascriptInterface
    public String getICNumber() {
        Log.e("gg","获取身份证号"+ UserManegment.getInstance().getLoginInfo(context).getZjhm());
        return UserManegment.getInstance().getLoginInfo(context).getZjhm();
    }
    @JavascriptInterface
    public String getName() {
        Log.e("gg","获取姓名"+UserManegment.getInstance().getLoginInfo(context).getXm());
        return UserManegment.getInstance().getLoginInfo(context).getXm();
    }
    @JavascriptInterface
    public String getUserId() {
        Log.e("gg","获取UserId"+UserManegment.getInstance().getLoginInfo(context).getUserid());
        return UserManegment.getInstance().getLoginInfo(context).getUserid();
    }
    @JavascriptInterface
    public String getdAccess_token() {
        Log.e("gg","获取UserId");
        return UserManegment.getInstance().getLoginInfo(context).getAccess_token();
    }
    @JavascriptInterface
    public String getPhoneNumber() {
        return UserManegment.getInstance().getLoginInfo(context).getPhoneNumber();
    }


    @JavascriptInterface
    public void saveUserICNumberAndName( String number, String name) {
        UserManegment.getInstance().saveICNumberAndName(context,number,name);
    }
    @JavascriptInterface
    public void showLoading(final String tips) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A loading dialog still showing is dismissed by clickLoading before this one
                // replaces it.
                IosDialogUtil.clickLoading(context,tips);
            }
        });
    }

    @JavascriptInterface
    public void showLoading() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                IosDialogUtil.clickLoading(context);
            }
        });
    }

    @JavascriptInterface
    public void closeLoading() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Posted to the same main-thread queue as the show calls, so a close that follows
                // a show runs after it.
                IosDialogUtil.closeLoding();
            }
        });
    }


    @JavascriptInterface
    public void recharge(String kmh,String gacode,String czbz) {
        myXwalkviewAc.recharge(kmh,gacode,czbz);
    }


    @JavascriptInterface
    public void updateToken() {
         msgConnectNet();
    }


    /**重新登录以刷新token*/
    private void msgConnectNet() {
        ConnectionCore connectionCore = new ConnectionCore();
        Map<String, String> msgMap = new HashMap<>();
        // Credentials held in StateValue win once PASSWORD differs from the "default" marker;
        // otherwise the phone number and password stored with the login info are sent.
        if(!"default".equals(StateValue.PASSWORD)) {

            msgMap.put("mobile_num", StateValue.PHONENUMBER);
            msgMap.put("password", StateValue.PASSWORD);

        }else{
            msgMap.put("mobile_num", UserManegment.getInstance().getLoginInfo(context).getPhoneNumber());
            msgMap.put("password", UserManegment.getInstance().getLoginInfo(context).getPassword());
        }
        // The reply goes to DataGetesr; nothing here waits for it.
        connectionCore.request(context, UrlUtils.loginAction, msgMap, new DataGetesr());
    }


    @JavascriptInterface
    public void updatePhoto(String path) {
        myXwalkviewAc.updateP(path);
    }




    class DataGetesr implements IVOData {
        @Override
        public boolean run(String json) {
            try {
                JSONObject object = new JSONObject(json);
                // getString turns a boolean into its text, so both a JSON true and the string
                // "true" match.
                if ("true".equals(object.getString("success"))) {
                    JSONObject result = object.getJSONObject("result");

                    if ("0".equals(result.getString("status"))) {
                        JSONObject data=result.getJSONObject("data");
                        String userId = "";
                        String access_token = "";
                        String zjhm = "";
                        String xm = "";
                        if (data.has("userid")) {
                            userId=data.getString("userid");
                        }
                        // getString throws when access_token is missing, so such a reply ends in
                        // the catch and its toast rather than storing an empty token.
                        if (data.getString("access_token") != null) {
                            access_token=data.getString("access_token");
                        }
                        if (data.has("zjhm")) {
                            zjhm=data.getString("zjhm");
                        }
                        if (data.has("xm")) {
                            xm=data.getString("xm");
                        }
                        StateValue.TOKEN=access_token;
                        UserManegment.getInstance().saveToken(context,access_token);
                        // The reload follows both token writes, so the page restarts with the new
                        // token in place.
                        xWalkView.reload(0);




                    } else {
                            // A non-zero status shows the server's error_msg text.
                            Toast.makeText(context, result.getString("error_msg"), Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(context, "接口没走通！", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(context, "接口没走通！"+e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            return false;
        }

        @Override
        public boolean Error(String json) {
            Toast.makeText(context, "出错了！" + json, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

}
