/*
 * Changes the password of the account stored on this device. onCreate loads username and password
 * from the "userInfo" preferences written at sign-up. Releasing the OK image button requires all
 * three fields filled, a new password of at least six characters, an old password matching the
 * stored one, and two equal new entries. Only then is a POST with point "4", the stored
 * credentials and the new password queued. The reply's msg is shown, and ret "0" stores the new
 * password before the screen closes.
 */
package com.sybera;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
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

/*
 * 用户修改密码信息界面程序
 */
public class UserUpd extends Activity {
	// 定义个url的网址
	String url = "http://203.0.113.10/HEH/index.php";
	private EditText etoldpassword, etnewpassword, ettwonewpassword;
	private ImageButton ibtok;
	private Map<String, String> mMap;
	/**
	 * Read once in onCreate with an empty default for a missing key; these fields are not
	 * refreshed after a successful change.
	 */
	String username, password;
	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_updatepassword);
		etoldpassword = (EditText) findViewById(R.id.upd_etpassword);
		etnewpassword = (EditText) findViewById(R.id.upd_etnewpassword);
		ettwonewpassword = (EditText) findViewById(R.id.upd_ettwonewpassword);
		ibtok = (ImageButton) findViewById(R.id.upd_ibtok);
		preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		username = preferences.getString("username", "");
		password = preferences.getString("password", "");
		ButtonListener b = new ButtonListener();
		ibtok.setOnTouchListener(b);
	}

	/**
	 * 功能：从服务器返回的响应中解析出修改密码的是否成功信息
	 */
	private String getmsg(JSONObject response) {
		// Gives the server's msg text for the toast; optString yields its default instead of
		// throwing when the key is absent.
		return response.optString("msg");
	}

	/**
	 * 功能：监听确定按钮
	 */
	class ButtonListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v.getId() == R.id.upd_ibtok) { // 如果确定按钮被触摸了
				if (event.getAction() == MotionEvent.ACTION_UP) {// 当按钮被松开了
					ibtok.setBackgroundResource(R.drawable.qdqd);
					// Every failure branch below clears all three fields, not only the one that
					// was wrong.
					if (!etoldpassword.getText().toString().equals("")
							&& !etnewpassword.getText().toString().equals("")
							&& !ettwonewpassword.getText().toString().equals("")) {
						// Only the new password's length is checked; the old-password match and
						// the confirmation follow in that order.
						if (etnewpassword.getText().toString().length() < 6) {
							Toast.makeText(UserUpd.this, "密码不能小于6位，请重新输入！",
									Toast.LENGTH_SHORT).show();
							etoldpassword.setText("");
							etnewpassword.setText("");
							ettwonewpassword.setText("");
						} else if (etoldpassword.getText().toString().equals(password)) {
							if (etnewpassword.getText().toString().equals(ettwonewpassword.getText().toString())) {
								mMap = new HashMap<String, String>();
								mMap.put("point", "4");
								mMap.put("phone_num", username);
								// Sends the stored password, which equals the typed old one here
								// because of the check above.
								mMap.put("password", password);
								mMap.put("newpassword", etnewpassword.getText().toString());
								RequestQueue requestQueue = SysApplication.getInstance().getRequestQueue();//取得共用的请求队列
								JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
										url,
										new Response.Listener<JSONObject>() {
											@Override
											public void onResponse(
													JSONObject response) {
												Toast.makeText(UserUpd.this, getmsg(response), Toast.LENGTH_SHORT).show();
												if (response.optString("ret").equals("0")) {// 服务器修改成功才保存新密码
													SharedPreferences.Editor editor =preferences.edit();
													editor.putString("password", etnewpassword.getText().toString());
													editor.commit();
												}
												// finish() runs whatever ret is, so a rejected
												// change also closes the screen after its message is
												// shown.
												finish();
											}
										},
										new Response.ErrorListener() {
											@Override
											public void onErrorResponse(
													VolleyError error) {
												Toast.makeText(UserUpd.this,
														"网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
											}
										}, mMap);
								requestQueue.add(jsonObjectPostRequest);
							} else {
								Toast.makeText(UserUpd.this, "两次密码输入不一致，清重新输入！",
										Toast.LENGTH_SHORT).show();
								etoldpassword.setText("");
								etnewpassword.setText("");
								ettwonewpassword.setText("");
							}
						} else {
							Toast.makeText(UserUpd.this, "密码输入错误，清重新输入！",
									Toast.LENGTH_SHORT).show();
							etoldpassword.setText("");
							etnewpassword.setText("");
							ettwonewpassword.setText("");
						}
					} else {
						Toast.makeText(UserUpd.this, "输入框不能为空，请重新输入！",
								Toast.LENGTH_SHORT).show();
						etoldpassword.setText("");
						etnewpassword.setText("");
						ettwonewpassword.setText("");
					}
				}
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Pressing shows qdqdjh; release restores qdqd at the start of the ACTION_UP
					// branch.
					ibtok.setBackgroundResource(R.drawable.qdqdjh);
				}
			}
			// Returning false leaves the event to the button's own touch handling.
			return false;
		}
	}
}
