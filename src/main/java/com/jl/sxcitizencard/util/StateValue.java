/*
 * Process-wide mutable values shared through static fields. The string "default" marks a value not
 * yet set, which the bridges' check on PASSWORD relies on.
 */
package com.jl.sxcitizencard.util;

public class StateValue {

    public static int SOCKET_TIMEOUT = 10000;

    //身份证号码
    public static String ICNUMBER = "default";
    //姓名
    public static String NAME = "default";

    public static String out_trade_no = "default";

    public static String TOKEN = "default";

    public static String USERID = "default";
    public static String PHONENUMBER = "default";

    public static String PASSWORD = "default";

    public static String kmh = "default";


    public static boolean ISLOGIN = false;

}
