/*
 * Builds the personal tab in one of two modes, chosen by the "username" and "nicheng" values in
 * the "userInfo" preferences. With no username it shows a read-only "未登录" field and a login
 * button. Otherwise it shows the nickname as editable, links the order, address and feedback rows
 * to their screens, and turns the button into logout. The logyn flag, set in onCreateView, tells
 * ButtonListener which mode it is in. Saving a nickname posts it to the server through the shared
 * Volley queue and stores it locally only when the server reports success.
 */
package com.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sybera.Dingdanliebiao;
import com.sybera.MainActivity;
import com.sybera.Pingjiafankui;
import com.sybera.R;
import com.sybera.Shouhuodizhi;
import com.sybera.UserLog;
import com.util.JsonObjectPostRequest;
import com.util.SysApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FragmentFour extends Fragment{
	private ImageButton ibtdengluanniu;
	/**
	 * "0" when logged out and "1" when logged in. It is set in onCreateView before the touch
	 * listener is attached and is read on every touch.
	 */
	private String logyn;//观察是否登录标记
	private LinearLayout lldaifahuo,lldaishouhuo,llyiwancheng;//未发货、未收货、已完成
	private LinearLayout llchangyongshouhuodizhi;//常用收货地址
	private LinearLayout llpingjiafankui;//评价与反馈
	private EditText etname;//个人昵称
	private Button btquedingname;//确定昵称修改

	//修改昵称
	private Map<String,String> mMap;//传递给服务器的map
	private Context context;
	String url="http://203.0.113.10/HEH/index.php";//服务器接口
	SharedPreferences preferences;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_layout_four, null);
		etname=(EditText) view.findViewById(R.id.fmf_etname);
		lldaifahuo=(LinearLayout) view.findViewById(R.id.fmf_lldaifahuo);
		lldaishouhuo=(LinearLayout) view.findViewById(R.id.fmf_lldaishouhuo);
		llyiwancheng=(LinearLayout) view.findViewById(R.id.fmf_llyiwancheng);
		llchangyongshouhuodizhi=(LinearLayout) view.findViewById(R.id.fmf_llchangyongshouhuodizhi);
		llpingjiafankui=(LinearLayout) view.findViewById(R.id.fmf_llpingjiafankui);
		ibtdengluanniu=(ImageButton)view.findViewById(R.id.fmf_ibtdengluanniu);
		btquedingname=(Button) view.findViewById(R.id.fmf_btquedingname);
		preferences=getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);//根据用户名获得昵称
		final String username=preferences.getString("username", "");
		String nicheng=preferences.getString("nicheng", "");
		// The confirm button starts hidden and appears only when the nickname field gains focus.
		// In the logged-out branch the field cannot take focus, so the button stays hidden.
		btquedingname.setVisibility(View.GONE);
		// An empty username, which is also the default when the key is absent, means logged out.
		if (username.equals("")) {//未登陆
			etname.setText("未登录");
			etname.setFocusable(false);
			etname.setFocusableInTouchMode(false);
			logyn="0";//未登陆
			ibtdengluanniu.setBackgroundResource(R.drawable.dldl);
			ButtonListener b=new ButtonListener();
			ibtdengluanniu.setOnTouchListener(b);		
		} else {
			etname.setText(nicheng);
			etname.setOnFocusChangeListener(new View.OnFocusChangeListener() {//EditText监听是否有焦点
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						btquedingname.setVisibility(View.VISIBLE);
						// Each focus gain sets a new click listener, which replaces the earlier
						// one, so one click sends one request.
						btquedingname.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The button hides before the request is sent. The same edit can't
								// be sent again until the field loses focus and regains it.
								btquedingname.setVisibility(View.GONE);
								mMap=new HashMap<String, String>();
								// "point" selects the server operation and "phone_num" carries the
								// stored username. The nickname is read from the field at the
								// moment of the click.
								mMap.put("point", "6");//point：传递执行方法参数
								mMap.put("phone_num", username);
								mMap.put("nicheng", etname.getText().toString());//昵称
								RequestQueue requestQueue=SysApplication.getInstance().getRequestQueue();//取得共用的请求队列
								JsonObjectPostRequest jsonObjectPostRequest=new JsonObjectPostRequest(url, new Response.Listener<JSONObject>() {

									@Override
									public void onResponse(JSONObject response) {
										// optString gives "" when "ret" is absent, so only an
										// explicit "0" counts as success. Any other reply shows
										// the failure toast and leaves the stored nickname
										// unchanged.
										if (!response.optString("ret").equals("0")) {//服务器没有修改成功
											Toast.makeText(getActivity(), "昵称设置失败！", Toast.LENGTH_SHORT).show();
											return;
										}
										preferences=getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
										SharedPreferences.Editor editor=preferences.edit();
										// Stores the field's text as it is when the response
										// arrives, not necessarily the text that was sent.
										editor.putString("nicheng", etname.getText().toString());
										editor.commit();//提交数据
										etname.setText(etname.getText().toString());
										Toast.makeText(getActivity(), "昵称设置成功！", Toast.LENGTH_SHORT).show();
									}
								},new Response.ErrorListener() {

									@Override
									public void onErrorResponse(VolleyError error) {
										// A network or server error only shows a toast. Nothing is
										// retried and the stored nickname is kept.
										Toast.makeText(getActivity(), "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
									}
								}, mMap);
								requestQueue.add(jsonObjectPostRequest);
							}
						});
				
					}
					
				}
			});
			// The "liebiao" extra tells Dingdanliebiao which list to show: "1" for not shipped,
			// "2" for not received and "0" for completed, matching the field comments above. These
			// rows, like the address and feedback rows, get listeners only when logged in.
			lldaifahuo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getActivity(), Dingdanliebiao.class);
					intent.putExtra("liebiao","1");					
					startActivity(intent);
					
				}
			});
			lldaishouhuo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getActivity(), Dingdanliebiao.class);
					intent.putExtra("liebiao","2");						
					startActivity(intent);
					
				}
			});
			llyiwancheng.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getActivity(), Dingdanliebiao.class);
					intent.putExtra("liebiao","0");						
					startActivity(intent);
					
				}
			});
			// logyn must already be "1" before any touch so that ButtonListener takes the logout
			// path.
			ibtdengluanniu.setBackgroundResource(R.drawable.tcdl);
			logyn="1";//已经登陆
			ButtonListener b=new ButtonListener();
			ibtdengluanniu.setOnTouchListener(b);
			llpingjiafankui.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getActivity(), Pingjiafankui.class);
					startActivity(intent);
					
				}
			});
			llchangyongshouhuodizhi.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getActivity(), Shouhuodizhi.class);
					startActivity(intent);
					
				}
			});
		
		}
    
		return view;
	}

	//登陆与退出登陆按钮监听
	class ButtonListener implements View.OnTouchListener{

		/**
		 * Runs the login or logout path chosen by logyn. ACTION_DOWN shows the pressed image, and
		 * ACTION_UP restores the normal image and acts. Returning false leaves the event to the
		 * button's own touch handling.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v.getId()==R.id.fmf_ibtdengluanniu&&logyn.equals("0")) {//登陆按钮
				if (event.getAction()==MotionEvent.ACTION_UP) {//抬起
					ibtdengluanniu.setBackgroundResource(R.drawable.dldl);
					// After opening UserLog, this fragment keeps its logged-out state until its
					// view is created again.
					Intent intent=new Intent(getActivity(), UserLog.class);//登陆
					startActivity(intent);
					
				}
				if (event.getAction()==MotionEvent.ACTION_DOWN) {//按下
					ibtdengluanniu.setBackgroundResource(R.drawable.dldljh);
				}
		
			 
			}
			if (v.getId()==R.id.fmf_ibtdengluanniu&&logyn.equals("1")) {//退出登陆按钮
				if (event.getAction()==MotionEvent.ACTION_UP) {//抬起
					ibtdengluanniu.setBackgroundResource(R.drawable.tcdl);
					// Logout finishes the host activity and clears username and nicheng so the
					// next onCreateView takes the logged-out branch. It then starts MainActivity
					// afresh.
					getActivity().finish();
					preferences=getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor=preferences.edit();
					editor.putString("username", "");
					editor.putString("nicheng", "");
					editor.commit();
					Intent intent=new Intent(getActivity(), MainActivity.class);//退出
					startActivity(intent);

				}
				if (event.getAction()==MotionEvent.ACTION_DOWN) {//按下
					ibtdengluanniu.setBackgroundResource(R.drawable.tcdljh);
				}
			}
			return false;
		}

}
}
