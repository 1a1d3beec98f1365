/*
 * The "mine" tab fragment switches its login button between log-in and log-out, and shows the
 * info-edit and binding rows only while a login exists. Login state comes from the in-memory flag
 * StateValue.ISLOGIN or from the login stored by UserManegment. Most rows open an H5 page through
 * goToH5. The about row first fetches the page address from the server. A status of 9998 in that
 * reply starts a heartbeat request, and DataGetesr saves the new token from it and restarts
 * MainActivity. The cache row shows the cache size from CacheUtil and clears it on tap.
 */
package com.jl.sxcitizencard.fra;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jl.sxcitizencard.MainActivity;
import com.jl.sxcitizencard.R;
import com.jl.sxcitizencard.ac.LoginAc;
import com.jl.sxcitizencard.ac.MyWebview;
import com.jl.sxcitizencard.ac.MyXwalkview;
import com.jl.sxcitizencard.base.BaseFragment;
import com.jl.sxcitizencard.util.CacheUtil;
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

/**
 * 个人中心--我的
 */
public class MineFra extends BaseFragment implements View.OnClickListener {

	/**
	 * The same view acts as both the log-in and the log-out button, and its text shows which one
	 * it is; loginDefault and clickLogin keep the text in step with the login state.
	 */
	private TextView loginTv;
	/**
	 * This row and bandLL are shown only while logged in; loginDefault and clickLogin switch both
	 * between VISIBLE and GONE together.
	 */
	private LinearLayout msgupdate;// 个人信息修改
	private LinearLayout bandLL;// 人员绑定信息
	private LinearLayout aboutLL;// 关于我们
	private LinearLayout adviceLL;// 意见反馈
	private LinearLayout cacheLL;// 清理缓存
	private TextView cacheTv;

	@Override
	protected void initView() {
		// initParms uses every one of these fields, so these lookups must run before it.
		loginTv = $(R.id.mine_login);
		msgupdate = $(R.id.mine_msg_update);
		bandLL = $(R.id.mine_msg_bond);
		aboutLL = $(R.id.mine_about);
		adviceLL = $(R.id.mine_advice);
		cacheLL = $(R.id.mine_cache);
		cacheTv = $(R.id.mine_cache_tv);
	}

