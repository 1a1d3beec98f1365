/*
 * Shows a paged list of guide articles fetched from UrlUtils.guide with Volley, where the user
 * pulls down to reload page one or pulls up to append the next page. doBusiness queues the first
 * request. Each response is parsed by setGuideDate, which appends articles to a list and
 * overwrites the shared page, size and total fields. The same response then either builds a new
 * HomeAdapter in setMyAdapter or appends to the existing one in setMyAdapterMore. onLoadMore uses
 * page and total from the last response to decide whether another page exists, and tapping an item
 * opens its link in a web view activity.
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

/**
 * 办事指南列表Fragment
 */
public class GuideListViewFra extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView mRecycleView;
    private HomeAdapter adapter;


    /**
     * msgBeans holds the first load, newBeans the page-one reload from onRefresh, and morBeans
     * each further page from onLoadMore; each is handed to a request as the list its response
     * appends to.
     */
    private List<GuideBean> msgBeans;
    private List<GuideBean> newBeans;
    private List<GuideBean> morBeans;

    /**
     * Overwritten by every successful response in setGuideDate: page becomes the page just
     * received, size the server's page size and total the server's article count.
     */
    private int total = 0;
    private int page = 0;
    private int size = 10;

    /**
     * The lists are created before the first request because its response appends to msgBeans. The
     * swipe listeners are attached after queuing, so this returns before any data arrives.
     */
    @Override
    public void doBusiness() {
        msgBeans = new ArrayList<>();
        newBeans = new ArrayList<>();
        morBeans = new ArrayList<>();

        try {
            page = 1;
            // Loads page 1 with a literal size of 10, using the access token of the logged-in
            // user.
            getGuide(page + "", "10", UserManegment.getInstance().getLoginInfo(mContext).getAccess_token(), msgBeans);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
    }

    @Override
    public void initParms() {

    }

    @Override
    public int bindLayout() {
        return R.layout.fra_listview;
    }

    @Override
    protected void initView() {
        swipeToLoadLayout = $(R.id.swipeToLoadLayout);
        mRecycleView = $(R.id.swipe_target);
    }

    @Override
    public void onRefresh() {
        // The request starts 2000 ms after the pull. getGuide only queues it, so the emptied list
        // passed to adapter.refresh is filled later, when the response arrives.
        swipeToLoadLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Resetting page and clearing newBeans makes the reload start from the first
                    // page with an empty list.
                    page=1;
                    newBeans.clear();
                    getGuide(page + "", size + "", UserManegment.getInstance().getLoginInfo(mContext).getAccess_token(), newBeans);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (adapter != null) {
                    adapter.refresh(newBeans);
                }
                // Stops the refresh indicator as soon as the request is queued, not when the
                // response arrives.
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

                    // Page count is rounded up. With total 23 and size 10, 23/10 gives 2 and the
                    // remainder 3 adds one, so eg is 3. Pages 1 and 2 allow another request, while
                    // page 3 shows the toast.
                    int eg = total / size;
                    if (total % size > 0) {
                        eg++;
                    }
                    if (page < eg) {
                        // Cleared so the list holds only the next page, which setMyAdapterMore
                        // passes to adapter.add.
                        morBeans.clear();
                        getGuideMore((page + 1) + "", size + "", UserManegment.getInstance().getLoginInfo(mContext).getAccess_token(), morBeans);
                    } else {
                        Toast.makeText(mContext, "没有更多信息了", Toast.LENGTH_SHORT).show();
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Like setRefreshing above, this runs right after queuing, before the response.
                swipeToLoadLayout.setLoadingMore(false);
            }
        }, 2000);
    }

    /**
     * 获取办事指南信息
     *
     * @param page
     * @param size
     * @param access_token
     * @throws UnsupportedEncodingException
     */
    private void getGuide(final String page, final String size, final String access_token, final List<GuideBean> beans) throws UnsupportedEncodingException {

        // The query is built by appending page, size and access_token to UrlUtils.guide. The list
        // given as beans is filled only in the response callback, so it is unchanged when this
        // method returns.
        RequestQueue mQueue;
        JsonObjectRequest jsonObjectRequest;
        mQueue = ConnectionCore.getQueue(mContext);

        String url = UrlUtils.guide;
        String param = "?page=" + page + "&size=" + size + "&access_token=" + access_token;

        jsonObjectRequest = new JsonObjectRequest(url + param, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                try {
                    // Both keys must exist or getString throws JSONException, which the catch
                    // below shows as a toast. Only a status of "0" counts as success.
                    String status = jsonObject.getString("status");
                    String error_msg = jsonObject.getString("error_msg");

                    if ("0".equals(status)) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        Log.e("KKK", data.toString());
                        // setGuideDate appends to beans before setMyAdapter wraps that same list
                        // in a new adapter.
                        setGuideDate(data, beans);
                        setMyAdapter(beans);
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
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("TAG", volleyError.getMessage(), volleyError);
                Toast.makeText(mContext, volleyError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        // Uses StateValue.SOCKET_TIMEOUT as the timeout with zero retries, and caching is off, so
        // each pull reaches the server.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(StateValue.SOCKET_TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setShouldCache(false);
        mQueue.add(jsonObjectRequest);

    }

    /**
     * The three counters come back as strings and are parsed into ints, replacing the fields that
     * onLoadMore reads.
     */
    private void setGuideDate(JSONObject data, List<GuideBean> beans) throws JSONException {
        page = Integer.parseInt(data.getString("page"));
        size = Integer.parseInt(data.getString("size"));
        total = Integer.parseInt(data.getString("total"));
        JSONArray array = data.getJSONArray("articles");

        // Articles are appended, never replacing earlier entries. Each must have id, title, link
        // and date, or JSONException ends the loop with the earlier beans already added.
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            GuideBean bean = new GuideBean(object.getString("id"), object.getString("title"), object.getString("link"), object.getString("date"));
            Log.e("KKK", object.getString("title"));
            beans.add(bean);
        }

    }


    /**
     * Each call replaces the adapter and sets a fresh vertical layout manager. The click listener
     * looks up the link in beans by the clicked position.
     */
    private void setMyAdapter(final List<GuideBean> beans) {

        adapter = new HomeAdapter(beans);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(manager);
        mRecycleView.setItemAnimator(new DefaultItemAnimator());
        adapter.setmOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                chickOneMsg(beans.get(position).getLink());
            }
        });
        mRecycleView.setAdapter(adapter);
    }


    /**
     * 更新办事指南列表信息
     *
     * @param page
     * @param size
     * @param access_token
     * @param beans
     * @throws UnsupportedEncodingException
     */
    private void getGuideMore(final String page, final String size, final String access_token, final List<GuideBean> beans) throws UnsupportedEncodingException {

        // Mirrors getGuide, except that a successful response appends to the existing adapter
        // through setMyAdapterMore. It therefore relies on adapter having been set by an earlier
        // getGuide response.
        RequestQueue mQueue;
        JsonObjectRequest jsonObjectRequest;
        mQueue = ConnectionCore.getQueue(mContext);

        String url = UrlUtils.guide;
        String param = "?page=" + page + "&size=" + size + "&access_token=" + access_token;

        jsonObjectRequest = new JsonObjectRequest(url + param, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                try {
                    String status = jsonObject.getString("status");
                    String error_msg = jsonObject.getString("error_msg");

                    if ("0".equals(status)) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        Log.e("KKK", data.toString());
                        // setGuideDate stores the page number the server returned, so the next
                        // onLoadMore asks for the one after it.
                        setGuideDate(data, beans);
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
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("TAG", volleyError.getMessage(), volleyError);
                Toast.makeText(mContext, volleyError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(StateValue.SOCKET_TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setShouldCache(false);
        mQueue.add(jsonObjectRequest);

    }

    private void setMyAdapterMore(List<GuideBean> beans) {
        // morBeans is the same list that onLoadMore passed to getGuideMore as beans.
        adapter.add(morBeans);
    }


    /**
     * 打开办事指南详情页面
     *
     * @param link
     */
    private void chickOneMsg(String link) {
        //跳转到单个消息详情页面
        if (CommondMethod.isAndroidSDKVersionBigger19()) {
            // When CommondMethod.isAndroidSDKVersionBigger19() returns true the link opens in
            // MyWebview.
            Intent intent = new Intent(mContext, MyWebview.class);
            intent.putExtra("URL", link);
            startActivity(intent);
        } else {
            // Otherwise MyXwalkview opens it. Both activities receive the link under the "URL"
            // extra.
            Intent intent = new Intent(mContext, MyXwalkview.class);
            intent.putExtra("URL", link);
            startActivity(intent);
        }
    }
}
