/*
 * Holds the server addresses the app uses, as public static strings built by concatenation when
 * the class loads. actionPath and basePath hang off root, and the H5 page addresses hang off
 * getH5Path. The fields are not final, and the derived ones are computed once in declaration
 * order, so reassigning root or getH5Path later leaves every string already built from it
 * unchanged.
 */
package com.jl.sxcitizencard.util;

public class UrlUtils {

    /**
     * An absolute address independent of root, so setting the system property does not move it.
     */
    public static String Attention = "http://www.sxjob.com/PhonePages/Attention.html";

    /**服务器根地址, 可用系统属性citizencard.server指定*/
    public static String root = System.getProperty("citizencard.server", "https://citizencard.example");

    public static String actionPath = root + "/ytjApp";

    public static String basePath = root + "/sxsmk-app-api/api";

    /**
     * Ends with the SFZH= query parameter, so callers append the value after it.
     */
    public static String dangyuanjiaofei = "http://jgdjdf.sx.gov.cn/RMView/F01/B042PayRecord_Form_Phone.aspx?SFZH=";
    /**
     * action
     **/

    //申请及改制
    public static String applyAction = actionPath + "/ytj/zhuYuan/submit.action";

    //查询卡状态
    public static String queryAction = basePath + "/smk/card/cardstatusinfo";


    /**
     * Built on basePath, so it sits under the API prefix rather than the ytjApp one: root followed
     * by /sxsmk-app-api/api/smk/services/dic.
     */
    public static String dataAction = basePath + "/smk/services/dic";

    //上传照片
    public static String upPictureAction = actionPath + "/ytj/zhuYuan/photo.action";

    //政策
    public static String policy = basePath + "/articles/policy";

    //指南
    public static String guide = basePath + "/articles/guide";

    //公告
    public static String notice = basePath + "/articles/notice";

    //登录
    public static String loginAction = actionPath + "/ytj/zhuYuan/login.action";

    public static String registerAction = actionPath + "/ytj/zhuYuan/register.action";

    public static String getCodeAction = actionPath + "/ytj/zhuYuan/getverifycode.action";


    public static String keepHeartBeat = actionPath + "/ytj/zhuYuan/keepHeartBeat.action";

    //关于我们
    public static String about = basePath + "/aboutus";

    /**获取h5页面路径*/
    public static String getH5Path=actionPath+"/app/pages/";

    /**参保信息*/
    public static String canbaoxinxi=getH5Path+"tcq.html";

    /**个人社保信息查询*/
    public static String gerenshebaoxinxichaxun=getH5Path+"gerenshebaoxinxichaxun.html";

    /**个人信息修改*/
    public static String gerenxinxixiugai=getH5Path+"gerenxinxixiugai.html";

    /**个人制卡进度查询*/
    public static String gerenzhikajinduchaxun=getH5Path+"gerenzhikajinduchaxun.html";

    /**卡包服务*/
    public static String kabao=getH5Path+"kabao.html";

    /**历年账户公积金*/
    public static String linianzhanghugongji=getH5Path+"gongjirukou.html";

    /**企业社保登记审领*/
    public static String qiyeshebaodengjishenling=getH5Path+"qiyeshebaodengjishenling.html";

    /**人员绑定*/
    public static String renyuanbangding=getH5Path+"renyuanbangding.html";

    /**文章*/
    public static String wenzhang=getH5Path+"wenzhang.html";

    /**职工基本养老保险*/
    public static String zhigongjibenyanglaobaoxian=getH5Path+"zhigongjibenyanglaobaoxian.html";


    /**养老查询*/
    public static String yanglaochaxun=getH5Path+"tcqyl.html";

    /**服务网点*/
    public static String fuwuwangdian=getH5Path+"fuwuwangdian.html";

    /**交易明细*/
    public static String jiaoyimingxi=getH5Path+"jiaoyimingxi.html";
    /**实名审领*/
    public static String shimingshenling=getH5Path+"shimingshenling.html";
    /**账户信息查询*/
    public static String zhanghuxinxichaxun=getH5Path+"zhanghuxinxichaxun.html";

    /**电子钱包*/
    public static String dianziqianbao=getH5Path+"dianziqianbao.html";


   /**关于*/
   public static String guanyu=getH5Path+"guanyu.html";

    /**劳动监察*/
    public static String laodongjiancha=getH5Path+"laodongjiancha.html";

    /**忘记密码*/
    public static String wangjimima=getH5Path+"wangjimima.html";

    /**意见反馈*/
    public static String yijianfankui=getH5Path+"yijianfankui.html";

    /**市民卡挂失*/
    public static String shiminkaguashi=getH5Path+"shiminkaguashi.html";

    /**录用备案*/
    public static String luyongbeian=getH5Path+"luyongbeian.html";

    /**就业创业*/
    public static String jiuyechuangye=getH5Path+"jiuyechuangye.html";

    /**实时订单*/
    public static String shishidingdan=getH5Path+"shishidingdan.html";






}
