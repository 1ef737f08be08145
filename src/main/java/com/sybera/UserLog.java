/*
 * Login screen. Releasing the login button checks the phone number against isMobileNO and the
 * password for at least six characters, then posts point "2" with phone_num and password. On ret
 * "1" it stores username, password and nicheng (from data.name) in the "userInfo" preferences,
 * which other screens read, finishes MainActivity.activity and starts a new MainActivity. Ret "2"
 * and "3" clear both fields and show a message. The forgot-password and register links open their
 * screens and finish this one.
 */
package com.sybera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.util.JsonObjectPostRequest;
import com.util.SysApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录注册界面
 * 
 */
public class UserLog extends Activity {
	private EditText etphonenumber, etpassword;
	private TextView tvforgetpassword, tvrig;
	private ImageButton ibtlog;
	/**
	 * Rebuilt on every login attempt, so no earlier values carry over.
	 */
	private Map<String, String> mMap; // 向服务器传递数据的map对象
	String url = "http://203.0.113.10/HEH/index.php";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login);
		etphonenumber = (EditText) findViewById(R.id.log_etphonenumber);
		etpassword = (EditText) findViewById(R.id.log_etpassword);
		tvforgetpassword = (TextView) findViewById(R.id.log_tvwangjimima);
		tvrig = (TextView) findViewById(R.id.log_tvrig);
		ibtlog = (ImageButton) findViewById(R.id.log_lllogin);
		SharedPreferences preferences = getSharedPreferences("userInfo",Context.MODE_PRIVATE);
		String username = preferences.getString("username", "");
		String password = preferences.getString("password", "");
		ButtonListener b = new ButtonListener();
		ibtlog.setOnTouchListener(b);
		tvforgetpassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserLog.this, Userforget.class);
				startActivity(intent);
				UserLog.this.finish();
			}
		});
		tvrig.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserLog.this, UserRig.class);
				startActivity(intent);
				UserLog.this.finish();
			}
		});
		
	}

	/**
	 * 判断手机号码是否合格
	 */
	public static boolean isMobileNO(String mobiles) {
		// Matches the whole string: a prefix starting 13, 15, 17 or 18 with one more prefix
		// character, then exactly eight digits. After 15 the third digit may be any digit except
		// 4. For example, 13812345678 matches, while 15412345678 and any 12-digit number do not.
		Pattern p = Pattern.compile("^((13[0-9])|(17[0-9])|(15[^4,\\D])|(18[0,1-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	class ButtonListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Login is triggered from ACTION_UP in this touch listener; the button has no click
			// listener.
			if (v.getId() == R.id.log_lllogin) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					ibtlog.setBackgroundResource(R.drawable.dldl);
					// The phone number is checked first and the password length second; the
					// request is sent only when both pass.
					boolean isMobile = isMobileNO(etphonenumber.getText().toString());
					if (isMobile == true) {
						// A short password clears only the password field and keeps the phone
						// number.
						if (etpassword.getText().toString().length() < 6) {
							Toast.makeText(UserLog.this, "密码不能少于六位，请重新输入！", Toast.LENGTH_SHORT).show();
							etpassword.setText("");
						}else {
							mMap = new HashMap<String, String>();
							mMap.put("point", "2");
							mMap.put("phone_num", etphonenumber.getText().toString());
							mMap.put("password", etpassword.getText().toString());
							// 取得共用的请求队列
							RequestQueue requestQueue = SysApplication.getInstance().getRequestQueue();
							// 创建请求对象，并获取服务器返回的请求结果
							JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
									url, new Response.Listener<JSONObject>() {
										@Override
										public void onResponse(JSONObject response) {
											// A ret other than "1", "2" or "3", including a
											// missing ret, matches no branch and gives no
											// feedback.
											if (getcode(response).equals("1")) {
												// 获得SharedPreferences对象，并创建Editor对象，将用户名、密码和昵称保存起来
												SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
												SharedPreferences.Editor editor = sharedPreferences.edit();
												editor.putString("username",etphonenumber.getText().toString());
												editor.putString("password",etpassword.getText().toString());
												// getnicheng yields an empty string when data or
												// name is missing, so an empty nickname is stored in
												// that case.
												editor.putString("nicheng",getnicheng(response));
												editor.commit();
												Toast.makeText(UserLog.this, "登陆成功", Toast.LENGTH_SHORT).show();
												Intent intent = new Intent(UserLog.this, MainActivity.class);
												// The existing MainActivity is finished through its
												// static reference before a new one is started, and
												// this screen is finished after.
												MainActivity.activity.finish();
												startActivity(intent);
												UserLog.this.finish();
											} else if (getcode(response).equals("2")) {
												Toast.makeText(UserLog.this, "密码不正确!", Toast.LENGTH_SHORT).show();
												etphonenumber.setText("");
												etpassword.setText("");
											} else if (getcode(response).equals("3")) {
												Toast.makeText(UserLog.this, "用户名没有注册!", Toast.LENGTH_SHORT).show();
												etphonenumber.setText("");
												etpassword.setText("");
											}
										}
									}, new Response.ErrorListener() {
										@Override
										public void onErrorResponse(
												VolleyError error) {
											Toast.makeText(UserLog.this,"网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
										}
									}, mMap);
							requestQueue.add(jsonObjectPostRequest);
						}
					} else {
						Toast.makeText(UserLog.this, "手机号码格式不正确，请重新输入！",Toast.LENGTH_SHORT).show();
					}
				}
				// ACTION_DOWN only shows the pressed image; ACTION_UP restores the normal image
				// and starts the login.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					ibtlog.setBackgroundResource(R.drawable.dldljh);
				}
			}
			return false;
		}

	}

	// 获取服务器返回结果的ret字段的内容
	private String getcode(JSONObject response) {
		// optString returns an empty string when ret is absent, so none of the branches in
		// onResponse match.
		return response.optString("ret");
	}

	// 获取服务器返回的结果中的data对象中name字段的内容
	private String getnicheng(JSONObject response) {
		String s = "";
		try {
			// getJSONObject throws JSONException when data is absent or not an object; it is
			// caught and s stays empty.
			s = response.getJSONObject("data").optString("name");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return s;
	}
}