	@Override
	public void initParms() {

		// All six clickable views share this fragment as their listener, and onClick tells them
		// apart by view id.
		loginTv.setOnClickListener(this);
		msgupdate.setOnClickListener(this);
		bandLL.setOnClickListener(this);
		aboutLL.setOnClickListener(this);
		adviceLL.setOnClickListener(this);
		cacheLL.setOnClickListener(this);
		// 1. 登录
		loginDefault();

		// 2.显示缓存大小
		try {
			// A failure here is only logged, so cacheTv keeps whatever text it already had.
			cacheTv.setText(CacheUtil.getTotalCacheSize(mContext));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 登录按钮默认状态
	 */
	private void loginDefault() {
		// Either source of login state is enough: the flag set during this run, or a login that
		// UserManegment still holds from an earlier session.
		if (StateValue.ISLOGIN) {
			loginTv.setText("退出登录");
			bandLL.setVisibility(View.VISIBLE);
			msgupdate.setVisibility(View.VISIBLE);
		} else {
			if (UserManegment.getInstance().isLogin(mContext)) {
				// 已经有登录的token,但是没有切换的状态，代表不是第一次进入
				loginTv.setText("退出登录");
				bandLL.setVisibility(View.VISIBLE);
				msgupdate.setVisibility(View.VISIBLE);
			} else {
				loginTv.setText("立即登录");
				bandLL.setVisibility(View.GONE);
				msgupdate.setVisibility(View.GONE);
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.mine_login:
			// 登录
			clickLogin();
			break;

		case R.id.mine_msg_update:
			// 个人信息修改--

			if (UserManegment.getInstance().getLoginInfo(mContext).getZjhm().isEmpty()) {
				Toast.makeText(mContext, "进行该操作前请进行人员绑定!", Toast.LENGTH_SHORT).show();
			} else {
				goToH5(UrlUtils.gerenxinxixiugai);
			}

			break;

		case R.id.mine_msg_bond:
			// 人员绑定
			goToH5(UrlUtils.renyuanbangding);
			break;

		case R.id.mine_about:
			// 关于我们
			try {
				// The about page address is not fixed; getStr asks the server for it and opens it
				// only after the reply arrives.
				getStr();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		case R.id.mine_advice:
			// 意见反馈
			goToH5(UrlUtils.yijianfankui);
			break;
		case R.id.mine_cache:
			// 清理缓存
			CacheUtil.clearAllCache(mContext);
			Toast.makeText(mContext, "缓存已清理", Toast.LENGTH_SHORT).show();
			try {
				cacheTv.setText(CacheUtil.getTotalCacheSize(mContext));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 跳转H5页面
	 */
	private void goToH5(String url) {
		// The SDK check picks which web view activity opens the page; both read the address from
		// the "URL" extra.
		if (CommondMethod.isAndroidSDKVersionBigger19()) {
			Intent intent = new Intent(mContext, MyWebview.class);
			intent.putExtra("URL", url);
			startActivity(intent);
		} else {
			Intent intent = new Intent(mContext, MyXwalkview.class);
			intent.putExtra("URL", url);
			startActivity(intent);
		}
	}

	/**
	 * 登录
	 */
	private void clickLogin() {
		// Both branches log out the same way: clear the flag, call exitLogin, hide the account
		// rows and show a toast. Only when neither source reports a login does LoginAc open.
		if (StateValue.ISLOGIN) {
			StateValue.ISLOGIN = false;
			UserManegment.getInstance().exitLogin(mContext);
			loginTv.setText("立即登录");
			bandLL.setVisibility(View.GONE);
			msgupdate.setVisibility(View.GONE);
			Toast.makeText(mContext, "退出登录成功!", Toast.LENGTH_SHORT).show();
		} else {
			if (UserManegment.getInstance().isLogin(mContext)) {
				// 已经有登录的token,但是没有切换的状态，代表不是第一次进入

				StateValue.ISLOGIN = false;
				UserManegment.getInstance().exitLogin(mContext);
				loginTv.setText("立即登录");
				bandLL.setVisibility(View.GONE);
				msgupdate.setVisibility(View.GONE);
				Toast.makeText(mContext, "退出登录成功!", Toast.LENGTH_SHORT).show();

			} else {
				Intent intent = new Intent(mContext, LoginAc.class);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onResume() {
		// Runs again on return from LoginAc, so the button and rows reflect a login made there.
		loginDefault();
		// The host activity must be MainActivity or this cast throws ClassCastException; it marks
		// the mine tab as the checked bottom-bar item.
		MainActivity activity = (MainActivity) getActivity();
		activity.mineRB.setChecked(true);
		activity.setAllBottomBar(activity.mineRB);
		super.onResume();
	}

	private void getStr() throws UnsupportedEncodingException {

		RequestQueue queue = ConnectionCore.getQueue(mContext); // 这里的this意思是上下文
		String mURL = "";

		// 接口
		String url = UrlUtils.about;
		// 获取用户信息
		String access_token = UserManegment.getInstance().getLoginInfo(mContext).getAccess_token();// 入参
		String xm1 = UserManegment.getInstance().getLoginInfo(mContext).getXm();
		URLEncoder.encode(xm1, "utf-8");
		// 拼接参数
		String param = "?access_token=" + access_token;

		// The result is UrlUtils.about followed by "?access_token=" and the stored token.
		mURL = url + param;
		JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(mURL, null, new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject object) {
				// Both callbacks call closeLoding, so any loading dialog is dismissed whatever the
				// outcome.
				IosDialogUtil.closeLoding();
				try {
					// error_msg is read before status is checked, so a reply without it fails as a
					// JSONException even on success. Status "0" opens data.url, "9998" refreshes
					// the token, and any other status shows error_msg.
					String status = object.getString("status");
					String error_msg = object.getString("error_msg");
					if ("0".equals(status)) {
						JSONObject data = object.getJSONObject("data");
						String aboutUrl = data.getString("url");
						goToH5(aboutUrl);
					} else {
						if ("9998".equals(status)) {
							// 状态9998时不弹出提示, 刷新token
							updateToken();
						} else {
							IosDialogUtil.clickOnlyOk(mContext, error_msg);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					IosDialogUtil.clickOnlyOk(mContext, e.getMessage());
				}
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError volleyError) {
				IosDialogUtil.closeLoding();
				Log.e("TAG", volleyError.getMessage(), volleyError);
				IosDialogUtil.clickOnlyOk(mContext, volleyError.getMessage());
			}
		});
		// 设置超时时间，0次重连
		mJsonObjectRequest.setRetryPolicy(
				new DefaultRetryPolicy(StateValue.SOCKET_TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		/**
		 * 数据缓存
		 */
		mJsonObjectRequest.setShouldCache(false);
		// The request uses the StateValue.SOCKET_TIMEOUT timeout with zero retries and has
		// response caching turned off, so each tap sends a new request.
		queue.add(mJsonObjectRequest);

	}

	/**
	 * token失效时网络请求刷新token
	 */
	public void updateToken() {
		// This is the entry point for status 9998; it only starts the heartbeat request.
		msgConnectNet();
	}

	// 保持心跳,获取最新token

	private void msgConnectNet() {
		// Posts the current access_token to UrlUtils.keepHeartBeat through ConnectionCore.request;
		// DataGetesr receives the reply or the error.
		ConnectionCore connectionCore = new ConnectionCore();
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", UserManegment.getInstance().getLoginInfo(mContext).getAccess_token());
		connectionCore.request(mContext, UrlUtils.keepHeartBeat, params, new DataGetesr());
	}

	/**
	 * Callback for the heartbeat reply. A new token is accepted only when success is true and
	 * result.status is "0"; every other path ends in a toast.
	 */
	class DataGetesr implements IVOData {

		@Override
		public boolean run(String result) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				// org.json's getString turns a boolean true into "true", so a boolean or a string
				// success field both pass.
				if ("true".equals(jsonObject.getString("success"))) {
					JSONObject mResult = jsonObject.getJSONObject("result");

					if ("0".equals(mResult.getString("status"))) {
						JSONObject data = mResult.getJSONObject("data");
						String token = "";
						if (data.getString("access_token") != null) {
							token = data.getString("access_token");
						}
						// 更新token
						StateValue.TOKEN = token;
						UserManegment.getInstance().saveToken(mContext, token);
						Intent intent = new Intent(mContext, MainActivity.class);
						mContext.startActivity(intent);
					} else {
						Toast.makeText(mContext, mResult.getString("error_msg"), Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(mContext, "接口没走通！", Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
				Toast.makeText(mContext, "接口没走通！" + e1.getMessage(), Toast.LENGTH_SHORT).show();
			}
			return false;
		}

		@Override
		public boolean Error(String ERROR) {
			// Transport errors from ConnectionCore land here and are shown as a toast.
			Toast.makeText(mContext, "出错了！" + ERROR, Toast.LENGTH_SHORT).show();
			return false;
		}

	}

	@Override
	public int bindLayout() {
		return R.layout.fra_mine;
	}

	/**
	 * Left empty; all setup for this tab happens in initView and initParms.
	 */
	@Override
	public void doBusiness() {

	}
}
