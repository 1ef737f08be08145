/*
 * Collects a feedback text and posts it to a server. onCreate reads the saved username from the
 * "userInfo" preferences, styles the input hint and wires the button. Each click builds the form
 * parameters and adds a JsonObjectPostRequest to the shared Volley queue. A response closes the
 * screen after a thank-you toast; an error only shows a toast, leaving the text in place so the
 * user can press again.
 */
package com.sybera;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.util.JsonObjectPostRequest;
import com.util.SysApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Pingjiafankui extends Activity {
	// 服务器地址
	String url = "http://203.0.113.10/HEH/index.php";
	// 参数
	private Map<String, String> mMap;
	// 控件
	private EditText etmsg;
	private ImageButton ibtok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pinajiafankui_layout);
		// 初始化控件
		etmsg = (EditText) findViewById(R.id.pjfk_etmsg);
		ibtok = (ImageButton) findViewById(R.id.pjfk_ibtok);

		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		// Falls back to an empty string when no username was stored, and that value is sent as
		// phone_num.
		final String username = sp.getString("username", "");

		String hinttext = "请输入您的意见建议，我们会及时改正的哦";
		SpannableString ss = new SpannableString(hinttext);// 定义hint的值
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);// 设置字体大小 true表示单位是sp
		// The span covers the whole hint, from index 0 to its length, so every character is drawn
		// at size 12.
		ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		etmsg.setHint(new SpannedString(ss));

		ibtok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new map is built on each click, so each request carries the text as it is at
				// that moment. The point value is always 15, and nothing checks for empty input.
				mMap = new HashMap<String, String>();
				mMap.put("point", "15");
				mMap.put("phone_num", username);
				mMap.put("feedback", etmsg.getText().toString());

				RequestQueue requestQueue = SysApplication.getInstance().getRequestQueue();

				JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
						url, new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								Toast.makeText(Pingjiafankui.this, "反馈成功，感谢您的建议！", Toast.LENGTH_SHORT)
										.show();
								finish();
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Toast.makeText(Pingjiafankui.this, "网络异常，请检查网络连接",
										Toast.LENGTH_SHORT).show();

							}
						}, mMap);
				requestQueue.add(jsonObjectPostRequest);
			}
		});
	}
}
