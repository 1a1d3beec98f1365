/*
 * A Volley string request that sends the given map as its parameters and decodes every response
 * body as UTF-8, whatever charset the headers name.
 */
package com.jl.sxcitizencard.util;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 
 * @Description: 设置参数
 */
public class JsonRequest extends StringRequest
{
	private Map<String, String> map;

	public JsonRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, Map<String, String> map)
	{
		super(method, url, listener, errorListener);
		this.map = map;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError
	{

		// Volley form-encodes these into the request body for POST and PUT.
		return map;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response)
	{
		String str = null;
		try
		{
			// UTF-8 is a charset every Java platform must support, so the catch is not reached in
			// practice and str does not stay null.
			str = new String(response.data, "utf-8");

		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return Response.success(str, HttpHeaderParser.parseCacheHeaders(response));
	}
}
