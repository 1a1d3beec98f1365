/*
 * Collects the second page of a card application: a form prefilled from the UserInfo passed in the
 * starting Intent, two dates from a picker, and a bank and bank site chosen from server
 * dictionaries. On start, two Volley dictionary requests load the bank list (message 1004) and the
 * "lkyhwd" site list for the user's current bank (message 1005). Their parsed lists are stored by
 * saveData, which then signals the main-thread handler. Submitting validates every field in a
 * fixed order, maps the chosen names back to codes and posts the form through ConnectionCore. A
 * status of "9998" from either endpoint starts a fresh login with stored credentials, which saves
 * the new token and opens MainActivity.
 */
package com.jl.sxcitizencard.ac;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jl.sxcitizencard.MainActivity;
import com.jl.sxcitizencard.R;
import com.jl.sxcitizencard.base.BaseActivity;
import com.jl.sxcitizencard.bean.DataBean;
import com.jl.sxcitizencard.bean.SheetItem;
import com.jl.sxcitizencard.bean.UserInfo;
import com.jl.sxcitizencard.util.CommondMethod;
import com.jl.sxcitizencard.util.ConnectionCore;
import com.jl.sxcitizencard.util.IVOData;
import com.jl.sxcitizencard.util.IosDialogUtil;
import com.jl.sxcitizencard.util.OnSheetMyItemClickListner;
import com.jl.sxcitizencard.util.StateValue;
import com.jl.sxcitizencard.util.UrlUtils;
import com.jl.sxcitizencard.util.UserManegment;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyNextAc extends BaseActivity {
    private ImageView returnImg;
    private TextView certificateDateTv, certificateExpDateTv, bankSiteTv, bankEt;
    private EditText addressEt, phoneEt, phoneNumberEt, untiesCodeEt, untiesNameEt;
    private Button nextBtn;
    private UserInfo userInfo=null;
    private String date = "";
    private List<String> bankSiteData;
    /**
     * Both lists start empty and are replaced whole by saveData, so a picker opened before its
     * request returns shows no items. Items are name/code pairs that getDataName and getDataCode
     * search in both directions.
     */
    private ArrayList<DataBean> bankBeans = new ArrayList<DataBean>(),
            lkyhwdBeans = new ArrayList<DataBean>();

    @Override
    public void initView(View view) {
        returnImg = $(R.id.apply_return2);
        certificateDateTv = $(R.id.apply_certificate_date_tv);
        certificateExpDateTv = $(R.id.apply_certificate_expiration_date_tv);
        addressEt = $(R.id.apply_address);
        phoneEt = $(R.id.apply_phone);
        phoneNumberEt = $(R.id.apply_mobile_phone_number);
        bankEt = $(R.id.apply_bank);
        bankSiteTv = $(R.id.apply_card_bank_site_tv);
        untiesCodeEt = $(R.id.apply_unites_code);
        untiesNameEt = $(R.id.apply_unites_name);
        nextBtn = $(R.id.apply_btn);
        returnImg.setFocusableInTouchMode(true);
    }

    @Override
    public void setListener() {
        returnImg.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        certificateDateTv.setOnClickListener(this);
        certificateExpDateTv.setOnClickListener(this);
        bankSiteTv.setOnClickListener(this);
        bankEt.setOnClickListener(this);
    }

    /**
     * Dispatches every click registered in setListener. Two picker sheets report a position, which
     * is used to index straight back into the list the sheet was built from.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.apply_return2:
                finish();
                break;
            case R.id.apply_certificate_date_tv: //证件发证日期
                showRL(certificateDateTv);
                break;
            case R.id.apply_certificate_expiration_date_tv: //证件有效截止日期
                showRL(certificateExpDateTv);
                break;
            case R.id.apply_card_bank_site_tv: //银行网点
                // The sheet is built from whatever lkyhwdBeans holds at this moment, so it lists
                // the site list for the most recently selected bank.
                ArrayList<SheetItem> sheetItems = new ArrayList<SheetItem>();
                for (int i = 0; i < lkyhwdBeans.size(); i++) {
                    sheetItems.add(new SheetItem(lkyhwdBeans.get(i).getName(), i));
                }
                IosDialogUtil.clickIosItem(this, sheetItems, new OnSheetMyItemClickListner() {
                    @Override
                    public void onClickItem(int i) {
                        bankSiteTv.setText(lkyhwdBeans.get(i).getName());
                    }
                });
                break;
            case R.id.apply_btn:
                checkMsg();
                break;
            case R.id.apply_bank:
                ArrayList<SheetItem> bankItems = new ArrayList<SheetItem>();
                for (int i = 0; i < bankBeans.size(); i++) {
                    // Null entries are skipped, but each item keeps its original index i, so the
                    // position the sheet reports still points at the right entry in bankBeans.
                    if (bankBeans.get(i)!=null) {
                        bankItems.add(new SheetItem(bankBeans.get(i).getName(), i));
                    }
                }
                IosDialogUtil.clickIosItem(this, bankItems, new OnSheetMyItemClickListner() {
                    @Override
                    public void onClickItem(int i) {
                        bankEt.setText(bankBeans.get(i).getName());
                        // An earlier bank-site choice belongs to the old bank, so it must be
                        // picked again from the new list.
                        bankSiteTv.setText("请选择");
                        try {
                            // Picking a bank reloads the "lkyhwd" list, keyed by that bank's code.
                            getStr(getDataCode(bankEt.getText().toString(), bankBeans), "lkyhwd", 1005);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Checks fields in screen order and stops at the first gap, showing one toast for it. Only
     * when every check passes is the form sent.
     */
    private void checkMsg() {
        // The date and bank-site views hold the placeholder text "请选择" until a value is picked, so
        // that text, not emptiness, marks them unset.
        if (certificateDateTv.getText().toString().equals("请选择")) {
            Toast.makeText(this, "请选择发证证期", Toast.LENGTH_SHORT).show();
        } else if (certificateExpDateTv.getText().toString().equals("请选择")) {
            Toast.makeText(this, "请选择证件有效截止日期", Toast.LENGTH_SHORT).show();
        } else if (addressEt.getText().toString() == null || addressEt.getText().toString().isEmpty()) {
            Toast.makeText(this, "请填写联系地址", Toast.LENGTH_SHORT).show();
        } else if (phoneEt.getText().toString() == null || phoneEt.getText().toString().isEmpty()) {
            Toast.makeText(this, "请填写联系电话", Toast.LENGTH_SHORT).show();
        } else if (phoneNumberEt.getText().toString() == null || phoneNumberEt.getText().toString().isEmpty()) {
            Toast.makeText(this, "请填写手机号码", Toast.LENGTH_SHORT).show();
        } else if (bankEt.getText().toString() == null || bankEt.getText().toString().isEmpty()) {
            Toast.makeText(this, "请填写所属银行", Toast.LENGTH_SHORT).show();
        } else if (bankSiteTv.getText().toString().equals("请选择")) {
            Toast.makeText(this, "请选择银行网点", Toast.LENGTH_SHORT).show();
        } else if (untiesCodeEt.getText().toString() == null || untiesCodeEt.getText().toString().isEmpty()) {
            Toast.makeText(this, "请填写单位编码", Toast.LENGTH_SHORT).show();
        } else if (untiesNameEt.getText().toString() == null || untiesNameEt.getText().toString().isEmpty()) {
            Toast.makeText(this, "请填写单位名称", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "正在提交申领，请稍后...", Toast.LENGTH_SHORT).show();
            msgConnectNet();
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.ac_apply2;
    }

    @Override
    public void initParms(Bundle parms) {
        // Needs a UserInfo extra under "userInfo". Each getter is called for isEmpty(), so none of
        // those fields may be null. Only non-empty stored values overwrite the form.
        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        if (!userInfo.getAae006().isEmpty()) {
            addressEt.setText(userInfo.getAae006());
        }
        if (!userInfo.getAae005().isEmpty()) {
            phoneEt.setText(userInfo.getAae005());
        }
        // The mobile number comes from the user record first and falls back to the phone number
        // saved at login.
        if (!userInfo.getAae321().isEmpty()) {
            phoneNumberEt.setText(userInfo.getAae321());
        }else if (!UserManegment.getInstance().getLoginInfo(this).getPhoneNumber().isEmpty()){
            phoneNumberEt.setText(UserManegment.getInstance().getLoginInfo(this).getPhoneNumber());
        }
        // A user who already has a bank code gets its name shown and the field locked. The name is
        // looked up in bankBeans, and the 1004 handler repeats this lookup once the bank list has
        // arrived.
        if (!userInfo.getAae008().isEmpty()) {
            bankEt.setText(getDataName(userInfo.getAae008(), bankBeans));
            bankEt.setClickable(false);
        }else{
            bankEt.setClickable(true);
        }
        if (!userInfo.getAab001().isEmpty()) {
            untiesCodeEt.setText(userInfo.getAab001());
        }
        if (!userInfo.getAab004().isEmpty()) {
            untiesNameEt.setText(userInfo.getAab004());
        }
    }

    /**
     * Starts both dictionary loads. The bank list is requested with the fixed type "AAE008", and
     * the site list with the user's stored bank code as its type, so the two requests run side by
     * side.
     */
    @Override
    public void doBusiness(Context mContext) {
        try {
            getStr("AAE008", "bank", 1004);
            getStr(userInfo.getAae008(), "lkyhwd", 1005);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the submit parameters, writing each edited field back into userInfo before adding it.
     * The request carries the token held in userInfo, and DataGetesr handles the reply.
     */
    private void msgConnectNet() {
        ConnectionCore core = new ConnectionCore();
        Map<String, String> params = new HashMap<String, String>();
        params.put("aac058", userInfo.getAac058());
        params.put("aac002", userInfo.getAac002());
        params.put("aac003", userInfo.getAac003());
        params.put("aab098", certificateDateTv.getText().toString());
        params.put("aab099", certificateExpDateTv.getText().toString());
        params.put("aac004",userInfo.getAac004());
        params.put("aac006", userInfo.getAac006());
        params.put("aac161", userInfo.getAac161());
        params.put("aac005", userInfo.getAac005());
        userInfo.setAae006(addressEt.getText().toString());
        params.put("aae006", userInfo.getAae006());
        userInfo.setAae005(phoneEt.getText().toString());
        params.put("aae005",userInfo.getAae005());
        userInfo.setAae321(phoneNumberEt.getText().toString());
        params.put("aae321", userInfo.getAae321());
        // Keeps the user's previous bank code when the shown name does not match any loaded bank,
        // because getDataCode returns an empty string on no match.
        if (!getDataCode(bankEt.getText().toString(), bankBeans).isEmpty()) {
            userInfo.setAae008(getDataCode(bankEt.getText().toString(), bankBeans));
        }
        params.put("aae008", userInfo.getAae008());
        // The site code is sent only when the shown site name matches an entry, so the placeholder
        // or an unknown name leaves out "azf331" entirely.
        if (!getDataCode(bankSiteTv.getText().toString(), lkyhwdBeans).isEmpty()) {
            params.put("azf331", getDataCode(bankSiteTv.getText().toString(), lkyhwdBeans));
        }
        userInfo.setAab001(untiesCodeEt.getText().toString());
        params.put("aab001", userInfo.getAab001());
        userInfo.setAab004(untiesNameEt.getText().toString());
        params.put("aab004", userInfo.getAab004());
        params.put("access_token", userInfo.getToken());
        core.request(this, UrlUtils.applyAction, params, new DataGetesr());
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void showRL(final TextView itemName) {
        Calendar calendar = Calendar.getInstance();
        int mYear = calendar.get(Calendar.YEAR); // 当前年
        // Calendar months are zero-based. One is added here, and the dialog below subtracts it
        // again, so the picker opens on the current month.
        int mMonth = calendar.get(Calendar.MONTH) + 1; // 当前月
        int mDate = calendar.get(Calendar.DAY_OF_MONTH);//当前日
        DatePickerDialog mDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                long maxDate = view.getMaxDate();

                int yearCurrent = view.getYear();
                int monthCurrent = view.getMonth();
                int dtoCurrent = view.getDayOfMonth();


                // 日期格式为 yyyyMMdd
                month = month + 1;
                // Pads month and day to two digits separately. For example, picker month 2 becomes
                // 3 and day 5 stays 5, so the text is the year followed by "0305". Month 11 with
                // day 5 gives the year followed by "1105".
                if (month < 10) {
                    if (dayOfMonth < 10) {
                        itemName.setText(year + "0" + month + "0" + dayOfMonth);
                    } else {
                        itemName.setText(year + "0" + month + dayOfMonth);
                    }
                } else {
                    if (dayOfMonth < 10) {
                        // The leading empty string makes the plus signs join text. Without it,
                        // year + month would be summed as integers before the day was appended.
                        itemName.setText("" + year + month + "0" + dayOfMonth);
                    } else {
                        itemName.setText("" + year + month + dayOfMonth);
                    }
                }
            }
        }, mYear, mMonth - 1, mDate);
        mDatePickerDialog.show();
    }

    /**
     * Fetches one dictionary by type and hands the parsed list to saveData under dataBank, tagged
     * with message, on the app's shared RequestQueue.
     */
    private void getStr(String dicType, final String dataBank, final int message) throws UnsupportedEncodingException {
        final RequestQueue queue = ConnectionCore.getQueue(this);
        String datasAction = UrlUtils.dataAction;
        // The query is assembled by plain concatenation. Its token comes from the saved login
        // info, not from userInfo.
        String urlparms = "?dictype=" + dicType + "&access_token=" + UserManegment.getInstance().getLoginInfo(this).getAccess_token();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(datasAction + urlparms, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Any loading dialog is closed before the body is parsed, so it is dismissed on
                // success, token expiry and JSON errors alike.
                IosDialogUtil.closeLoding();
                Log.e("KKKK", jsonObject.toString());
                try {
                    String status = jsonObject.getString("status");
                    String msg = jsonObject.getString("error_msg");
                    // Status "0" carries the list, "9998" triggers a re-login, and any other
                    // status shows the server's error_msg in a dialog. A missing field raises
                    // JSONException, whose message is shown in the same way.
                    if ("0".equals(status)) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        ArrayList<DataBean> beans = new ArrayList<DataBean>();
                        Log.e("KKKK", jsonArray.toString());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each entry's "dictvalue" becomes the code and its "dictvaluedesc"
                            // the display name, kept in server order.
                            JSONObject entry = (JSONObject) jsonArray.get(i);
                            String dataCode = entry.getString("dictvalue");
                            String dataName = entry.getString("dictvaluedesc");
                            beans.add(new DataBean(dataCode, dataName));
                            Log.e("KKKK", dataCode + dataName + "\n");
                        }
                        saveData(dataBank, beans, message);
                    } else if ("9998".equals(status)) {
                        updateToken();
                    } else {
                        IosDialogUtil.clickOnlyOk(ApplyNextAc.this, msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    IosDialogUtil.clickOnlyOk(ApplyNextAc.this, e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                IosDialogUtil.closeLoding();
                Log.e("TAG", volleyError.getMessage(), volleyError);
                IosDialogUtil.clickOnlyOk(ApplyNextAc.this, volleyError.getMessage());
            }
        });

        //设置超时
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                StateValue.SOCKET_TIMEOUT,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Together with the retry policy above, which allows zero retries under
        // StateValue.SOCKET_TIMEOUT, this makes each load a single uncached network call. A
        // timeout therefore goes straight to the error dialog.
        jsonObjectRequest.setShouldCache(false);
        queue.add(jsonObjectRequest);
    }

    /**
     * Replaces the list matching name: "bank" or "lkyhwd", with any other name storing nothing. It
     * always posts code to the handler, so the UI reacts to each finished load after the list is
     * in place.
     */
    public void saveData(String name, ArrayList<DataBean> data, int code) {
        if ("bank".equals(name)) {
            bankBeans = data;
        } else if ("lkyhwd".equals(name)) {
            lkyhwdBeans = data;
        }

        Message message = new Message();
        message.what = code;
        handler.sendMessage(message);

    }

    /**
     * Created during field setup on the activity's thread, so its callbacks run there and may
     * touch views.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1004:
                    // Re-resolves the user's bank name now that bankBeans is filled. With a bank
                    // code present the field is locked; otherwise it stays open for selection.
                    if (userInfo.getAae008()!=null&&!userInfo.getAae008().isEmpty()){
                        bankEt.setText(getDataName(userInfo.getAae008(),bankBeans));
                        bankEt.setClickable(false);
                    }else {
                        bankEt.setClickable(true);
                    }

                    break;
                // A new site list needs no immediate UI step, because the site sheet reads
                // lkyhwdBeans each time it opens.
                case 1005:

                    break;
            }
            return false;
        }
    });

    /**
     * Linear search returning the name of the first entry whose code equals code, or "" when none
     * does. code must not be null, since equals is called on it.
     */
    private String getDataName(String code, ArrayList<DataBean> data) {
        String dataName = "";
        for (DataBean bean : data) {
            if (code.equals(bean.getCode())) {
                dataName = bean.getName();
                return dataName;
            }
        }
        return dataName;
    }

    /**
     * The reverse of getDataName: returns the code of the first entry whose name equals name, or
     * "" if there is none. Duplicate names resolve to the earliest entry.
     */
    private String getDataCode(String name, ArrayList<DataBean> data) {
        String dataCode = "";
        for (DataBean bean : data) {
            if (name.equals(bean.getName())) {
                dataCode = bean.getCode();
                return dataCode;
            }
        }
        return dataCode;
    }

    /**
     * Called when a request comes back with status "9998". It logs in again instead of retrying
     * the request that failed.
     */
    public void updateToken() {
        umsgConnectNet();
    }

    private void umsgConnectNet() {
        ConnectionCore core = new ConnectionCore();
        Map<String, String> params = new HashMap<String, String>();
        // Credentials held in StateValue are used unless its password is still "default", in which
        // case the phone number and password saved with the login info are sent.
        if (!"default".equals(StateValue.PASSWORD)) {
            params.put("mobile_num", StateValue.PHONENUMBER);
            params.put("password", StateValue.PASSWORD);
        } else {
            params.put("mobile_num", UserManegment.getInstance().getLoginInfo(this).getPhoneNumber());
            params.put("password", UserManegment.getInstance().getLoginInfo(this).getPassword());
        }
        core.request(this, UrlUtils.loginAction, params, new UDataGetesr());
    }

    /*用户登录接口*/
    class UDataGetesr implements IVOData {
        @Override
        public boolean run(String jsonData) {
            try {
                JSONObject object = new JSONObject(jsonData);
                if ("true".equals(object.getString("success"))) {
                    JSONObject result = object.getJSONObject("result");
                    if ("0".equals(result.getString("status"))) {
                        JSONObject data = result.getJSONObject("data");
                        String userId = "";
                        if (data.getString("userid") != null) {
                            userId = data.getString("userid");
                        }
                        String token = "";
                        if (data.getString("access_token") != null) {
                            token = data.getString("access_token");
                        }
                        String idNumber = "";
                        if (data.getString("zjhm") != null) {
                            idNumber = data.getString("zjhm");
                        }
                        String loginName = "";
                        if (data.getString("xm") != null) {
                            loginName = data.getString("xm");
                        }

                        // The token is set both in StateValue and in UserManegment's stored login.
                        // MainActivity is then started rather than the failed request being
                        // repeated, so the user has to return to this form to submit again.
                        StateValue.TOKEN = token;
                        UserManegment.getInstance().saveToken(ApplyNextAc.this, token);
                        //登录成功，跳转到首页
                        Intent intent = new Intent(ApplyNextAc.this, MainActivity.class);
                        startActivity(intent);


                    } else {
                        //登录失败，获得服务器返回的 错误信息
                        Toast.makeText(ApplyNextAc.this, result.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    }


                } else {
                    Toast.makeText(ApplyNextAc.this, "接口没走通！", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                Toast.makeText(ApplyNextAc.this, "接口没走通！" + ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        @Override
        public boolean Error(String err) {
            Toast.makeText(ApplyNextAc.this, "出错了！" + err, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /*实名申领接口*/
    class DataGetesr implements IVOData {
        @Override
        public boolean run(String jsonData) {
            try {
                JSONObject object = new JSONObject(jsonData);
                JSONObject result = object.getJSONObject("result");
                String status = result.getString("status");
                String msg = result.getString("error_msg");
                if ("0".equals(status)) {
                    Toast.makeText(ApplyNextAc.this, "申领成功", Toast.LENGTH_SHORT).show();
                    if (CommondMethod.isAndroidSDKVersionBigger19()) {
                        Intent intent = new Intent(ApplyNextAc.this, MyWebview.class);
                        intent.putExtra("URL", UrlUtils.shimingshenling);
                        intent.putExtra("RETURN", "0");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(ApplyNextAc.this, MyXwalkview.class);
                        intent.putExtra("URL", UrlUtils.shimingshenling);
                        intent.putExtra("RETURN", "0");
                        startActivity(intent);
                    }
                }else if ("9998".equals(status)) {
                        // The same re-login path as the dictionary loads, so an expired token
                        // during submit also ends on MainActivity.
                        updateToken();
                } else {
                    Toast.makeText(ApplyNextAc.this, msg, Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException ex) {
                ex.printStackTrace();
                Toast.makeText(ApplyNextAc.this, "接口没走通！" + ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        @Override
        public boolean Error(String err) {
            Toast.makeText(ApplyNextAc.this, "出错了！" + err, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

}
