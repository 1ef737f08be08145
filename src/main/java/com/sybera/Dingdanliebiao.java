/*
 * Shows the logged-in user's orders in a list with three tabs: all orders, and two subsets picked
 * by each order's state. onCreate reads the starting tab from the "liebiao" extra and the user
 * name from the userInfo preferences. wlqq then posts the list request through the shared Volley
 * queue, parses the reply with getList, filters it and binds it to the ListView. Tapping a row
 * acts on its displayed status text; for shipped orders, showNormalDialog posts a receipt
 * confirmation and closes the screen when getcode reads ret "0".
 */
package com.sybera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.DingdanMsgAdapter;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bean.DingdanMsg;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.util.JsonObjectPostRequest;
import com.util.SysApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Dingdanliebiao extends Activity {
	private ListView lv;
	private TextView tvquanbu, tvdaifahuo, tvyifahuo;
	String url = "http://203.0.113.10/HEH/index.php";
	/**
	 * Post parameters; every request builds a new map and stores it here, so this field holds
	 * whichever map was built last.
	 */
	private Map<String, String> mMap;
	private String liebiao = "0";
	SharedPreferences preferences;
	private String username;
	View itemView;
	/**
	 * Orders currently shown; replaced on each list reply and then shrunk in place by the tab
	 * filter.
	 */
	List<DingdanMsg.Data> lsddmsg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dingdanliebiao_layout);
		tvquanbu=(TextView) findViewById(R.id.ddlb_tvquanbu);
		tvdaifahuo=(TextView) findViewById(R.id.ddlb_tvdaifahuo);
		tvyifahuo=(TextView) findViewById(R.id.ddlb_tvyifahuo);
		lv=(ListView) findViewById(R.id.ddlb_lv);
		// Tab codes "0", "1" and "2" map to request codes "1", "2" and "3" below.
		liebiao=getIntent().getStringExtra("liebiao");
		
		//获取当前登录用户名，以便能获取到对应账号上的订单
					preferences = getSharedPreferences("userInfo", Activity.MODE_PRIVATE); //私有数据  
					// An empty string is used when no user name was saved, and it is still sent as
					// phone_num.
					username = preferences.getString("username", "");
					//设置字体颜色
					tvquanbu.setTextColor(getResources().getColor(R.color.red));
					tvdaifahuo.setTextColor(getResources().getColor(R.color.black));
					tvyifahuo.setTextColor(getResources().getColor(R.color.black));
					if(liebiao.equals("0")){
						wlqq("1");
					}
		//流量请求
		if(liebiao.equals("1")){
			tvquanbu.setTextColor(getResources().getColor(R.color.black));
			tvdaifahuo.setTextColor(getResources().getColor(R.color.red));
			tvyifahuo.setTextColor(getResources().getColor(R.color.black));

			wlqq("2");
		}
		if(liebiao.equals("2")){
			tvquanbu.setTextColor(getResources().getColor(R.color.black));
			tvdaifahuo.setTextColor(getResources().getColor(R.color.black));
			tvyifahuo.setTextColor(getResources().getColor(R.color.red));
			wlqq("3");
		}
		
		//设置点击监听
		tvquanbu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					tvquanbu.setTextColor(getResources().getColor(R.color.red));
					tvdaifahuo.setTextColor(getResources().getColor(R.color.black));
					tvyifahuo.setTextColor(getResources().getColor(R.color.black));
					wlqq("1");
				
			}
		});
		tvdaifahuo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvquanbu.setTextColor(getResources().getColor(R.color.black));
				tvdaifahuo.setTextColor(getResources().getColor(R.color.red));
				tvyifahuo.setTextColor(getResources().getColor(R.color.black));

				//流量请求
				wlqq("2");
			}
		});
		tvyifahuo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvquanbu.setTextColor(getResources().getColor(R.color.black));
				tvdaifahuo.setTextColor(getResources().getColor(R.color.black));
				tvyifahuo.setTextColor(getResources().getColor(R.color.red));

				//流量请求
				wlqq("3");
			}
		});
	}
	//根据传过来的参数，请求不同订单界面
		private void wlqq(final String num) {
			// The list request always sends point 13 and the user name; num is never sent and only
			// picks the client-side filter in the reply handler.
			mMap = new HashMap<String, String>();
			mMap.put("point", "13");
			mMap.put("phone_num", username);
			//取得共用的请求队列
			RequestQueue requestQueue = SysApplication.getInstance().getRequestQueue();
			JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(url,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
									//解析订单列表数据
							DingdanMsg ddmsg=getList(response.toString());
									// A parse failure leaves ddmsg null, so lsddmsg becomes null
									// and the no-data toast below is shown.
									lsddmsg=ddmsg==null?null:ddmsg.data;
									if(num.equals("1")){
										ddmsg=getList(response.toString());
										lsddmsg=ddmsg==null?null:ddmsg.data;
									}
									// Tab "2" drops orders whose state is "2" or "3"; tab "3"
									// drops those whose state is "1" or "4". After remove(i), the
									// next item shifts into index i, so i-- makes the loop check
									// it. For example, states [2,3,1] remove index 0 twice and
									// keep [1].
									if(num.equals("2")&&lsddmsg!=null){
										for(int i=0;i<lsddmsg.size();i++){
											if(lsddmsg.get(i).state.equals("2")||lsddmsg.get(i).state.equals("3")){
												lsddmsg.remove(i);
												i--;
											}
										}
									}
									if(num.equals("3")&&lsddmsg!=null){
										for(int i=0;i<lsddmsg.size();i++){
											if(lsddmsg.get(i).state.equals("1")||lsddmsg.get(i).state.equals("4")){
												lsddmsg.remove(i);
												i--;
											}
										}	
									}

							
							// Only a null list gives the toast; a list emptied by filtering still
							// gets an empty adapter.
							if(lsddmsg==null){
								Toast.makeText(Dingdanliebiao.this, "抱歉，暂无数据！", Toast.LENGTH_SHORT).show();
							}else{
								DingdanMsgAdapter listviewAdapter = new DingdanMsgAdapter(Dingdanliebiao.this, lsddmsg);
								//给listview配置数据源
								lv.setAdapter(listviewAdapter);
								// The listener is set again on every reply, replacing the previous
								// one.
								lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										// A new row view is built for the tapped position and its
										// tag is cast to ViewHolder, so the branch taken rests on
										// the status text the adapter renders, not on the Data
										// object.
										itemView = lv.getAdapter().getView(position,null,null);
										DingdanMsgAdapter.ViewHolder holder = (DingdanMsgAdapter.ViewHolder)itemView.getTag();
									if(holder.tvdingdanzhuangtai.getText().toString().equals("未发货")){
										Toast.makeText(Dingdanliebiao.this, "提醒成功，尽快给您发货！请耐心等待！", Toast.LENGTH_SHORT).show();
									}
									if(holder.tvdingdanzhuangtai.getText().toString().equals("已发货")){
										// The order number is the displayed number text from index
										// 5 onward; text shorter than five characters makes
										// substring throw.
										showNormalDialog(holder.tvdingdanbianhao.getText().toString().substring(5));
									}
									if(holder.tvdingdanzhuangtai.getText().toString().equals("已完成")){
										Intent intent=new Intent(Dingdanliebiao.this,Pingjiafankui.class);
										startActivity(intent);
									}
								}});
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(Dingdanliebiao.this, "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
						}
					}, mMap);
			//将请求加入对列中，得到服务器返回的数据
			requestQueue.add(jsonObjectPostRequest);
		}
	//弹出确认收货对话框
			private void showNormalDialog(final String dingdanbianhao) {
				// Only the positive button sends anything; the negative button's empty handler
				// just lets the dialog close.
				final AlertDialog.Builder normalDialog =
						new AlertDialog.Builder(Dingdanliebiao.this);
				normalDialog.setTitle("确认收货");
				normalDialog.setMessage("您是否确认收货？");
				normalDialog.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								//确认收货
								mMap = new HashMap<String, String>();
								// Point 14 with num "3" is sent together with the order number
								// passed in from the tapped row.
								mMap.put("point", "14");
								mMap.put("orderNum", dingdanbianhao);
								mMap.put("num", "3");
								RequestQueue requestQueue = SysApplication.getInstance().getRequestQueue();
								JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(url,
										new Response.Listener<JSONObject>() {
											@Override
											public void onResponse(JSONObject response) {
												//解析json中ret的值，返回码是否为0
												if (getcode(response).equals("0")) {
													Toast.makeText(Dingdanliebiao.this, "收货成功，请更新订单列表！", Toast.LENGTH_SHORT)
															.show();
													// On success the screen is closed rather than
													// reloaded, which is why the toast asks the user to
													// refresh the list.
													finish();
												} else {
													Toast.makeText(Dingdanliebiao.this, "收货失败，请稍后再试！", Toast.LENGTH_SHORT).show();
												}
											}
										}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError error) {
										Toast.makeText(Dingdanliebiao.this, "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
									}
								}, mMap);
								//将请求加入对列中，得到服务器返回的数据
								requestQueue.add(jsonObjectPostRequest);
							}
						});
				normalDialog.setNegativeButton("关闭",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				// 显示
				normalDialog.show();
			}

	//解析返回码
		private String getcode(JSONObject response) {
			// optString returns an empty string when ret is absent, so such replies fall into the
			// failure branch.
			return response.optString("ret");
		}
	/**
	 * Returns null instead of throwing when Gson rejects the text, so callers must check for null.
	 */
	private DingdanMsg getList(String json) {
		 Gson gson = new Gson();
		 DingdanMsg m = null; 
		  try {
		   m = gson.fromJson(json, DingdanMsg.class);
		  } catch (JsonSyntaxException e) {
		   e.printStackTrace();
		   System.out.println("解析失败！");
		  }
		return m;
	}
}
