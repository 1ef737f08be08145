/*
 * Runs the sign-up screen. A phone number accepted by isMobileNO is posted with point "3" on the
 * shared Volley queue, and the reply's data.code is kept in the code field. Releasing the sign-up
 * image button compares the typed code with that field and checks the password length and
 * confirmation. It then posts point "1" with phone and password. A reply whose ret is "0" stores
 * both in the "userInfo" preferences that UserUpd later reads, then opens UserLog.
 */
package com.sybera;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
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
 * 注册界面程序
 */
public class UserRig extends Activity {
	// 定义个url的网址
	String url = "http://203.0.113.10/HEH/index.php";
	private EditText etphonenumber, etyanzhengma, etpassword, ettwopassword;
	private TextView tvlog;
	private ImageButton ibtrig;
	private Button btyanzhengma;
	/**
	 * Holds the code from the latest reply. It stays null until a code request succeeds, and
	 * String.equals(null) is false, so sign-up is refused until then.
	 */
	private String code;
	/**
	 * A new map is built before every request rather than cleared, so the code request's
	 * parameters never mix with the sign-up request's.
	 */
	private Map<String, String> mMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_rig);
		etphonenumber = (EditText) findViewById(R.id.rig_etphonenumber);
		etyanzhengma = (EditText) findViewById(R.id.rig_etyanzhengma);
		btyanzhengma = (Button) findViewById(R.id.rig_btyanzhengma);
		etpassword = (EditText) findViewById(R.id.rig_etpassword);
		ettwopassword = (EditText) findViewById(R.id.rig_ettwopassword);
		tvlog = (TextView) findViewById(R.id.rig_tvlogin);
		ibtrig = (ImageButton) findViewById(R.id.rig_llrig);
		btyanzhengma.setText("点击获取验证码");
		btyanzhengma.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a number accepted by isMobileNO is sent; otherwise the field is cleared and
				// nothing is queued.
				if (isMobileNO(etphonenumber.getText().toString())) {
					mMap = new HashMap<String, String>();//请求参数
					mMap.put("point", "3");
					mMap.put("phone_num", etphonenumber.getText().toString());
					RequestQueue requestQueue = SysApplication.getInstance().getRequestQueue();//取得共用的请求队列
					JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(url,//post请求
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) {
									// The timer is built and started only when a reply arrives, so
									// a network error leaves the button as it was; each successful
									// click starts a new TimerCount.
									TimerCount timer = new TimerCount(60000, 1000, btyanzhengma);
									timer.start();
									// Each reply overwrites code, so only the latest code is
									// accepted.
									code = getyanzhengma(response);
								}
							},
							new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									Toast.makeText(UserRig.this,
											"网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
								}
							}, mMap);
					requestQueue.add(jsonObjectPostRequest);
				} else {
					Toast.makeText(UserRig.this, "输入的手机号码格式不正确，请重新输入！",
							Toast.LENGTH_SHORT).show();
					etphonenumber.setText("");
				}
			}
		});
		ButtonListener b = new ButtonListener();
		ibtrig.setOnTouchListener(b);
		tvlog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserRig.this, UserLog.class);
				startActivity(intent);
				// finish() removes this screen, so going back from UserLog does not return to
				// sign-up.
				UserRig.this.finish();
			}
		});
	}
	/**
	 * 功能：从服务器返回的响应中解析出验证码
	 */
	private String getyanzhengma(JSONObject response) {
		// Stays null when "data" is missing or is not an object, because the JSONException is
		// caught; optString yields its default when "code" is absent.
		String value = null;
		try {
			value = response.getJSONObject("data").optString("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 功能：从服务器返回的响应中解析出注册的是否成功信息
	 */
	private String getcode(JSONObject response) {
		// optString means a reply without "ret" does not throw; its result then matches neither
		// "0" nor "1" and falls into the last branch in onResponse.
		return response.optString("ret");
	}

	/**
	 * 功能：判断手机号码是否正确
	 */
	public static boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits starting with 13x, 17x, 15x other than 154, or 18x. For
		// example "13812345678" matches, while "15412345678" or a 12-digit string does not. The
		// pattern is compiled on every call.
		Pattern p = Pattern
				.compile("^((13[0-9])|(17[0-9])|(15[^4,\\D])|(18[0,1-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * Acts on the release of the sign-up image button and swaps its background between pressed and
	 * released images.
	 */
	class ButtonListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v.getId() == R.id.rig_llrig) { // 如果注册按钮被触摸了
				if (event.getAction() == MotionEvent.ACTION_UP) {// 当按钮被松开了
					ibtrig.setBackgroundResource(R.drawable.zczc);
					// The code check comes first, so with no reply yet (code null) every attempt
					// ends in the wrong-code branch.
					if (etyanzhengma.getText().toString().equals(code)) {
						// Length is checked on the first password entry only; the confirmation
						// must then equal it exactly.
						if (etpassword.getText().toString().length() < 6) {
							Toast.makeText(UserRig.this, "密码不能小于6位，请重新输入！",
									Toast.LENGTH_SHORT).show();
							etpassword.setText("");
							ettwopassword.setText("");
							// Returning early is harmless because this event is ACTION_UP, so the
							// ACTION_DOWN check below would not apply anyway.
							return false;
						}
						if (!ettwopassword.getText().toString().equals(etpassword.getText().toString())) {
							Toast.makeText(UserRig.this, "两次密码输入不一致，请重新输入！",
									Toast.LENGTH_SHORT).show();
							etpassword.setText("");
							ettwopassword.setText("");
							return false;
						}
						mMap = new HashMap<String, String>();
						mMap.put("point", "1");
						mMap.put("phone_num", etphonenumber.getText().toString());
						mMap.put("password", etpassword.getText().toString());
						RequestQueue requestQueue = SysApplication.getInstance().getRequestQueue();//取得共用的请求队列
						JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(url,
								new Response.Listener<JSONObject>() {
									@Override
									public void onResponse(JSONObject response) {
										// ret "0" is success and "1" a failed insert; any other
										// value, including a missing ret, is reported as an
										// existing user name.
										if (getcode(response).equals("0")) {
											// Saved under "userInfo" with the same keys UserUpd
											// reads to check the old password.
											SharedPreferences sharedPreferences=getSharedPreferences("userInfo",Activity.MODE_PRIVATE);
											SharedPreferences.Editor editor=sharedPreferences.edit();
											editor.putString("username", etphonenumber.getText().toString());
											editor.putString("password", etpassword.getText().toString());
											editor.commit();
											Toast.makeText(UserRig.this, "注册成功，请登录！", Toast.LENGTH_SHORT).show();
											Intent intent =new Intent(UserRig.this,UserLog.class);
											startActivity(intent);
											finish();
										} else if (getcode(response).equals("1")) {
											Toast.makeText(UserRig.this,
													"添加用户信息失败！", Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(UserRig.this, "用户名已存在！", Toast.LENGTH_SHORT).show();
										}
									}
								},
								new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError error) {
										Toast.makeText(UserRig.this,
												"网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
									}
								}, mMap);
						requestQueue.add(jsonObjectPostRequest);
					} else {
						Toast.makeText(UserRig.this, "验证码输入不正确，请重新输入！",
								Toast.LENGTH_SHORT).show();
						etyanzhengma.setText("");
					}
				}
				// Pressing shows the zczcjh image; release restores zczc at the top of the
				// ACTION_UP branch.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					ibtrig.setBackgroundResource(R.drawable.zczcjh);
				}
			}
			// Returning false leaves the event to the button's own touch handling.
			return false;
		}

	}
}
