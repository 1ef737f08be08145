/*
 * A Volley request that sends a string map as a form-encoded POST body and parses the reply body
 * as a JSON object. Volley calls getParams when it builds the body, parseNetworkResponse on a
 * worker thread, and deliverResponse on the main thread. A charset or JSON failure is turned into
 * a ParseError, which goes to the error listener instead of the success listener.
 */
package com.util;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以表单形式POST参数，并把服务器返回的JSON交给监听器
 */
public class JsonObjectPostRequest extends Request<JSONObject> {
	private Response.Listener<JSONObject> mListener;
	private Map<String, String> mMap;

	public JsonObjectPostRequest(String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, Map<String, String> map) {
		// 设置了系统属性heh.server时，请求改发到该地址（本机的替身服务器）
		super(Method.POST, System.getProperty("heh.server", url), errorListener);
		mListener = listener;
		// The map is kept by reference, so it is read when Volley builds the body, not when this
		// request is built.
		mMap = map;
	}

	@Override
	protected Map<String, String> getParams() {
		// Volley form-encodes this map into the POST body. If the map is null, no body is sent.
		return mMap;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// Decodes with the charset from the Content-Type header and falls back to UTF-8 when
			// the header names none.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
			// The cache entry comes from the reply's headers. A body that is not a JSON object,
			// such as an array or empty text, throws JSONException.
			return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		// The only path to the success listener, so a listener passed as null would fail here.
		mListener.onResponse(response);
	}
}
