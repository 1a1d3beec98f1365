/*
 * Base for fragments that inflate a layout chosen by the subclass and then run three setup hooks
 * in a fixed order. onCreateView inflates bindLayout(), stores the view and the host activity in
 * public fields, and reinstalls process-wide HTTPS defaults. onViewCreated then calls initView,
 * initParms and doBusiness, so each hook may rely on the ones before it. The $ helper finds child
 * views in the stored layout, and cardStateSelect turns a two-digit card status code into its
 * Chinese label.
 */
package com.jl.sxcitizencard.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public abstract class BaseFragment extends Fragment {
    /**
     * Captured when the class loads, before handleSSLHandshake replaces the default verifier. The
     * replacement therefore delegates to the earlier verifier rather than to itself.
     */
    private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
    public View mContextView = null;
    public Context mContext = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so layout_ attributes on the layout's root are not applied.
        // mContextView must be set here before $ can be used.
        mContextView = inflater.inflate(bindLayout(), null);
        mContext = getActivity();


        // Runs on every view creation and each time replaces the process-wide HttpsURLConnection
        // socket factory and hostname verifier.
        handleSSLHandshake();
        return mContextView;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The three hooks run in this order once the view exists, so initView can look up views
        // that initParms and doBusiness later use.
        initView();

        initParms();

        doBusiness();

    }


    /**
     * Unchecked cast: the caller's expected type decides T, and a wrong type throws
     * ClassCastException where the result is used. Valid only after onCreateView has set
     * mContextView.
     */
    protected <T extends View> T $(int resId) {
        return (T) mContextView.findViewById(resId);
    }


    //布局
    public abstract int bindLayout();


    //初始化
    protected abstract void initView();

    //参数
    public abstract void initParms();

    //具体的实现
    public abstract void doBusiness();

    /**
     * Compares with the literal on the left, so a null code falls through to the not-in-dictionary
     * label instead of throwing. For example, "45" returns the card-made-successfully label and
     * "41" returns the fallback.
     */
    protected String cardStateSelect(String str){
        if("00".equals(str)){
            return "初始";
        }else if("25".equals(str)){
            return "初始信息确认通过";
        }else if("26".equals(str)){
            return "信息确认不通过";
        }else if("29".equals(str)){
            return "待导出开户申请文件";
        }else if("30".equals(str)){
            return "已导出开户申请文件";
        }else if("35".equals(str)){
            return "银行开户成功";
        }else if("36".equals(str)){
            return "银行开户失败";
        }else if("39".equals(str)){
            return "待导出制卡文件";
        }else if("40".equals(str)){
            return "已导出制卡";
        }else if("45".equals(str)){
            return "制卡成功";
        }else if("46".equals(str)){
            return "制卡失败";
        }else if("47".equals(str)){
            return "省厅文件入库成功";
        }else if("48".equals(str)){
            return "省厅文件入库失败";
        }else if("50".equals(str)){
            return "市民卡已发放";
        }else if("55".equals(str)){
            return "市民卡已启用";
        }else if("60".equals(str)){
            return "市民卡发放回收";
        }else if("70".equals(str)){
            return "市民卡挂失";
        }else if("71".equals(str)){
            return "临时挂失";
        }else if("74".equals(str)){
            return "关键信息变更卡作废";
        }else if("75".equals(str)){
            return "市民卡补换卡";
        }else if("80".equals(str)){
            return "市民卡已注销";
        }else if("99".equals(str)){
            return "制卡取消";
        }
        return "返回状态码不在字典中";
    }

    public static void handleSSLHandshake() {
        // Any failure in getting the algorithm, the trust manager or the TLS context is dropped.
        // If it happens before the defaults are set, they stay as they were.
        try {
            // Initialising with a null keystore loads the platform's default CA set, and the first
            // trust manager from that factory is used.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            final X509TrustManager systemTrust = (X509TrustManager) factory.getTrustManagers()[0];
            // Wraps the system trust manager and forwards each check and the accepted-issuer list
            // to it unchanged.
            TrustManager[] trustCerts = new TrustManager[]{new X509TrustManager() {
                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return systemTrust.getAcceptedIssuers();
                }

                @Override
                public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                    systemTrust.checkClientTrusted(certs, authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                    systemTrust.checkServerTrusted(certs, authType);
                }
            }
            };


            // Install the trust manager that checks certificates against the system's CAs
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustCerts, new SecureRandom());


            // Applies to every HttpsURLConnection opened afterwards anywhere in the process, not
            // just to this fragment's requests.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String s, SSLSession sslSession) {
                    return DEFAULT_VERIFIER.verify(s, sslSession);
                }
            });
        } catch (Exception ignored) {
        }
    }

}
