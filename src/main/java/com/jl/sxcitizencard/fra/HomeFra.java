/*
 * Home tab fragment showing a grid of service icons and two news rows, all routed through onClick.
 * Depending on the view id, a tap switches MainActivity to a service section by code, shows a
 * notice, opens a web page, or starts the apply flow. Web pages and the apply flow first pass a
 * gate: the user must be logged in, either in the StateValue flags or in UserManegment's stored
 * state, and must have a bound zjhm. The apply flow sends a Volley query to UrlUtils.queryAction
 * and then opens ApplyAc or a web page. A reply status of "9998" instead sends a fresh login whose
 * success saves the new token and restarts MainActivity.
 */
package com.jl.sxcitizencard.fra;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jl.sxcitizencard.MainActivity;
import com.jl.sxcitizencard.R;
import com.jl.sxcitizencard.ac.ApplyAc;
import com.jl.sxcitizencard.ac.LoginAc;
import com.jl.sxcitizencard.ac.MyWebview;
import com.jl.sxcitizencard.ac.MyXwalkview;
import com.jl.sxcitizencard.base.BaseFragment;
import com.jl.sxcitizencard.bean.UserInfo;
import com.jl.sxcitizencard.util.CommondMethod;
import com.jl.sxcitizencard.util.ConnectionCore;
import com.jl.sxcitizencard.util.IVOData;
import com.jl.sxcitizencard.util.IosDialogUtil;
import com.jl.sxcitizencard.util.StateValue;
import com.jl.sxcitizencard.util.UrlUtils;
import com.jl.sxcitizencard.util.UserManegment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFra extends BaseFragment implements View.OnClickListener {
    /**
     * Host activity, cast in initParms; onClick uses it to switch service sections through
     * setService.
     */
    private MainActivity mainActivity;
    private String zjlx="";
    private String idNumber;
    private ImageView applyImg;               //申领
    private ImageView rechargeImg;              //充值
    private ImageView selectImg;                  //查询
    private ImageView kabaoImg;                  //卡宝
    private ImageView citizenCardServiceImg;      //居民卡服务
    private ImageView societyService;           //社保服务
    private ImageView labor;                    //劳动就业
    private ImageView employService;            //就业服务
    private ImageView family;                   //家庭
    private ImageView party;                    //党员
    private ImageView benefitService;           //公共福利
    private ImageView more;                      //更多
    private LinearLayout news1;
    private LinearLayout news2;


    @Override
    protected void initView() {
        // Each view found here registers this fragment as its click listener, so every tap reaches
        // onClick, which dispatches on the view id.
        applyImg = $(R.id.home_apply_img);
        applyImg.setOnClickListener(this);

        kabaoImg = $(R.id.home_kabao);
        kabaoImg.setOnClickListener(this);

        rechargeImg = $(R.id.home_recharge_img);
        rechargeImg.setOnClickListener(this);

        selectImg = $(R.id.home_select_img);
        selectImg.setOnClickListener(this);

        citizenCardServiceImg = $(R.id.home_citizen_card_service);
        citizenCardServiceImg.setOnClickListener(this);

        societyService = $(R.id.home_society_service);
        societyService.setOnClickListener(this);

        labor = $(R.id.home_labor);
        labor.setOnClickListener(this);

        employService = $(R.id.home_employ);
        employService.setOnClickListener(this);

        family = $(R.id.home_family);
        family.setOnClickListener(this);

        party = $(R.id.home_party_member);
        party.setOnClickListener(this);

        benefitService = $(R.id.home_benefit);
        benefitService.setOnClickListener(this);

        more = $(R.id.home_more);
        more.setOnClickListener(this);

        news1 = $(R.id.home_news1);
        news1.setOnClickListener(this);

        news2 = $(R.id.home_news2);
        news2.setOnClickListener(this);

    }

    @Override
    public void initParms() {
        // The cast assumes MainActivity is the host; any other host activity throws
        // ClassCastException here.
        mainActivity = (MainActivity) getActivity();
    }

    @Override
    public int bindLayout() {
        return R.layout.fra_home;
    }

    @Override
    public void doBusiness() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_apply_img:           //申领
                clickApply();
                break;
            case R.id.home_kabao:               //金市金融卡的充值(卡宝)
                // The kabao icon and the recharge icon both open the same UrlUtils.kabao page
                // through the login gate.
                clickOthers(UrlUtils.kabao);
                break;
            case R.id.home_recharge_img:               //金市金融卡的充值(卡宝)
                clickOthers(UrlUtils.kabao);
                break;
            case R.id.home_select_img:               //账户信息查询
                clickOthers(UrlUtils.zhanghuxinxichaxun);
                break;
            case R.id.home_citizen_card_service:              //服务
                // These icons open no page themselves; they pass a section code from "1" to "4" to
                // MainActivity.setService, and home_more reuses code "1".
                mainActivity.setService("1");
                break;
            case R.id.home_society_service:                //社保
                mainActivity.setService("2");
                break;
            case R.id.home_labor:                  //劳动保障
                mainActivity.setService("3");
                break;
            case R.id.home_employ:                 //就业服务
                mainActivity.setService("4");
                break;
            case R.id.home_party_member:                 //党员中心
                // The stored zjhm is appended directly to UrlUtils.dangyuanjiaofei, and the
                // address is built before clickOthers runs its login checks.
                clickOthers(UrlUtils.dangyuanjiaofei+UserManegment.getInstance().getLoginInfo(mContext).getZjhm());
                break;
            case R.id.home_family:                 //    妇女儿童
                clickOthers(UrlUtils.linianzhanghugongji);
                break;
            case R.id.home_benefit:
                // This entry only shows a long toast and opens nothing.
                Toast.makeText(mContext,"即将开放...",Toast.LENGTH_LONG).show();
                break;
            case R.id.home_more:                   //居民卡服务
                mainActivity.setService("1");
                break;
            case R.id.home_news1:
                // Both news rows open the same UrlUtils.wenzhang page directly, without the login
                // gate.
                goToH5(UrlUtils.wenzhang);
                break;
            case R.id.home_news2:
                goToH5(UrlUtils.wenzhang);
                break;
        }
    }

    /**
     * 点击申领之外的操作进行的逻辑判断
     *
     * @param url
     */
    private void clickOthers(String url) {
        // The in-memory StateValue.ISLOGIN flag is checked first. With it set, a
        // StateValue.ICNUMBER other than the "default" marker is enough to proceed; otherwise the
        // stored zjhm must be non-empty.
        if (StateValue.ISLOGIN) {
            if (!"default".equals(StateValue.ICNUMBER)) {
                goToH5(url);
            } else {
                if (!UserManegment.getInstance().getLoginInfo(mContext).getZjhm().isEmpty()) {
                    goToH5(url);
                } else {
                    Toast.makeText(mContext,"进行该操作前请在我的界面进行人员绑定!",Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // If the flag is not set, UserManegment's persisted login state decides. A logged-in
            // user with an empty zjhm gets a toast asking them to bind a person on the Mine
            // screen.
            if(UserManegment.getInstance().isLogin(mContext)){
                if(!UserManegment.getInstance().getLoginInfo(mContext).getZjhm().isEmpty()){
                    goToH5(url);
                }else {
                    Toast.makeText(mContext,"进行该操作前请在我的界面进行人员绑定!",Toast.LENGTH_LONG).show();
                }
            }else {
                // With no login in either source, LoginAc is started and this method does not open
                // the requested page afterwards.
                startActivity(new Intent(mContext, LoginAc.class));
            }
        }
    }

    /**
     * Intent方面跳转H5
     *
     * @param url
     */
    private void goToH5(String url) {
        // When isAndroidSDKVersionBigger19 returns true, MyWebview is started, otherwise
        // MyXwalkview. Both receive the address under the extra key "URL".
        if (CommondMethod.isAndroidSDKVersionBigger19()) {
            Intent intent = new Intent(mContext, MyWebview.class);
            intent.putExtra("URL",url);
            startActivity(intent);
        } else {
            Intent intent = new Intent(mContext,MyXwalkview.class);
            intent.putExtra("URL",url);
            startActivity(intent);
        }

    }

    private void clickApply(){
        // Uses the same gate as clickOthers, but on success it shows a loading dialog and calls
        // getStr, and the binding prompt appears as a dialog rather than a toast. The loading
        // dialog is closed by getStr's response or error listener.
        if (StateValue.ISLOGIN) {
            if (!"default".equals(StateValue.ICNUMBER)) {
                IosDialogUtil.clickLoading(mContext, "正在查询,请稍后...");
                try {
                    getStr();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                if (!UserManegment.getInstance().getLoginInfo(mContext).getZjhm().isEmpty()) {
                    IosDialogUtil.clickLoading(mContext, "正在查询,请稍后...");
                    try {
                        getStr();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    IosDialogUtil.clickOnlyOk(mContext,"进行该操作前请在我的界面进行人员绑定!");
                }
            }
        } else {
            if(UserManegment.getInstance().isLogin(mContext)){
                if(!UserManegment.getInstance().getLoginInfo(mContext).getZjhm().isEmpty()){
                    IosDialogUtil.clickLoading(mContext, "正在查询,请稍后...");
                    try {
                        getStr();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }else {
                    IosDialogUtil.clickOnlyOk(mContext,"进行该操作前请在我的界面进行人员绑定!");
                }
            }else {
                startActivity(new Intent(mContext, LoginAc.class));
            }
        }
    }

    @Override
    public void onResume() {
        // Marks homeRB as checked in the host's bottom bar each time this tab becomes visible.
        MainActivity mainActivity=(MainActivity)getActivity();
        mainActivity.homeRB.setChecked(true);
        mainActivity.setAllBottomBar(mainActivity.homeRB);
        super.onResume();
    }

    /**
     * 拼接查询链接并查询人员信息
     *
     * @throws UnsupportedEncodingException
     */
    private void getStr() throws UnsupportedEncodingException {
        RequestQueue queue = ConnectionCore.getQueue(mContext);
        // Only xm is percent-encoded as UTF-8, so non-ASCII characters in the name stay intact in
        // the query string.
        String xm = URLEncoder.encode(UserManegment.getInstance().getLoginInfo(mContext).getXm(), "utf-8");
        String url = UrlUtils.queryAction;
        // zjlx is fixed at 01. With zjhm X, encoded name N and token T, the query becomes
        // ?zjlx=01&zjhm=X&xm=N&access_token=T.
        String ps = "?zjlx=01&zjhm=" + UserManegment.getInstance().getLoginInfo(mContext).getZjhm() + "" + "&xm=" + xm + "&access_token=" + UserManegment.getInstance().getLoginInfo(mContext).getAccess_token();


        // The request body is null, so Volley sends this JsonObjectRequest as a GET.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url + ps, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The dialog is closed first so that every outcome below, including a JSON
                        // error, leaves no loading dialog open.
                        IosDialogUtil.closeLoding();
                        try {
                            // getString throws JSONException when a key is absent, so a reply
                            // without status or error_msg goes to the catch block and shows the
                            // exception text, even on success.
                            String status = response.getString("status");
                            String error_msg = response.getString("error_msg");
                            if ("0".equals(status)) {
                                JSONObject json = response.getJSONObject("data");
                                Log.e("KKK", json.toString());
                                // Each data field is read with getString, so a single missing key
                                // aborts the whole mapping through the catch block. The token is
                                // taken from the stored login info, not from the reply.
                                UserInfo userInfo = new UserInfo();
                                userInfo.setAaa027(json.getString("aaa027"));
                                userInfo.setAab301(json.getString("aab301"));
                                userInfo.setAac058(json.getString("aac058"));
                                userInfo.setAac002(json.getString("aac002"));
                                userInfo.setAac003(json.getString("aac003"));
                                userInfo.setAac006(json.getString("aac006"));
                                userInfo.setAac004(json.getString("aac004"));
                                userInfo.setAac005(json.getString("aac005"));
                                userInfo.setAac161(json.getString("aac161"));
                                userInfo.setAae321(json.getString("aae321"));
                                userInfo.setAae005(json.getString("aae005"));
                                userInfo.setAae006(json.getString("aae006"));
                                userInfo.setAac011(json.getString("aac011"));
                                userInfo.setAae007(json.getString("aae007"));
                                userInfo.setAab001(json.getString("aab001"));
                                userInfo.setAab004(json.getString("aab004"));
                                userInfo.setAac008(json.getString("aac008"));
                                userInfo.setAae140(json.getString("aae140"));
                                userInfo.setAac066(json.getString("aac066"));
                                userInfo.setAac067(json.getString("aac067"));
                                userInfo.setAac084(json.getString("aac084"));
                                userInfo.setAac199(json.getString("aac199"));
                                userInfo.setAae008(json.getString("aae008"));
                                userInfo.setAae330(json.getString("aae330"));
                                userInfo.setAaz091(json.getString("aaz091"));
                                userInfo.setAac100(json.getString("aac100"));
                                userInfo.setToken(UserManegment.getInstance().getLoginInfo(mContext).getAccess_token());

                                // Exactly "00" in aae330 opens ApplyAc with the UserInfo under the
                                // extra "UserInfo"; any other value opens
                                // UrlUtils.gerenzhikajinduchaxun through goToH5.
                                if("00".equals(userInfo.getAae330())){
                                    Intent intent = new Intent(mContext, ApplyAc.class);
                                    intent.putExtra("UserInfo", userInfo);
                                    startActivity(intent);
                                }else {
                                    goToH5(UrlUtils.gerenzhikajinduchaxun);
                                }

                            } else if ("9998".equals(status)) {
                                // Status 9998 starts a re-login; the query itself is not sent
                                // again after the token is renewed.
                                updateToken();
                            } else {
                                // Any other status shows the server's error_msg in a dialog.
                                IosDialogUtil.clickOnlyOk(mContext, error_msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            IosDialogUtil.clickOnlyOk(mContext, e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                IosDialogUtil.closeLoding();
                Log.e("TAG", error.getMessage(), error);
                IosDialogUtil.clickOnlyOk(mContext, error.getMessage());
            }
        });
        // The timeout is StateValue.SOCKET_TIMEOUT with zero retries, so the request is sent only
        // once. Caching is off, so every tap queries the server.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(StateValue.SOCKET_TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setShouldCache(false);
        queue.add(jsonObjectRequest);
    }


    /**
     * Token过期刷新
     */
    public void updateToken() {
        msgConnectNet();
    }

    /**
     * Token过期后刷新Token网络请求
     */
    private void msgConnectNet() {
        // Credentials come from StateValue when PASSWORD is not the "default" marker, otherwise
        // from the stored login info. They are posted as mobile_num and password to
        // UrlUtils.loginAction, and DataGetesr handles the reply.
        ConnectionCore connectionCore = new ConnectionCore();
        Map<String, String> map = new HashMap<String, String>();
        if (!"default".equals(StateValue.PASSWORD)) {
            map.put("mobile_num", StateValue.PHONENUMBER);
            map.put("password", StateValue.PASSWORD);
        } else {
            map.put("mobile_num", UserManegment.getInstance().getLoginInfo(mContext).getPhoneNumber());
            map.put("password", UserManegment.getInstance().getLoginInfo(mContext).getPassword());
        }
        connectionCore.request(mContext, UrlUtils.loginAction, map, new DataGetesr());
    }

    /**
     * Login reply handler. It requires success to be "true" and result.status to be "0". It then
     * writes access_token to StateValue.TOKEN, persists it through UserManegment.saveToken, and
     * starts MainActivity.
     */
    class DataGetesr implements IVOData {

        @Override
        public boolean run(String resultStr) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(resultStr);
                String success = jsonObject.getString("success");
                if ("true".equals(success)) {
                    JSONObject result = jsonObject.getJSONObject("result");
                    String status = result.getString("status");
                    if ("0".equals(status)) {
                        JSONObject data = result.getJSONObject("data");
                        String userid = "";
                        String access_token = "";
                        String zjhm = "";
                        String xm = "";
                        if (data.getString("userid") != null) {
                            userid = data.getString("userid");
                        }
                        if (data.getString("access_token") != null) {
                            access_token = data.getString("access_token");
                        }
                        if (data.getString("zjhm") != null) {
                            zjhm = (data.getString("zjhm"));
                        }
                        if (data.getString("xm") != null) {
                            xm = (data.getString("xm"));
                        }
                        StateValue.TOKEN = access_token;
                        // 保存token
                        UserManegment.getInstance().saveToken(mContext, access_token);
                        Intent intent = new Intent(mContext, MainActivity.class);
                        mContext.startActivity(intent);
                    } else {
                        // A login status other than "0" shows the server's error_msg.
                        Toast.makeText(mContext, result.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Shown when success is anything but "true".
                    Toast.makeText(mContext, "接口没走通！", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(mContext, "接口没走通！" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            return false;
        }

        @Override
        public boolean Error(String errorObj) {
            // Request failures reported by ConnectionCore are shown as a short toast with the
            // error text.
            Toast.makeText(mContext, "出错了！" + errorObj, Toast.LENGTH_SHORT).show();
            return false;
        }

    }
}
