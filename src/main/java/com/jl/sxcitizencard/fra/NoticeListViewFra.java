/*
 * A fragment that shows a paged list of notices from UrlUtils.notice in a RecyclerView inside a
 * SwipeToLoadLayout. doBusiness loads page 1 into msgBeans. A pull-down refresh reloads page 1
 * into newBeans. Load-more fetches the next page into morBeans and appends it to the current
 * adapter. Every successful reply passes through setGuideDate, which overwrites the shared page,
 * size and total fields from the server. onLoadMore uses those fields to decide whether another
 * page exists. Tapping a row opens that notice's link in a web view activity.
 */
package com.jl.sxcitizencard.fra;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.jl.sxcitizencard.R;
import com.jl.sxcitizencard.ac.MyWebview;
import com.jl.sxcitizencard.ac.MyXwalkview;
import com.jl.sxcitizencard.adapter.HomeAdapter;
import com.jl.sxcitizencard.base.BaseFragment;
import com.jl.sxcitizencard.bean.GuideBean;
import com.jl.sxcitizencard.util.CommondMethod;
import com.jl.sxcitizencard.util.ConnectionCore;
import com.jl.sxcitizencard.util.OnItemClickListener;
import com.jl.sxcitizencard.util.StateValue;
import com.jl.sxcitizencard.util.UrlUtils;
import com.jl.sxcitizencard.util.UserManegment;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeListViewFra extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

	// 1.一些控件的实例化

	private SwipeToLoadLayout swipeToLoadLayout;
	private RecyclerView mRecycleView;

	// 2.请求服务器的一些参数
	private int total = 0;
	/**
	 * These start as defaults, but setGuideDate overwrites all three with the server's values
	 * after each successful reply.
	 */
	private int page = 0;
	private int size = 10;

	// 3.Adapter
	private HomeAdapter adapter;

	@Override
	public int bindLayout() {
		return R.layout.fra_listview;
	}

	@Override
	public void initParms() {

	}

	@Override
	public void doBusiness() {
		// Each load path fills its own list: msgBeans for the first load, newBeans for refresh and
		// morBeans for load-more.
		msgBeans = new ArrayList<>();
		newBeans = new ArrayList<>();
		morBeans = new ArrayList<>();
		try {
			// 第一次进来就是默认请求第一页
			page = 1;
			// The size is written as "10" here, which matches the starting value of size.
			getGuide(page + "", "10", UserManegment.getInstance().getLoginInfo(mContext).getAccess_token(), msgBeans);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// The swipe listeners are attached only after the first request has been queued.
		swipeToLoadLayout.setOnRefreshListener(this);
		swipeToLoadLayout.setOnLoadMoreListener(this);

	}

	@Override
	protected void initView() {
		swipeToLoadLayout = $(R.id.swipeToLoadLayout);
		mRecycleView = $(R.id.swipe_target);
	}

	@Override
	public void onRefresh() {
		// The work runs 2000 ms after the pull, and the refresh indicator is cleared at the end of
		// that delayed run.
		swipeToLoadLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					// 网络请求拿到新的数据
					page = 1;
					// newBeans is emptied so that the reply fills it with page 1 only.
					newBeans.clear();
					getGuide(page + "", size + "",
							UserManegment.getInstance().getLoginInfo(mContext).getAccess_token(), newBeans);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// 更新适配器，完成刷新
				if (adapter != null) {
					// getGuide only queues the request; a successful reply later builds a new
					// adapter over newBeans through setMyAdapter.
					adapter.refresh(newBeans);
				}
				swipeToLoadLayout.setRefreshing(false);
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		swipeToLoadLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {

					// This is the page count rounded up. For example, total 23 and size 10 give 2
					// with a remainder of 3, so s is 3; at page 3 the toast says there is nothing
					// more.
					int s = total / size;
					if (total % size > 0) {
						s = s + 1;
					}
					// 网络请求，拿到更多数据
					if (page < s) {
						// 不是最后一个page
						morBeans.clear();
						// morBeans is emptied so that setMyAdapterMore hands the adapter only the
						// newly fetched page.
						getGuideMore((page + 1) + "", size + "",
								UserManegment.getInstance().getLoginInfo(mContext).getAccess_token(), morBeans);
					} else {

						// 没有更多信息
						Toast.makeText(mContext, "没有更多信息了", Toast.LENGTH_SHORT).show();
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// 更新数据，完成加载更多
				swipeToLoadLayout.setLoadingMore(false);
			}
		}, 2000);
	}

	// 4.数据
	private List<GuideBean> msgBeans;
	private List<GuideBean> newBeans;
	private List<GuideBean> morBeans;

	/**
	 * 获取办事指南信息
	 * 
	 * @throws UnsupportedEncodingException
	 */
	private void getGuide(String page, String size, String access_token, List<GuideBean> beans)
			throws UnsupportedEncodingException {

		// Uses the app's shared RequestQueue. Status "0" parses the data into
		// beans and then rebuilds the adapter from that list. Any other status shows error_msg,
		// which must be present even on success.
		RequestQueue queue = ConnectionCore.getQueue(mContext); // 这里的this意思是上下文
		String mURL = "";

		// 接口
		String url = UrlUtils.notice;

		// 拼接参数
		String param = "?page=" + page + "&size=" + size + "&access_token=" + access_token;

		// The query string carries the requested page, the page size and the raw access_token.
		mURL = url + param;
		JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(mURL, null, new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject object) {
				try {
					// 返回数据转为json字符串
					String status = object.getString("status");
					String error_msg = object.getString("error_msg");
					if ("0".equals(status)) {
						JSONObject dataObject = object.getJSONObject("data");
						Log.e("KKK", dataObject.toString());

						// 封装数据，并且添加到适配器
						setGuideDate(dataObject, beans);
						// 设置Adapter
						setMyAdapter(beans);
					} else {
						Toast.makeText(mContext, error_msg, Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed reply shows the JSON parser's message as a toast.
					Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError volleyError) {
				Log.e("TAG", volleyError.getMessage(), volleyError);
				Toast.makeText(mContext, volleyError.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
		// 设置超时时间，0次重连
		mJsonObjectRequest.setRetryPolicy(
				new DefaultRetryPolicy(StateValue.SOCKET_TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		/**
		 * 数据缓存
		 */
		mJsonObjectRequest.setShouldCache(false);
		// Same setup as the other requests: SOCKET_TIMEOUT, zero retries and no response cache.
		queue.add(mJsonObjectRequest);

	}

	/**
	 * 封装数据
	 * 
	 * @param dataObject
	 * @throws JSONException
	 */
	private void setGuideDate(JSONObject dataObject, List<GuideBean> beans) throws JSONException {
		// 更新数据
		page = Integer.parseInt(dataObject.getString("page"));
		// Because page is replaced by the page the server returned, the next load-more asks for
		// that page plus one.
		size = Integer.parseInt(dataObject.getString("size"));
		total = Integer.parseInt(dataObject.getString("total"));

		// Each article needs id, title, link and date. A missing key throws JSONException and
		// stops the loop, and the items added before it stay in beans.
		JSONArray articleArray = dataObject.getJSONArray("articles");

		for (int i = 0; i < articleArray.length(); i++) {
			JSONObject itemObject = articleArray.getJSONObject(i);
			GuideBean guideBean = new GuideBean(itemObject.getString("id"), itemObject.getString("title"),
					itemObject.getString("link"), itemObject.getString("date"));
			Log.e("KKK", itemObject.getString("title"));
			beans.add(guideBean);
		}

	}

	/**
	 * 设置Adapter
	 */
	private void setMyAdapter(List<GuideBean> beans) {
		// Each call creates a new adapter and layout manager. Clicks look up the bean by position
		// in the same list the adapter was built from.
		adapter = new HomeAdapter(beans);
		// 创建一个线性布局管理器
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		// 设置布局管理器
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecycleView.setLayoutManager(layoutManager);
		// 设置为默认动画
		mRecycleView.setItemAnimator(new DefaultItemAnimator());
		// 设置条目点击事件
		adapter.setmOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				chickOneMsg(beans.get(position).getLink());
			}
		});
		// 设置Adapter
		mRecycleView.setAdapter(adapter);

	}

	/**
	 * 加载更多
	 * 
	 * @param page
	 * @param size
	 * @param access_token
	 * @param beans
	 * @throws UnsupportedEncodingException
	 */
	private void getGuideMore(String page, String size, String access_token, List<GuideBean> beans)
			throws UnsupportedEncodingException {

		// Same request as getGuide, but a successful reply appends the items to the current
		// adapter instead of rebuilding it.
		RequestQueue queue = ConnectionCore.getQueue(mContext); // 这里的this意思是上下文
		String mURL = "";

		// 接口
		String url = UrlUtils.notice;

		// 拼接参数
		String param = "?page=" + page + "&size=" + size + "&access_token=" + access_token;

		mURL = url + param;
		JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(mURL, null, new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject object) {
				try {
					// 返回数据转为json字符串
					String status = object.getString("status");
					String error_msg = object.getString("error_msg");
					if ("0".equals(status)) {
						JSONObject dataObject = object.getJSONObject("data");
						Log.e("KKK", dataObject.toString());
						// 封装数据，并且添加到适配器
						setGuideDate(dataObject, beans);
						// 设置Adapter
						setMyAdapterMore(beans);
					} else {
						Toast.makeText(mContext, error_msg, Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError volleyError) {
				Log.e("TAG", volleyError.getMessage(), volleyError);
				Toast.makeText(mContext, volleyError.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
		// 设置超时时间，0次重连
		mJsonObjectRequest.setRetryPolicy(
				new DefaultRetryPolicy(StateValue.SOCKET_TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		/**
		 * 数据缓存
		 */
		mJsonObjectRequest.setShouldCache(false);
		queue.add(mJsonObjectRequest);

	}

	/**
	 * Appends morBeans to the current adapter. onLoadMore passes morBeans through getGuideMore, so
	 * it is the same list as the argument.
	 */
	private void setMyAdapterMore(List<GuideBean> list) {
		// 设置更多数据
		adapter.add(morBeans);
	}

	/**
	 * 通知点击
	 * 
	 * @param link
	 */
	private void chickOneMsg(String link) {
		// The activity is chosen by the same SDK check as MineFra.goToH5, and the link goes in the
		// "URL" extra.
		if (CommondMethod.isAndroidSDKVersionBigger19()) {
			Intent mIntent = new Intent(mContext, MyWebview.class);
			mIntent.putExtra("URL", link);
			startActivity(mIntent);
		} else {
			Intent mIntent = new Intent(mContext, MyXwalkview.class);
			mIntent.putExtra("URL", link);
			startActivity(mIntent);
		}

	}

}
