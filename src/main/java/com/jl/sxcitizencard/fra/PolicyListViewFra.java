/*
 * Shows a paged list of policy articles fetched with Volley, with pull-to-refresh and load-more
 * through SwipeToLoadLayout. doBusiness requests page 1 and registers this fragment as both
 * listeners. Refresh and load-more each run their work 2000 ms later. Every successful response
 * goes through setGuideDate, which appends the parsed articles to the list passed in and
 * overwrites the shared page, size and total fields; onLoadMore reads those fields to decide
 * whether another page exists. The first load and each refresh install a new HomeAdapter, while
 * extra pages are appended to the adapter installed by an earlier load, and tapping an item opens
 * its link in a web-view activity.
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

public class PolicyListViewFra extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Article count reported by the server. It stays 0 until the first successful response, so
     * load-more finds no further page before then.
     */
    private int total = 0;
    /**
     * Last page number loaded, taken from the server's reply in setGuideDate; onLoadMore asks for
     * page + 1.
     */
    private int page = 0;
    /**
     * Page size sent with refresh and load-more requests; each response replaces it with the
     * server's value.
     */
    private int size = 10;

    /**
     * msgBeans receives the first load, newBeans the refreshed list, and morBeans one extra page
     * at a time before it is appended to the adapter.
     */
    private List<GuideBean> msgBeans, newBeans, morBeans;
    private HomeAdapter adapter;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView mRecycleView;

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
    public void doBusiness() {
        msgBeans = new ArrayList<>();
        newBeans = new ArrayList<>();
        morBeans = new ArrayList<>();
        try {
            page = 1;
            // The first request passes the literal "10" rather than the size field, which also
            // holds 10 at this point.
            getGuide(page + "", "10", UserManegment.getInstance().getLoginInfo(mContext).getAccess_token(), msgBeans);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
    }

    @Override
    public void onRefresh() {

        // Runs on the layout's handler after 2000 ms. The refresh indicator is cleared at the end
        // of this runnable, so it stops before the response arrives.
        swipeToLoadLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Resets paging and empties newBeans, so a refresh replaces the list instead
                    // of appending to it.
                    page = 1;
                    newBeans.clear();
                    getGuide(page + "", size + "", UserManegment.getInstance().getLoginInfo(mContext).getAccess_token(), newBeans);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // getGuide only queues the request. The emptied newBeans is filled later, when the
                // response arrives, and setMyAdapter then installs a new adapter.
                if (adapter != null) {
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
                    // Rounds up to whole pages. For example, total 23 and size 10 give 23 / 10 =
                    // 2, and the remainder 3 adds one page, so pageTotal is 3. Once page reaches
                    // 3, no request is made and the toast is shown instead.
                    int pageTotal = total / size;
                    if (total % size > 0) {
                        pageTotal += 1;
                    }
                    if (page < pageTotal) {
                        // Cleared because setGuideDate appends and setMyAdapterMore adds the whole
                        // of morBeans to the adapter. Without it, the previous extra page would be
                        // added again.
                        morBeans.clear();
                        getGuideMore((page + 1) + "", size + "", UserManegment.getInstance().getLoginInfo(mContext).getAccess_token(), morBeans);
                    } else {
                        Toast.makeText(mContext, "没有更多信息了", Toast.LENGTH_SHORT).show();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Stops the load-more indicator right after the request is queued, not when it
                // completes.
                swipeToLoadLayout.setLoadingMore(false);
            }
        }, 2000);
    }

    private void getGuide(String page, String size, String access_token, final List<GuideBean> articles) throws UnsupportedEncodingException {

        RequestQueue requestQueue = ConnectionCore.getQueue(mContext);
        String url = UrlUtils.policy;
        // The parameters are joined into the query string exactly as given.
        String murl = "?page=" + page + "&size=" + size + "&access_token=" + access_token;

        JsonObjectRequest jsonRequst = new JsonObjectRequest(url + murl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A status of "0" means success; any other value shows the server's error_msg.
                    // error_msg is read before the check, so a reply without it takes the
                    // JSONException path and shows the exception message instead.
                    String status = response.getString("status");
                    String error_msg = response.getString("error_msg");
                    if ("0".equals(status)) {
                        JSONObject data = response.getJSONObject("data");
                        Log.e("KKK", data.toString());
                        setGuideDate(data, articles);
                        setMyAdapter(articles);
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
        // A single attempt with timeout StateValue.SOCKET_TIMEOUT and zero retries. Caching is
        // off, so every load goes to the network.
        jsonRequst.setRetryPolicy(new DefaultRetryPolicy(StateValue.SOCKET_TIMEOUT,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonRequst.setShouldCache(false);
        requestQueue.add(jsonRequst);
    }


    private void setGuideDate(JSONObject result, List<GuideBean> articles) throws JSONException {

        // These fields are sent as strings and parsed here. They feed the page count that
        // onLoadMore computes.
        page = Integer.parseInt(result.getString("page"));
        size = Integer.parseInt(result.getString("size"));
        total = Integer.parseInt(result.getString("total"));
        JSONArray data = result.getJSONArray("articles");
        for (int i = 0; i < data.length(); i++) {
            JSONObject jsonObject = data.getJSONObject(i);
            // Each article must have id, title, link and date. A missing key throws JSONException
            // and ends the loop, and the articles already added stay in the list.
            GuideBean guideBean = new GuideBean(
                    jsonObject.getString("id"),
                    jsonObject.getString("title"),
                    jsonObject.getString("link"),
                    jsonObject.getString("date")
            );
            Log.e("KKK", jsonObject.getString("title"));

            articles.add(guideBean);
        }
    }

    /**
     * Every call builds a new adapter and a new vertical layout manager, replacing whatever the
     * RecyclerView showed before.
     */
    private void setMyAdapter(final List<GuideBean> articles) {
        adapter = new HomeAdapter(articles);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.setItemAnimator(new DefaultItemAnimator());
        adapter.setmOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Finds the link by position in the list this adapter was built from.
                chickOneMsg(articles.get(position).getLink());
            }
        });
        mRecycleView.setAdapter(adapter);
    }

    /**
     * Same request as getGuide, but on success the page is appended to the current adapter through
     * setMyAdapterMore.
     */
    private void getGuideMore(String page, String size, String access_token, final List<GuideBean> articles) throws UnsupportedEncodingException {
        RequestQueue requestQueue = ConnectionCore.getQueue(mContext);
        String url = UrlUtils.policy;
        String murl = "?page=" + page + "&size=" + size + "&access_token=" + access_token;

        JsonObjectRequest jsonRequst = new JsonObjectRequest(url + murl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.getString("status");
                    String error_msg = response.getString("error_msg");
                    if ("0".equals(status)) {
                        JSONObject data = response.getJSONObject("data");
                        Log.e("KKK", data.toString());
                        setGuideDate(data, articles);
                        setMyAdapterMore(articles);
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
        jsonRequst.setRetryPolicy(new DefaultRetryPolicy(StateValue.SOCKET_TIMEOUT,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonRequst.setShouldCache(false);
        requestQueue.add(jsonRequst);
    }

    private void setMyAdapterMore(List<GuideBean> articles) {
        // Appends the page just parsed into morBeans to the adapter that an earlier getGuide
        // response installed.
        adapter.add(morBeans);
    }

    private void chickOneMsg(String mlink) {
        //进WebView加载
        if (CommondMethod.isAndroidSDKVersionBigger19()) {
            Intent intent = new Intent(mContext, MyWebview.class);
            intent.putExtra("URL", mlink);
            startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, MyXwalkview.class);
            intent.putExtra("URL", mlink);
            startActivity(intent);
        }
    }
}
