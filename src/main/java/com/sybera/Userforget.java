/*
 * Resets a forgotten password. It uses the same phone check and code request as the sign-up screen
 * (point "3"), storing the reply's data.code in code and starting a TimerCount on the code button.
 * Releasing the OK image button compares the typed code with it, then requires a new password of
 * at least six characters that matches its confirmation. It then posts point "5" with the phone
 * number and new password. A reply with ret "0" opens UserLog and closes this screen; nothing is
 * written to preferences here.
 */
package com.sybera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.util.JsonObjectPostRequest;
import com.util.SysApplication;
import com.util.TimerCount;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 用户忘记密码程序
 */
public class Userforget extends Activity {
	// 定义个url的网址
	String url = "http://203.0.113.10/HEH/index.php";
	private EditText etphonenumber, etyanzhengma, etpassword, ettwopassword;
	private ImageButton ibtok;
	private Button btyanzhengma;
	/**
	 * Null until a code reply arrives; each later reply overwrites it.
	 */
	private String code;
	private Map<String, String> mMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_forget);
		etphonenumber = (EditText) findViewById(R.id.for_etphonenumber);
		etyanzhengma = (EditText) findViewById(R.id.for_etyanzhengma);
		btyanzhengma = (Button) findViewById(R.id.for_btyanzhengma);
		etpassword = (EditText) findViewById(R.id.for_etpassword);
		ettwopassword = (EditText) findViewById(R.id.for_ettwopassword);
		ibtok = (ImageButton) findViewById(R.id.for_ibtok);
		btyanzhengma.setText("点击获取验证码");
		btyanzhengma.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A rejected number clears the field and sends nothing.
				if (isMobileNO(etphonenumber.getText().toString())) {
					mMap = new HashMap<String, String>();
					mMap.put("point", "3");
					mMap.put("phone_num", etphonenumber.getText().toString());
					RequestQueue requestQueue = SysApplication.getInstance().getRequestQueue();//取得共用的请求队列
					JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(url,//创建网络请求
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) {
									// Started only when a reply arrives; a network error leaves
									// the button untouched.
									TimerCount timer = new TimerCount(60000,
											1000, btyanzhengma);
									timer.start();
									code = getyanzhengma(response);
								}
							},
							new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									Toast.makeText(Userforget.this,
											"网络异常，请检查网络连接", Toast.LENGTH_SHORT)
											.show();
								}
							}, mMap);
					requestQueue.add(jsonObjectPostRequest);
				} else {
					Toast.makeText(Userforget.this, "输入的手机号码格式不正确，请重新输入！",
							Toast.LENGTH_SHORT).show();
					etphonenumber.setText("");
				}
			}
		});
		ButtonListener b = new ButtonListener();
		ibtok.setOnTouchListener(b);
	}

	/**
	 * 功能：判断手机号的正确性
	 */
	public static boolean isMobileNO(String mobiles) {
		// Same pattern as UserRig.isMobileNO: 11 digits beginning with 13x, 17x, 15x except 154,
		// or 18x, so "13812345678" passes.
		Pattern p = Pattern
				.compile("^((13[0-9])|(17[0-9])|(15[^4,\\D])|(18[0,1-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	/**
	 * 功能：从服务器返回的响应中解析出验证码
	 */
	private String getyanzhengma(JSONObject response) {
		String value = null;
		try {
			// Stays null when "data" is missing, since the JSONException is caught; that null then
			// makes every code comparison below fail.
			value = response.getJSONObject("data").optString("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	/**
	 * 功能：从服务器返回的响应中解析出是否修改成功的信息
	 */
	private String getcode(JSONObject response) {
		// optString avoids an exception on a reply without "ret"; such a reply falls into the last
		// branch of onResponse.
		return response.optString("ret");
	}
	/**
	 * 功能：监听确定按钮
	 */
	class ButtonListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v.getId() == R.id.for_ibtok) { // 如果确定按钮被触摸了
				if (event.getAction() == MotionEvent.ACTION_UP) {// 当按钮被松开了
					ibtok.setBackgroundResource(R.drawable.qdqd);
					// String.equals(null) is false, so no attempt passes before a code has been
					// received.
					if (etyanzhengma.getText().toString().equals(code)) {
						// Unlike sign-up, this branch does not return early, but the else-if chain
						// skips the request just the same.
						if (etpassword.getText().toString().length() < 6) {
							Toast.makeText(Userforget.this, "密码不能小于6位，请重新输入！",
									Toast.LENGTH_SHORT).show();
							etpassword.setText("");
							ettwopassword.setText("");
						} else if (ettwopassword.getText().toString()
								.equals(etpassword.getText().toString())) {
							// A new map replaces the one built for the code request.
							mMap = new HashMap<String, String>();
							mMap.put("point", "5");
							mMap.put("phone_num", etphonenumber.getText()
									.toString());
							// The key is "newpassword", the same name UserUpd uses for its change
							// request.
							mMap.put("newpassword", etpassword.getText()
									.toString());
							RequestQueue requestQueue = SysApplication.getInstance().getRequestQueue();
							JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
									url,
									new Response.Listener<JSONObject>() {
										@Override
										public void onResponse(
												JSONObject response) {
											// ret "0" is success and "1" a failure; anything else,
											// including a missing ret, is reported as an unknown
											// user.
											if (getcode(response).equals("0")) {
												Intent intent =new Intent(Userforget.this,UserLog.class);
												startActivity(intent);
												Toast.makeText(Userforget.this,
														"密码修改成功，请登陆！",
														Toast.LENGTH_SHORT)
														.show();
												// finish() drops this screen, so going back from
												// UserLog does not return here.
												finish();
											} else if (getcode(response)
													.equals("1")) {
												Toast.makeText(Userforget.this,
														"修改失败！",
														Toast.LENGTH_SHORT)
														.show();
											} else {
												Toast.makeText(Userforget.this,
														"用户名不存在！",
														Toast.LENGTH_SHORT)
														.show();
											}
										}
									},
									new Response.ErrorListener() {
										@Override
										public void onErrorResponse(
												VolleyError error) {
											Toast.makeText(Userforget.this,
													"网络异常，请检查网络连接",
													Toast.LENGTH_SHORT).show();
										}
									}, mMap);
							requestQueue.add(jsonObjectPostRequest);
						} else {
							Toast.makeText(Userforget.this, "两次密码输入不一致，请重新输入！",
									Toast.LENGTH_SHORT).show();
							etpassword.setText("");
							ettwopassword.setText("");
						}
					} else {
						Toast.makeText(Userforget.this, "验证码不正确，请重新输入！",
								Toast.LENGTH_SHORT).show();
						// A wrong code also clears the phone number, unlike the sign-up screen,
						// which clears only the code field.
						etphonenumber.setText("");
						etyanzhengma.setText("");
					}
				}
				// Pressing shows qdqdjh; release restores qdqd at the start of the ACTION_UP
				// branch.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					ibtok.setBackgroundResource(R.drawable.qdqdjh);
				}
			}
			// Returning false leaves the event to the button's own touch handling.
			return false;
		}
	}
}
