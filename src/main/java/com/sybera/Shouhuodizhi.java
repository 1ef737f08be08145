/*
 * Shows the saved user's delivery addresses and lets them pick a default or add a new one.
 * onCreate posts a list request (point "9" plus phone_num) through the shared Volley queue.
 * getList parses the reply with Gson, and the rows are bound through ShouhuodizhiMsgAdapter.
 * Tapping a row sets its indicator to dot_yes and the others to dot_no, then genggaimoren posts
 * point "10" with the row's 1-based index. itemNum is the state the row handler and the add button
 * share: it is set when the list arrives, and the add button opens Xinjianshouhuodizhi only while
 * fewer than three addresses exist.
 */
package com.sybera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.adapter.ShouhuodizhiMsgAdapter;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bean.ShouhuodizhiMsg;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.util.JsonObjectPostRequest;
import com.util.SysApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 收货地址centre
 * 
 */

public class Shouhuodizhi extends Activity {
	private ListView lv;
	private ImageButton ibtxjshdz;
	/**
	 * Public static reference, assigned in onCreate, that holds the most recently created instance
	 * of this activity.
	 */
	public static Shouhuodizhi instance = null;
	SharedPreferences preferences;
	private String username;
	/**
	 * Replaced by a fresh map in onCreate and again on each genggaimoren call; each request
	 * receives the map that existed when it was built.
	 */
	private Map<String, String> mMap;
	String url = "http://203.0.113.10/HEH/index.php";
	/**
	 * Number of addresses from the last parsed response. It stays 0 until a list arrives, or if
	 * parsing yields no data, so row taps match no branch and the add button allows adding.
	 */
	private int itemNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shouhuodizhi_layout);
		instance = this;
		lv = (ListView) findViewById(R.id.shdz_lv);
		ibtxjshdz = (ImageButton) findViewById(R.id.shdz_ibtxjshdz);
		// 获得保存的用户名
		preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Falls back to an empty string when nothing is saved. The value is sent as phone_num by
		// both the list request and genggaimoren.
		username = preferences.getString("username", "");
		// 创建一个map对象，将要向服务器传的参数放在map对象
		mMap = new HashMap<String, String>();
		mMap.put("point", "9");
		mMap.put("phone_num", username);
		// 取得共用的请求队列
		RequestQueue requestQueue = SysApplication.getInstance().getRequestQueue();
		// 创建请求对象，并获取服务器返回的请求结果
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
				url, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// 解析服务器返回的结果
						ShouhuodizhiMsg shdzmsg = getList(response.toString());
