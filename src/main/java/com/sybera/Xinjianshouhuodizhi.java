/*
 * A form screen that collects the receiver, phone, region and detailed address plus a default
 * flag, then sends them as one form POST through the shared Volley queue. The request's point and
 * g_only come from fields that a subclass may overwrite after this onCreate runs; the save handler
 * reads them only at click time. When the server answers ret "0", the screen opens a fresh address
 * list and closes itself; any other answer, or a network or parse failure, only shows a toast and
 * leaves the form open for another try.
 */
package com.sybera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.util.JsonObjectPostRequest;
import com.util.SysApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 新建收货地址界面，保存后回到收货地址列表
 */
public class Xinjianshouhuodizhi extends Activity {
	/**
	 * The default endpoint; JsonObjectPostRequest sends to the heh.server system property instead
	 * whenever that property is set.
	 */
	String url = "http://203.0.113.10/HEH/index.php";
	protected EditText etshouhuoren, etlianxidianhua, etsuozaidiqu, etxiangxidizhi;
	protected ImageView ivsheweimoren;
	private LinearLayout llsheweimoren;
	private ImageButton ibtbaocun;
	private Map<String, String> mMap;
	protected String point = "7";// 7 新建，8 编辑
	/**
	 * Null while creating, so no g_only parameter is sent at all; it is only added to the request
	 * when it has been set.
	 */
	protected String g_only;// 编辑时为该地址的g_only
	protected String moren = "0";// 1 设为默认

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xinjianshouhuodizhi_layout);
		etshouhuoren = (EditText) findViewById(R.id.xjshdz_etshouhuoren);
		etlianxidianhua = (EditText) findViewById(R.id.xjshdz_etlianxidianhua);
		etsuozaidiqu = (EditText) findViewById(R.id.xjshdz_etsuozaidiqu);
		etxiangxidizhi = (EditText) findViewById(R.id.xjshdz_etxiangxidizhi);
		llsheweimoren = (LinearLayout) findViewById(R.id.xjshdz_llswmrdz);
		ivsheweimoren = (ImageView) findViewById(R.id.xjshdz_ivswmrdz);
		ibtbaocun = (ImageButton) findViewById(R.id.xjshdz_ibtbaocun);
		SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Read once here and captured by the save listener, so the phone number sent is the one
		// stored when the form opened. It is "" when nobody is logged in.
		final String username = preferences.getString("username", "");
		llsheweimoren.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips between "1" and "0" and redraws the dot so the image always matches the
				// value that will be sent.
				moren = moren.equals("1") ? "0" : "1";
				ivsheweimoren.setBackgroundResource(moren.equals("1") ? R.drawable.dot_yes : R.drawable.dot_no);
			}
		});
		ibtbaocun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All four fields must be non-empty. The check uses exact equality with "", so
				// text made only of spaces passes. On failure nothing is sent.
				if (etshouhuoren.getText().toString().equals("")
						|| etlianxidianhua.getText().toString().equals("")
						|| etsuozaidiqu.getText().toString().equals("")
						|| etxiangxidizhi.getText().toString().equals("")) {
					Toast.makeText(Xinjianshouhuodizhi.this, "输入框不能为空，请重新输入！", Toast.LENGTH_SHORT).show();
					return;
				}
				// A new map on every tap, so a request still in the queue keeps the map it was
				// built with while this field points at the new one.
				mMap = new HashMap<String, String>();
				mMap.put("point", point);
				mMap.put("phone_num", username);
				if (g_only != null) {
					mMap.put("g_only", g_only);
				}
				mMap.put("g_name", etshouhuoren.getText().toString());
				mMap.put("g_tel", etlianxidianhua.getText().toString());
				// The server's key for the region is spelled contry, and the tests post it under
				// the same name.
				mMap.put("contry", etsuozaidiqu.getText().toString());
				mMap.put("g_add", etxiangxidizhi.getText().toString());
				mMap.put("mo_ren", moren);
				// Uses the application-wide queue. Responses are delivered on the main thread, so
				// the listeners below may touch views and start screens.
				RequestQueue requestQueue = SysApplication.getInstance().getRequestQueue();
				JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(url,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								// optString gives "" when ret is absent, so a reply without ret
								// counts as a failure, as does any value other than "0".
								if (response.optString("ret").equals("0")) {
									Toast.makeText(Xinjianshouhuodizhi.this, "保存成功！", Toast.LENGTH_SHORT).show();
									// Opens a new list screen rather than returning to an old one,
									// so the list is fetched again and shows the saved address.
									Intent intent = new Intent(Xinjianshouhuodizhi.this, Shouhuodizhi.class);
									startActivity(intent);
									finish();
								} else {
									Toast.makeText(Xinjianshouhuodizhi.this, "保存失败，请稍后再试！", Toast.LENGTH_SHORT).show();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// Reached for connection failures, HTTP errors, and replies that
								// JsonObjectPostRequest could not parse as JSON.
								Toast.makeText(Xinjianshouhuodizhi.this, "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
							}
						}, mMap);
				requestQueue.add(jsonObjectPostRequest);
			}
		});
	}
}
