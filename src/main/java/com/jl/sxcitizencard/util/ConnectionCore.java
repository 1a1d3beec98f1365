/*
 * Sends form POSTs through Volley and passes either the response body or the error's text to an
 * IVOData callback, ignoring what the callback returns.
 */
package com.jl.sxcitizencard.util;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * POST表单请求, 结果交给IVOData
 */
public class ConnectionCore {
    /**
     * Built lazily from the application context, so it outlives any single activity and is shared
     * by every ConnectionCore instance.
     */
    private static RequestQueue queue;

    /** 全应用共用一个请求队列 */
    public static synchronized RequestQueue getQueue(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }

    public void request(Context context, String url, Map<String, String> params, final IVOData ivoData) {
        // The params map is handed to JsonRequest. Volley delivers both listeners on the main
        // thread, so callbacks may touch views directly.
        JsonRequest request = new JsonRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                ivoData.run(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ivoData.Error(error.toString());
            }
        }, params);
        // Zero retries means a timeout after SOCKET_TIMEOUT ms goes straight to Error without
        // resending, so a login or submission is not posted twice. Caching is off so every call
        // reaches the server.
        request.setRetryPolicy(new DefaultRetryPolicy(StateValue.SOCKET_TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        getQueue(context).add(request);
    }
}
