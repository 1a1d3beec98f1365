/*
 * Keeps the login record in the private SharedPreferences file "login_info" behind a lazily
 * created singleton. The save methods write different subsets of keys with commit. LoginInfo reads
 * each key live from the preferences on every getter call and returns an empty string for any
 * absent key. exitLogin wipes the whole file.
 */
package com.jl.sxcitizencard.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录信息管理, 保存在SharedPreferences中, 重启后仍然有效
 */
public class UserManegment {
    private static UserManegment instance;

    public static UserManegment getInstance() {
        if (instance == null) {
            instance = new UserManegment();
        }
        return instance;
    }

    private SharedPreferences getSp(Context context) {
        return context.getSharedPreferences("login_info", Context.MODE_PRIVATE);
    }

    /**有token即为已登录*/
    public boolean isLogin(Context context) {
        // Only the token decides. Before any save or after exitLogin it is empty and this returns
        // false, while saveToken alone is enough to make it true.
        return !getLoginInfo(context).getAccess_token().isEmpty();
    }

    public LoginInfo getLoginInfo(Context context) {
        return new LoginInfo(getSp(context));
    }

    public void saveLogin(Context context, String userid, String access_token, String zjhm, String xm, String phoneNumber, String password) {
        // commit writes to storage before returning, so the record survives even if the process
        // ends right after login.
        getSp(context).edit().putString("userid", userid).putString("access_token", access_token)
                .putString("zjhm", zjhm).putString("xm", xm)
                .putString("phoneNumber", phoneNumber).putString("password", password).commit();
    }

    public void saveToken(Context context, String access_token) {
        getSp(context).edit().putString("access_token", access_token).commit();
    }

    /**人员绑定*/
    public void saveICNumberAndName(Context context, String zjhm, String xm) {
        // Overwrites only the id number and name, leaving token, user id and credentials
        // untouched.
        getSp(context).edit().putString("zjhm", zjhm).putString("xm", xm).commit();
    }

    public void exitLogin(Context context) {
        // Removes every key in the file, including the stored phone number and password.
        getSp(context).edit().clear().commit();
    }

    /**
     * Holds the SharedPreferences rather than copied values, so a LoginInfo read after a later
     * save returns the new data.
     */
    public static class LoginInfo {
        private SharedPreferences sp;

        LoginInfo(SharedPreferences sp) {
            this.sp = sp;
        }

        public String getUserid() {
            return sp.getString("userid", "");
        }

        public String getAccess_token() {
            return sp.getString("access_token", "");
        }

        public String getZjhm() {
            return sp.getString("zjhm", "");
        }

        public String getXm() {
            return sp.getString("xm", "");
        }

        public String getPhoneNumber() {
            return sp.getString("phoneNumber", "");
        }

        public String getPassword() {
            return sp.getString("password", "");
        }
    }
}
