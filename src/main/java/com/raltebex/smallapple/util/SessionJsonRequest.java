/*
 * A Volley request whose body is the given form map and whose reply is parsed into a JSONObject.
 * Volley calls getParams and getHeaders while sending, then parseNetworkResponse off the main
 * thread, then deliverResponse on the main thread with the parsed object. Parse failures reach the
 * error listener instead.
 */
package com.raltebex.smallapple.util;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 带表单参数和sessionid Cookie的JSON请求
 */
public class SessionJsonRequest extends Request<JSONObject> {

	private final Response.Listener<JSONObject> listener;
	private final Map<String, String> params;
	private final String sessionid;

	public SessionJsonRequest(int method, String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, Map<String, String> params, String sessionid) {
		super(method, url, errorListener);
		this.listener = listener;
		this.params = params;
		this.sessionid = sessionid;
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}

	@Override
	public Map<String, String> getHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		// A null session id sends no Cookie header at all. Otherwise exactly one cookie,
		// sessionid=<id>, is sent.
		if (sessionid != null) {
			headers.put("Cookie", "sessionid=" + sessionid);
		}
		return headers;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from the reply's Content-Type header, falling back to UTF-8 when
			// none is given.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// Both a bad charset and malformed JSON become ParseError, so they reach the caller's
			// error listener and do not throw.
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		listener.onResponse(response);
	}
}