// 保存Json解析成的Data列表
						List<ShouhuodizhiMsg.Data> lsshdzmsg = shdzmsg == null ? null : shdzmsg.data;
						// Null means either a parse failure or a reply without data. An empty list
						// is not null, so it takes the else branch with itemNum 0 and an empty
						// adapter.
						if (lsshdzmsg == null) {
							Toast.makeText(Shouhuodizhi.this, "抱歉，暂无数据！",
									Toast.LENGTH_SHORT).show();
						} else {
							// Captured here so the row handler and the add button read the size of
							// the list that is actually shown.
							itemNum = lsshdzmsg.size();
							// 创建一个listview适配器，进行数据适配
							ShouhuodizhiMsgAdapter listviewAdapter = new ShouhuodizhiMsgAdapter(
									Shouhuodizhi.this, lsshdzmsg);

							// 调用listview中的setadapter方法，完成数据适配
							lv.setAdapter(listviewAdapter);
							// 为listview选项添加选择监听
							lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// Rows are reached through lv.getChildAt, which indexes the
									// currently attached child views; each branch treats child
									// index as equal to adapter position. With three rows, tapping
									// the second (position 1) gives children 0 and 2 dot_no, child
									// 1 dot_yes, and sends g_only "2".
									if (itemNum == 1) {
										View view1 = lv.getChildAt(position);
										ShouhuodizhiMsgAdapter.ViewHolder viewHolder = (ShouhuodizhiMsgAdapter.ViewHolder) view1.getTag();
										viewHolder.ivsheweimorendizhi.setBackgroundResource(R.drawable.dot_yes);
										// position is 0-based and the server receives a 1-based
										// index, so position 0 sends "1".
										genggaimoren((position + 1) + "");
									}
									// With two rows, both indicators are rewritten on every tap,
									// so exactly one shows dot_yes afterwards.
									if (itemNum == 2) {

										View view1 = lv.getChildAt(0);
										View view2 = lv.getChildAt(1);
										if (position == 0) {
											ShouhuodizhiMsgAdapter.ViewHolder viewHolder = (ShouhuodizhiMsgAdapter.ViewHolder) view1.getTag();
											viewHolder.ivsheweimorendizhi.setBackgroundResource(R.drawable.dot_yes);
											ShouhuodizhiMsgAdapter.ViewHolder viewHolder1 = (ShouhuodizhiMsgAdapter.ViewHolder) view2.getTag();
											viewHolder1.ivsheweimorendizhi.setBackgroundResource(R.drawable.dot_no);
											genggaimoren((position + 1) + "");
										}
										if (position == 1) {
											ShouhuodizhiMsgAdapter.ViewHolder viewHolder = (ShouhuodizhiMsgAdapter.ViewHolder) view1.getTag();
											viewHolder.ivsheweimorendizhi.setBackgroundResource(R.drawable.dot_no);
											ShouhuodizhiMsgAdapter.ViewHolder viewHolder1 = (ShouhuodizhiMsgAdapter.ViewHolder) view2.getTag();
											viewHolder1.ivsheweimorendizhi.setBackgroundResource(R.drawable.dot_yes);
											genggaimoren((position + 1) + "");
										}
									}
									if (itemNum == 3) {
										View view1 = lv.getChildAt(0);
										View view2 = lv.getChildAt(1);
										View view3 = lv.getChildAt(2);
										if (position == 0) {
											ShouhuodizhiMsgAdapter.ViewHolder viewHolder = (ShouhuodizhiMsgAdapter.ViewHolder) view1.getTag();
											viewHolder.ivsheweimorendizhi.setBackgroundResource(R.drawable.dot_yes);
											ShouhuodizhiMsgAdapter.ViewHolder viewHolder1 = (ShouhuodizhiMsgAdapter.ViewHolder) view2.getTag();
											viewHolder1.ivsheweimorendizhi.setBackgroundResource(R.drawable.dot_no);
											ShouhuodizhiMsgAdapter.ViewHolder viewHolder2 = (ShouhuodizhiMsgAdapter.ViewHolder) view3.getTag();
											viewHolder2.ivsheweimorendizhi.setBackgroundResource(R.drawable.dot_no);
											genggaimoren((position + 1) + "");
										}
										if (position == 1) {
											ShouhuodizhiMsgAdapter.ViewHolder viewHolder = (ShouhuodizhiMsgAdapter.ViewHolder) view1.getTag();
											viewHolder.ivsheweimorendizhi.setBackgroundResource(R.drawable.dot_no);
											ShouhuodizhiMsgAdapter.ViewHolder viewHolder1 = (ShouhuodizhiMsgAdapter.ViewHolder) view2.getTag();
											viewHolder1.ivsheweimorendizhi.setBackgroundResource(R.drawable.dot_yes);
											ShouhuodizhiMsgAdapter.ViewHolder viewHolder2 = (ShouhuodizhiMsgAdapter.ViewHolder) view3.getTag();
											viewHolder2.ivsheweimorendizhi.setBackgroundResource(R.drawable.dot_no);
											genggaimoren((position + 1) + "");
										}
										if (position == 2) {
											ShouhuodizhiMsgAdapter.ViewHolder viewHolder = (ShouhuodizhiMsgAdapter.ViewHolder) view1.getTag();
											viewHolder.ivsheweimorendizhi.setBackgroundResource(R.drawable.dot_no);
											ShouhuodizhiMsgAdapter.ViewHolder viewHolder1 = (ShouhuodizhiMsgAdapter.ViewHolder) view2.getTag();
											viewHolder1.ivsheweimorendizhi.setBackgroundResource(R.drawable.dot_no);
											ShouhuodizhiMsgAdapter.ViewHolder viewHolder2 = (ShouhuodizhiMsgAdapter.ViewHolder) view3.getTag();
											viewHolder2.ivsheweimorendizhi.setBackgroundResource(R.drawable.dot_yes);
											genggaimoren((position + 1) + "");
										}
									}
								}
							});
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(Shouhuodizhi.this,"网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
					}
				}, mMap);
		// The request runs asynchronously and Volley delivers the listeners on the main thread.
		// The add button below is wired before the reply arrives.
		requestQueue.add(jsonObjectPostRequest);
		ButtonListener b = new ButtonListener();
		// The touch listener returns false, so the click listener still receives the tap.
		ibtxjshdz.setOnTouchListener(b);
		ibtxjshdz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The limit of three matches the one-to-three-row handling above. While the list
				// has not loaded, itemNum is still 0 and the check passes.
				if (itemNum >= 3) {
					Toast.makeText(Shouhuodizhi.this, "不能添加更多地址！", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(Shouhuodizhi.this,Xinjianshouhuodizhi.class);
					startActivity(intent);
					// Finishing removes this screen, so leaving the new-address screen does not
					// come back to this instance.
					finish();
				}
			}
		});
	}

	/**
	 * Posts point "10", phone_num and g_only (the 1-based row index). The indicators were already
	 * changed by the caller, and the success reply is ignored; a network failure only shows a
	 * toast and does not restore the previous indicators.
	 */
	private void genggaimoren(String g_only) {
		// 创建一个map对象，将要向服务器传的参数放在map对象
		mMap = new HashMap<String, String>();
		mMap.put("point", "10");
		mMap.put("phone_num", username);
		mMap.put("g_only", g_only);
		// 取得共用的请求队列
		RequestQueue requestQueue = SysApplication.getInstance().getRequestQueue();
		// 创建请求对象，并获取服务器返回的请求结果
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
				url, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(Shouhuodizhi.this,"网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
					}
				}, mMap);
		requestQueue.add(jsonObjectPostRequest);
	}
	/**
	 * Swaps the add button's background between the pressed image on ACTION_DOWN and the normal
	 * image on ACTION_UP. It returns false so the click still fires.
	 */
	class ButtonListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v.getId() == R.id.shdz_ibtxjshdz) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					ibtxjshdz.setBackgroundResource(R.drawable.xjshdzxjshdz);
				}
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					ibtxjshdz.setBackgroundResource(R.drawable.xjshdzxjshdzjh);
				}
			}
			return false;
		}
	}
	/**
	 * 将字符串转化成ShouhuodizhiMsg对象
	 * 
	 * String json //由json构成的字符串
	 */
	private ShouhuodizhiMsg getList(String json) {
		Gson gson = new Gson();
		ShouhuodizhiMsg msg = null;
		try {
			// A JsonSyntaxException is caught below, and msg then stays null, which the caller
			// treats as no data.
			msg = gson.fromJson(json, ShouhuodizhiMsg.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			System.out.println("解析失败！");
		}
		return msg;
	}
}
