/*
 * Shows a scrollable list of service entries and turns each tap into opening a URL in an in-app
 * web activity, either MyWebview or MyXwalkview depending on
 * CommondMethod.isAndroidSDKVersionBigger19(). When a "MOD" string argument is present, doBusiness
 * parses it into mod and, after a 200 ms delay, scroll2Postion scrolls the ScrollView to one of
 * five section layouts. The card-apply entry goes through clickApply, which checks login state and
 * the stored zjhm before getStr sends a Volley JSON request. Its response either starts ApplyAc
 * with a filled UserInfo or falls back to a web page. onResume marks this tab as selected in
 * MainActivity's bottom bar.
 */
package com.jl.sxcitizencard.fra;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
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
import com.jl.sxcitizencard.util.StateValue;
import com.jl.sxcitizencard.util.UrlUtils;
import com.jl.sxcitizencard.util.UserManegment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceFra extends BaseFragment implements View.OnClickListener {

	/**
	 * Section index taken from the "MOD" argument; the default 0 matches no case in
	 * scroll2Postion, so nothing scrolls.
	 */
	private int mod = 0;

	private ScrollView scrollView;
	private LinearLayout citizenCardService;
	private LinearLayout societyService;
	private LinearLayout employmentService;
	private LinearLayout larborMintor;
	private LinearLayout partyCommittee;

	private TextView cardMsgSelect;
	private TextView cardLost;
	private TextView cardApply;
	private TextView recharge;
	private TextView progressSelect;
	private TextView accountMsgSelect;
	private TextView citizenCardServiceSit;
	private TextView changeSelect;
	private TextView cardManagement;
	private TextView soceitySelect;
	private TextView overYearAccount;
	private TextView labor;
	private TextView luyongbeianSelect;
	private TextView employSelect;
	private TextView employMange;

	private TextView oldSelectTv;
	private TextView companyLoginTv;
	private TextView party;

	/**
	 * Posted with a delay instead of scrolling at once, because before a layout pass each
	 * section's getTop() is still 0 and an immediate scroll would stay at the top.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			scroll2Postion(mod);
		}
	};

	@Override
	public int bindLayout() {
		return R.layout.fra_service;
	}

	@Override
	public void initParms() {

	}

	@Override
	public void doBusiness() {
		// MOD must be a decimal integer string, e.g. "3", which gives mod = 3; a non-numeric value
		// makes Integer.valueOf throw NumberFormatException.
		if (getArguments() != null && getArguments().getString("MOD") != null) {
			mod = Integer.valueOf(getArguments().getString("MOD"));
			// new Handler() binds to the looper of the thread running doBusiness, so the scroll
			// runs on that same thread 200 ms later.
			Handler handler = new Handler();
			handler.postDelayed(runnable, 200);
		}

	}

	@Override
	protected void initView() {
		// Every clickable TextView registers this fragment as its listener, so onClick dispatches
		// on the view id; the ScrollView and LinearLayouts looked up below are only scroll
		// targets.
		oldSelectTv = $(R.id.service_old_select);
		oldSelectTv.setOnClickListener(this);
		companyLoginTv = $(R.id.service_company_login);
		companyLoginTv.setOnClickListener(this);

		cardMsgSelect = $(R.id.service_card_select);
		cardMsgSelect.setOnClickListener(this);
		cardLost = $(R.id.service_card_lost);
		cardLost.setOnClickListener(this);
		cardApply = $(R.id.service_card_apply);
		cardApply.setOnClickListener(this);
		recharge = $(R.id.service_card_recharge);
		recharge.setOnClickListener(this);
		progressSelect = $(R.id.service_progress_select);
		progressSelect.setOnClickListener(this);
		accountMsgSelect = $(R.id.service_account_select);
		accountMsgSelect.setOnClickListener(this);
		citizenCardServiceSit = $(R.id.service_card_service_sit);
		citizenCardServiceSit.setOnClickListener(this);
		changeSelect = $(R.id.service_change_select);
		changeSelect.setOnClickListener(this);
		cardManagement = $(R.id.service_card_mangment);
		cardManagement.setOnClickListener(this);
		soceitySelect = $(R.id.service_soselty_select);
		soceitySelect.setOnClickListener(this);
		overYearAccount = $(R.id.service_linianzhanghugongji);
		overYearAccount.setOnClickListener(this);
		labor = $(R.id.service_labor);
		labor.setOnClickListener(this);
		luyongbeianSelect = $(R.id.service_luyongbeian_select);
		luyongbeianSelect.setOnClickListener(this);
		employSelect = $(R.id.service_employ_select);
		employSelect.setOnClickListener(this);
		employMange = $(R.id.service_employ_manage);
		employMange.setOnClickListener(this);

		party = $(R.id.service_party);
		party.setOnClickListener(this);

		scrollView = $(R.id.service_scrollview);

		citizenCardService = $(R.id.citizen_card_service);
		societyService = $(R.id.society_service);
		larborMintor = $(R.id.labor_monitor);
		employmentService = $(R.id.employment_service);

		partyCommittee = $(R.id.party_committee);
	}

	/**
	 * Maps 1 to 5 onto the five section layouts and scrolls vertically to that section's getTop(),
	 * its offset within its parent; for example, mod 3 scrolls to larborMintor, and any other
	 * value leaves the position unchanged.
	 */
	private void scroll2Postion(int index) {

		switch (index) {
		case 1:
			scrollView.scrollTo(0, citizenCardService.getTop());
			break;
		case 2:
			scrollView.scrollTo(0, societyService.getTop());
			break;
		case 3:
			scrollView.scrollTo(0, larborMintor.getTop());
			break;
		case 4:
			scrollView.scrollTo(0, employmentService.getTop());
			break;
		case 5:
			scrollView.scrollTo(0, partyCommittee.getTop());
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {

		// Most ids open a UrlUtils constant through goToH5, and service_card_select and
		// service_card_recharge both open kabao; only card apply and party run extra checks first.
		switch (v.getId()) {
		case R.id.service_card_select:
			goToH5(UrlUtils.kabao);
			break;
		case R.id.service_card_lost:
			goToH5(UrlUtils.shiminkaguashi);
			break;
		case R.id.service_card_apply:
			clickApply();
			break;
		case R.id.service_card_recharge:
			goToH5(UrlUtils.kabao);
			break;
		case R.id.service_progress_select:
			goToH5(UrlUtils.gerenzhikajinduchaxun);
			break;
		case R.id.service_account_select:
			goToH5(UrlUtils.zhanghuxinxichaxun);
			break;
		case R.id.service_card_service_sit:
			goToH5(UrlUtils.fuwuwangdian);

			break;
		case R.id.service_change_select:
			goToH5(UrlUtils.jiaoyimingxi);
			break;
		case R.id.service_card_mangment:
			goToH5(UrlUtils.dianziqianbao);
			break;
		case R.id.service_soselty_select:
			goToH5(UrlUtils.canbaoxinxi);
			break;
		case R.id.service_linianzhanghugongji:
			// Repeats goToH5's choice of web activity inline, so the result is the same as
			// goToH5(UrlUtils.linianzhanghugongji).
			if (CommondMethod.isAndroidSDKVersionBigger19()) {
				Intent intent = new Intent(mContext, MyWebview.class);
				intent.putExtra("URL", UrlUtils.linianzhanghugongji);
				startActivity(intent);
			} else {
				Intent intent = new Intent(mContext, MyXwalkview.class);
				intent.putExtra("URL", UrlUtils.linianzhanghugongji);
				startActivity(intent);
			}
			break;
		case R.id.service_labor:
			goToH5(UrlUtils.laodongjiancha);
			break;
		case R.id.service_luyongbeian_select:
			goToH5(UrlUtils.luyongbeian);
			break;
		case R.id.service_employ_select:
			goToH5(UrlUtils.jiuyechuangye);
			break;
		case R.id.service_employ_manage:
			goToH5(UrlUtils.Attention);
			break;
		case R.id.service_old_select:
			goToH5(UrlUtils.yanglaochaxun);
			break;
		case R.id.service_company_login:
			goToH5(UrlUtils.qiyeshebaodengjishenling);
			break;
		case R.id.service_party:
			// A null or empty zjhm only shows a toast; otherwise zjhm is appended directly to
			// dangyuanjiaofei, so a zjhm of "X" opens dangyuanjiaofei + "X".
			if (UserManegment.getInstance().getLoginInfo(mContext).getZjhm() == null
					|| UserManegment.getInstance().getLoginInfo(mContext).getZjhm().isEmpty()) {
				Toast.makeText(mContext, "请进行绑定后再来查询", Toast.LENGTH_SHORT).show();
			} else {
				goToH5(UrlUtils.dangyuanjiaofei + UserManegment.getInstance().getLoginInfo(mContext).getZjhm());
			}
			break;
		}
	}

	@Override
	public void onResume() {
		// The host activity must be MainActivity, or this cast throws ClassCastException;
		// re-checking serviceRB on every resume keeps the bottom bar in step, for example after
		// returning from a web activity.
		MainActivity activity = (MainActivity) getActivity();
		activity.serviceRB.setChecked(true);
		activity.setAllBottomBar(activity.serviceRB);
		super.onResume();
	}

	/**
	 * Both branches pass the url under the "URL" extra; only the activity class differs.
	 */
	private void goToH5(String url) {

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
	 * If StateValue.ISLOGIN is true and ICNUMBER is "default", a non-empty zjhm is required; any
	 * other ICNUMBER queries directly. If ISLOGIN is false, UserManegment.isLogin decides: when
	 * logged in, a non-empty zjhm is required, and when not, LoginAc opens instead. Every path
	 * that queries shows a toast first, because the result arrives asynchronously.
	 */
	private void clickApply() {
		if (StateValue.ISLOGIN) {
			if ("default".equals(StateValue.ICNUMBER)) {
				if (!UserManegment.getInstance().getLoginInfo(mContext).getZjhm().isEmpty()) {
					Toast.makeText(mContext, "正在查询,请稍后...", Toast.LENGTH_SHORT).show();
					try {
						getStr();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(mContext, "进行该操作前请在我的界面进行人员绑定!", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(mContext, "正在查询,请稍后...", Toast.LENGTH_SHORT).show();
				try {
					getStr();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}
		} else {
			if (UserManegment.getInstance().isLogin(mContext)) {
				if (!UserManegment.getInstance().getLoginInfo(mContext).getZjhm().isEmpty()) {
					Toast.makeText(mContext, "正在查询,请稍后...", Toast.LENGTH_SHORT).show();
					try {
						getStr();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(mContext, "进行该操作前请在我的界面进行人员绑定!", Toast.LENGTH_LONG).show();
				}
			} else {
				Intent intent = new Intent(mContext, LoginAc.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * Volley's JsonObjectRequest with a null body sends a GET, so every parameter is in the query
	 * string. zjlx is fixed at 01; zjhm and access_token are inserted as stored, while only xm is
	 * URL-encoded, e.g. "a b" becomes "a+b".
	 */
	private void getStr() throws UnsupportedEncodingException {
		RequestQueue queue = ConnectionCore.getQueue(mContext);
		String url = URLEncoder.encode(UserManegment.getInstance().getLoginInfo(mContext).getXm(), "utf-8");
		JsonObjectRequest jsonRequest = new JsonObjectRequest(UrlUtils.queryAction
				+ "?zjlx=01&zjhm=" + UserManegment.getInstance().getLoginInfo(mContext).getZjhm() + "&xm="
				+ url + "&access_token=" + UserManegment.getInstance().getLoginInfo(mContext).getAccess_token(), null,
		
		new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					// Both keys are read before status is checked, so even a successful response
					// must contain error_msg; if either key is missing, the catch shows the
					// JSONException message instead.
					String status = response.getString("status");
					String error_msg = response.getString("error_msg");
					if ("0".equals(status)) {
						// All 26 fields below must be present in data; a single missing key
						// throws, skips the rest of the block and starts no activity.
						JSONObject data = response.getJSONObject("data");
						Log.e("KKK", data.toString());
						UserInfo userinfo = new UserInfo();
						userinfo.setAaa027(data.getString("aaa027"));
						userinfo.setAab301(data.getString("aab301"));
						userinfo.setAac058(data.getString("aac058"));
						userinfo.setAac002(data.getString("aac002"));
						userinfo.setAac003(data.getString("aac003"));
						userinfo.setAac006(data.getString("aac006"));
						userinfo.setAac004(data.getString("aac004"));
						userinfo.setAac005(data.getString("aac005"));
						userinfo.setAac161(data.getString("aac161"));
						userinfo.setAae321(data.getString("aae321"));
						userinfo.setAae005(data.getString("aae005"));
						userinfo.setAae006(data.getString("aae006"));
						userinfo.setAac011(data.getString("aac011"));
						userinfo.setAae007(data.getString("aae007"));
						userinfo.setAab001(data.getString("aab001"));
						userinfo.setAab004(data.getString("aab004"));
						userinfo.setAac008(data.getString("aac008"));
						userinfo.setAae140(data.getString("aae140"));
						userinfo.setAac066(data.getString("aac066"));
						userinfo.setAac067(data.getString("aac067"));
						userinfo.setAac084(data.getString("aac084"));
						userinfo.setAac199(data.getString("aac199"));
						userinfo.setAae008(data.getString("aae008"));
						userinfo.setAae330(data.getString("aae330"));
						userinfo.setAaz091(data.getString("aaz091"));
						userinfo.setAac100(data.getString("aac100"));

						// The token comes from the stored login info, not from the response, so
						// ApplyAc gets the same token that was used for this query.
						userinfo.setToken(UserManegment.getInstance().getLoginInfo(mContext).getAccess_token());
						// Only aae330 equal to "00" leads to ApplyAc, with the UserInfo passed as
						// an extra; any other value, e.g. "01", opens the gerenzhikajinduchaxun
						// page instead.
						if ("00".equals(userinfo.getAae330())) {
							Intent intent = new Intent(mContext, ApplyAc.class);
							intent.putExtra("UserInfo", userinfo);
							startActivity(intent);
						}else{
							goToH5(UrlUtils.gerenzhikajinduchaxun);
						}
						

					} else {
						Toast.makeText(mContext, error_msg, Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Network and HTTP failures are logged and shown as a toast; nothing is retried.
				Log.e("TAG", error.getMessage(), error);
				Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
		// A retry count of 0 sends the request once, with a timeout of StateValue.SOCKET_TIMEOUT,
		// and disabling the cache makes each tap hit the network again.
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(StateValue.SOCKET_TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		jsonRequest.setShouldCache(false);
		queue.add(jsonRequest);
	}
}
