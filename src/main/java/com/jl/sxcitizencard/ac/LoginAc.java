/*
 * Shows the login form, checks that both fields are filled, and posts the phone number and
 * password to the login endpoint through ConnectionCore. The inner DataGetesr callback parses the
 * JSON answer. On success it copies the returned user data into the static StateValue fields,
 * persists it through UserManegment and finishes, so other screens see the login both in memory
 * and after a restart. Every failure path ends in a toast and leaves the activity open for another
 * try.
 */
package com.jl.sxcitizencard.ac;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jl.sxcitizencard.R;
import com.jl.sxcitizencard.base.BaseActivity;
import com.jl.sxcitizencard.util.ConnectionCore;
import com.jl.sxcitizencard.util.IVOData;
import com.jl.sxcitizencard.util.IosDialogUtil;
import com.jl.sxcitizencard.util.StateValue;
import com.jl.sxcitizencard.util.UrlUtils;
import com.jl.sxcitizencard.util.UserManegment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginAc extends BaseActivity {
    private EditText phoneEt;
    private EditText passwordEt;
    private Button loginBtn;

    @Override
    public int bindLayout() {
        return R.layout.ac_login;
    }

    @Override
    public void initView(View view) {
        phoneEt = $(R.id.login_phone);
        passwordEt = $(R.id.login_password);
        loginBtn = $(R.id.login_btn);
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void setListener() {
        // The activity itself is the listener, and BaseActivity.onClick forwards every click to
        // widgetClick.
        loginBtn.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                checkMsg();
                break;
        }
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    /**
     * Checks the fields in form order and stops at the first blank one, so with both blank only
     * the phone toast shows. No request is sent unless both are non-empty, and whitespace-only
     * text counts as filled because only isEmpty is checked.
     */
    private void checkMsg() {
        if (phoneEt.getText().toString().isEmpty()) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if (passwordEt.getText().toString().isEmpty()) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // The loading dialog opened here is closed by DataGetesr in both run and Error, so
            // every answer or network failure dismisses it.
            IosDialogUtil.clickLoading(this, "正在登录,请稍后...");
            msgConnectNet();
        }
    }

    /**
     * 登录与服务器交互
     */
    private void msgConnectNet() {
        ConnectionCore connectionCore = new ConnectionCore();
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile_num", phoneEt.getText().toString());
        params.put("password", passwordEt.getText().toString());
        connectionCore.request(this, UrlUtils.loginAction, params, new DataGetesr());
    }

    class DataGetesr implements IVOData {
        @Override
        public boolean run(String resultStr) {
            IosDialogUtil.closeLoding();
            try {
                JSONObject jsonObject = new JSONObject(resultStr);
                // Success needs the string "true" under success and then "0" under result.status.
                // A missing key or malformed body throws JSONException, which ends in the catch
                // toast instead of crashing.
                if ("true".equals(jsonObject.getString("success"))) {
                    JSONObject result = jsonObject.getJSONObject("result");
                    if ("0".equals(result.getString("status"))) {
                        JSONObject data = result.getJSONObject("data");
                        String zjhm = data.getString("zjhm");
                        StateValue.ISLOGIN = true;
                        StateValue.USERID = data.getString("userid");
                        StateValue.TOKEN = data.getString("access_token");
                        // An empty zjhm is kept in memory as "default", but saveLogin persists the
                        // raw empty value, so the two stores differ for an account with no bound
                        // id number.
                        StateValue.ICNUMBER = zjhm.isEmpty() ? "default" : zjhm;
                        StateValue.NAME = data.getString("xm");
                        // Phone and password are read from the edit fields when the answer
                        // arrives, not from the request map.
                        StateValue.PHONENUMBER = phoneEt.getText().toString();
                        StateValue.PASSWORD = passwordEt.getText().toString();
                        UserManegment.getInstance().saveLogin(LoginAc.this, StateValue.USERID, StateValue.TOKEN,
                                zjhm, StateValue.NAME, StateValue.PHONENUMBER, StateValue.PASSWORD);
                        Toast.makeText(LoginAc.this, "登录成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(LoginAc.this, result.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(LoginAc.this, "接口没走通！", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(LoginAc.this, "接口没走通！" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            // Every path returns false, and ConnectionCore ignores the value anyway.
            return false;
        }

        @Override
        public boolean Error(String error) {
            IosDialogUtil.closeLoding();
            Toast.makeText(LoginAc.this, "出错了！" + error, Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
