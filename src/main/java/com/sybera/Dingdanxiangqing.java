/*
 * Shows an order confirmation screen for one product passed in by the launching intent, loads the
 * user's saved shipping address from the server, and starts payment through either the WeChat or
 * the Alipay SDK. onCreate first posts a request with point "11" to fetch the address and stores
 * its parts in fields. The pay button then posts point "12" with the order, those address fields
 * and the chosen method. The button refuses to send while address is still null, so the first
 * response must arrive with an address before an order can be placed. Alipay results come back
 * from a worker thread through mHandler, while WeChat requests go to the registered IWXAPI and the
 * screen finishes.
 */
package com.sybera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.util.JsonObjectPostRequest;
import com.util.PayResult;
import com.util.SysApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Dingdanxiangqing extends Activity{
	private ImageView ivshangpintu,ivweixinzhifu,ivzhifubaozhifu;
	private TextView tvshouhuoren,tvphonenumber,tvaddress,tvbianji,tvshangpinming,tvshuliang,tvsale,tvsale1,tvgongjijijianshangpin,tvheji;
	private LinearLayout lltianjiashouhuorendizhi;
	private RelativeLayout rlshouhuorendizhi,rlweixinzhifu,rlzhifubaozhifu;
	private ImageButton ibtquzhifu;
	/**
	 * Holds the POST parameters; each request gets a newly built map assigned here rather than a
	 * cleared one, so the map already handed to the first request is left as it was.
	 */
	private Map<String,String> mMap;	
	private IWXAPI api;
	//服务器接口
	String url = "http://203.0.113.10/HEH/index.php"; 
	//SDK支付所需参数
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_AUTH_FLAG = 2;
	//支付方式
	private String payStr="2";   //默认支付方式是微信
	//地址状态
	private String shouhuoren,phonenumber,contry,address;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dingdanxiangqing_layout);
		
		getWindow().getDecorView();
		
		// The same APP_ID is registered here and later copied into req.appId, so the SDK
		// registration and every PayReq always carry the same id.
		final String APP_ID = "YOUR_WECHAT_APP_ID";
		api = WXAPIFactory.createWXAPI(this, APP_ID,false);
		api.registerApp(APP_ID);
		
		lltianjiashouhuorendizhi = (LinearLayout)findViewById(R.id.ddxq_lltianjiashouhuorendizhi);
		rlshouhuorendizhi = (RelativeLayout)findViewById(R.id.ddxq_llshouhuorendizhi);
		tvshouhuoren = (TextView)findViewById(R.id.ddxq_tvshouhuoren);
		tvphonenumber = (TextView)findViewById(R.id.ddxq_tvphonenumber);
		tvaddress = (TextView)findViewById(R.id.ddxq_tvaddress);
		tvbianji = (TextView)findViewById(R.id.ddxq_tvbianji);
		ivshangpintu = (ImageView)findViewById(R.id.ddxq_ivshangpin);
		tvshangpinming = (TextView)findViewById(R.id.ddxq_tvshangpinming);
		tvshuliang = (TextView)findViewById(R.id.ddxq_tvshuliang);
		tvsale = (TextView)findViewById(R.id.ddxq_tvsale);
		tvgongjijijianshangpin = (TextView)findViewById(R.id.ddxq_tvgongjijijianshangpin);
		tvsale1 = (TextView)findViewById(R.id.ddxq_tvsale1);
		rlweixinzhifu = (RelativeLayout)findViewById(R.id.ddxq_rlweixinzhifu);
		ivweixinzhifu = (ImageView)findViewById(R.id.ddxq_rlweixinzhifuduigou);
		rlzhifubaozhifu = (RelativeLayout)findViewById(R.id.ddxq_rlzhifubaozhifu);
		ivzhifubaozhifu = (ImageView)findViewById(R.id.ddxq_rlzhifubaozhifuduigou);
		tvheji = (TextView)findViewById(R.id.ddxq_tvheji);
		ibtquzhifu = (ImageButton)findViewById(R.id.ddxq_ibtquzhifu);
		// username defaults to an empty string when nothing is stored, and it is sent as phone_num
		// in both requests.
		SharedPreferences preferences = getSharedPreferences("userInfo",Context.MODE_PRIVATE);
		final String username = preferences.getString("username", "");
		
		// All four extras are read as Strings; id picks the product image, while shuliang and sale
		// are later parsed with Integer.valueOf for the total and payAmount.
		Intent intent = getIntent();
		final String id = intent.getStringExtra("id");
		final String name = intent.getStringExtra("name");
		final String shuliang = intent.getStringExtra("shuliang");
		final String sale = intent.getStringExtra("sale");
		
		mMap = new HashMap<String, String>();	
		// The request with point "11" is the one whose response is read as the saved address.
		mMap.put("point", "11");
		mMap.put("phone_num",username);
		//send 请求获取服务器数据	
		RequestQueue requestQueue = SysApplication.getInstance().getRequestQueue();
		JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						String data = getdata(response);
						  // getdata falls back to an empty string when "data" is absent, and that
						  // empty value is treated as no saved address: the add-address entry is
						  // shown, and tapping it opens Shouhuodizhi and closes this screen.
						  if("".equals(data)){
								lltianjiashouhuorendizhi.setVisibility(View.VISIBLE);
								rlshouhuorendizhi.setVisibility(View.GONE);
								lltianjiashouhuorendizhi.setOnClickListener(new View.OnClickListener() {							
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(Dingdanxiangqing.this,Shouhuodizhi.class);
										startActivity(intent);
										finish();
									}
								});
							}else{
								lltianjiashouhuorendizhi.setVisibility(View.GONE);
								rlshouhuorendizhi.setVisibility(View.VISIBLE);
								
								// Each getter re-reads response.data, so a data value that is not
								// an object yields empty strings in the views and the fields
								// alike.
								tvshouhuoren.setText(getg_name(response));
								tvphonenumber.setText(getg_tel(response));
								tvaddress.setText(getcontry(response)+getg_add(response));	
								
								shouhuoren = getg_name(response);
								phonenumber = getg_tel(response);
								contry = getcontry(response) ;
								address = getg_add(response);
								// The edit link forwards every current address part, including the
								// g_only value as "id" and the mo_ren value, to Bianjishouhuodizhi
								// and closes this screen.
								tvbianji.setOnClickListener(new View.OnClickListener() {								
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(Dingdanxiangqing.this,Bianjishouhuodizhi.class);
										intent.putExtra("id", getid(response));
										intent.putExtra("shouhuoren",getg_name(response) );
										intent.putExtra("lianxidianhua", getg_tel(response));
										intent.putExtra("suozaidiqu", getcontry(response));
										intent.putExtra("xiangxidizhi", getg_add(response));
										intent.putExtra("sheweimoren", getmoren(response));
										startActivity(intent);
										finish();
									}
								});
							}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// After a failure the address fields stay null, so the pay button keeps
						// showing its add-address prompt.
						Toast.makeText(Dingdanxiangqing.this, "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
					}
				},mMap);
		requestQueue.add(jsonObjectRequest);	
		
		// Ids "1" through "6" each select one product image; any other value leaves ivshangpintu
		// without a background.
		if(id.equals("1")){
			ivshangpintu.setBackgroundResource(R.drawable.hrhhoql0);
		}
		if(id.equals("2")){
			ivshangpintu.setBackgroundResource(R.drawable.zntnfj0);
		}
		if(id.equals("3")){
			ivshangpintu.setBackgroundResource(R.drawable.hrhhd0);
		}
		if(id.equals("4")){
			ivshangpintu.setBackgroundResource(R.drawable.hrhhqj0);
		}
		if(id.equals("5")){
			ivshangpintu.setBackgroundResource(R.drawable.hrhhql0);
		}
		if(id.equals("6")){
			ivshangpintu.setBackgroundResource(R.drawable.hrhlql0);
		}
		
		tvshangpinming.setText(name);
		// Unit price and total are whole numbers with ".00" appended as text; for example shuliang
		// "3" and sale "20" show "￥20.00" twice and "合计：￥60.00".
		tvshuliang.setText("数量："+"*"+shuliang);
		tvsale.setText("￥"+sale+".00");
		
		tvgongjijijianshangpin.setText("共计"+shuliang+"件商品");
		tvsale1.setText("￥"+sale+".00");
		tvheji.setText("合计："+"￥"+(Integer.valueOf(shuliang)*Integer.valueOf(sale))+".00");	
		
		rlweixinzhifu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each row sets payStr and swaps the two check dots; payStr already starts as "2",
				// so a user who taps neither row pays through the WeChat branch.
				payStr = "2";
				ivweixinzhifu.setBackgroundResource(R.drawable.dot_yes);
				ivzhifubaozhifu.setBackgroundResource(R.drawable.dot_no);
			}
		});
		
		rlzhifubaozhifu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				payStr = "1";
				ivweixinzhifu.setBackgroundResource(R.drawable.dot_no);
				ivzhifubaozhifu.setBackgroundResource(R.drawable.dot_yes);
			}
		});
		
		
		ibtquzhifu.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(final View v) {	
				if (address == null) {// 还没有收货地址
					Toast.makeText(Dingdanxiangqing.this, "请先添加收货地址！", Toast.LENGTH_SHORT).show();
					return;
				}
				// A new map is built at every tap, and its payAmount uses the same product as the
				// displayed total, so the example of 3 items at 20 sends "60.00".
				mMap = new HashMap<String, String>();	
				mMap.put("point", "12");
				mMap.put("phone_num",username);
				mMap.put("productName", name);  //商品名称
				mMap.put("body",id); //商品id
				mMap.put("payAmount",(Integer.valueOf(shuliang)*Integer.valueOf(sale))+".00"); //支付金额
				mMap.put("buy_num",shuliang);  //购买数量
				mMap.put("contry",contry);	                //地址
				mMap.put("address",address);  //地址详情
				mMap.put("g_tel",phonenumber);  //收货人电话
				mMap.put("g_name",shouhuoren);  //收货人姓名
				mMap.put("bank_id",payStr);    //支付方式 2 微信 1 支付宝 	
				//send 请求获取服务器数据	
				RequestQueue requestQueue = SysApplication.getInstance().getRequestQueue();
				JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(url,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(final JSONObject response) {
								// payStr is read when this response arrives rather than captured
								// when the request was sent, so the branch taken follows the
								// method selected at that moment.
								if(payStr.equals("1")){
									// In the Alipay branch, data.str is the order string handed to
									// pay(), which runs the SDK call off the main thread.
									String str = getStr(response);
									pay(v,str);
								}
								if(payStr.equals("2")){
                                    // getData returns the whole data object as JSON text, or an
                                    // empty string when it is missing, which leads to the
                                    // "服务器请求错误" log branch below.
                                    String payJson = getData(response);
                                    
                                    ibtquzhifu = (ImageButton)findViewById(R.id.ddxq_ibtquzhifu);
                                    // The button stays disabled while the reply is turned into a
                                    // PayReq and is enabled again only by the retry block below.
                                    ibtquzhifu.setEnabled(false);
                                    Toast.makeText(Dingdanxiangqing.this, "获取订单中...", Toast.LENGTH_SHORT).show();
                                    
                                    try {
                                        if (payJson != null && payJson.length() > 0) {

                                            JSONObject json = new JSONObject(payJson);
                                            // A "retcode" key is taken as a server-side error and
                                            // its retmsg is logged; otherwise every PayReq field
                                            // is read with getString, which throws on a missing
                                            // key and lands in the catch.
                                            if (null != json && !json.has("retcode")) {

                                                // nonceStr, timeStamp, partnerId, package, sign, prepayId
                                                PayReq req = new PayReq();
                                                req.appId = APP_ID;
                                                req.partnerId = json.getString("partnerid");
                                                req.prepayId  = json.getString("prepayid");
                                                req.nonceStr  = json.getString("noncestr");
                                                req.timeStamp = json.getString("timestamp");
                                                req.packageValue = json.getString("package");
                                                req.sign = json.getString("sign");
                                                req.extData = "app data";
                                                api.sendReq(req); //发起请求
                                                // Finishing right after sendReq makes isFinishing()
                                                // true, so the retry block below is skipped once the
                                                // request has been handed to WeChat.
                                                finish();

                                            } else {

                                                Log.d("PAY_GET", "返回错误" + json.getString("retmsg"));
                                            }
                                        } else {
                                            Log.d("PAY_GET", "服务器请求错误");
                                        }
                                    } catch (Exception e) {
                                        Log.e("PAY_GET", "异常：" + e.getMessage());
                                    }
                                    if (!isFinishing()) {// 没能发起微信支付：提示并允许重试
                                        ibtquzhifu.setEnabled(true);
                                        Toast.makeText(Dingdanxiangqing.this, "获取订单失败，请重试！", Toast.LENGTH_SHORT).show();
                                    }
                                }
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Toast.makeText(Dingdanxiangqing.this, "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
								// On a network error the main screen is opened without finishing
								// this one.
								Intent intent = new Intent(Dingdanxiangqing.this,MainActivity.class);
								startActivity(intent);
							}
						},mMap);
				requestQueue.add(jsonObjectRequest);	
			}
		});
		
	}
	
	/**
	 * Each of these getters returns an empty string when data is missing or not an object, because
	 * getJSONObject throws and the exception is caught; optString also gives an empty string for a
	 * missing key.
	 */
	private String getg_name(JSONObject response){
		String value = "";
		try {
			value = response.getJSONObject("data").optString("g_name");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	private String getg_tel(JSONObject response){
		String value = "";
		try {
			value = response.getJSONObject("data").optString("g_tel");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	private String getcontry(JSONObject response){
		String value = "";
		try {
			value = response.getJSONObject("data").optString("contry");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	private String getg_add(JSONObject response){
		String value = "";
		try {
			value = response.getJSONObject("data").optString("g_add");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	/**
	 * The value comes from the "g_only" key and travels as the "id" extra to the edit screen.
	 */
	private String	getid(JSONObject response){
		String value = "";
		try {
			value = response.getJSONObject("data").optString("g_only");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	private String getmoren(JSONObject response){
		String value = "";
		try {
			value = response.getJSONObject("data").optString("mo_ren");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	/**
	 * Unlike the getters above, this reads data at the top level, so an object value comes back as
	 * its non-empty JSON text.
	 */
	private String getdata(JSONObject response){
		return response.optString("data");
	}	
	private String getStr(JSONObject response){ //获取支付 str
		String value = "";
		try {
			value = response.getJSONObject("data").optString("str");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	private String getData(JSONObject response){  //获取支付 json
		String value = "";
		try {
			JSONObject dataObject = response.getJSONObject("data");
			value = dataObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	
	/**
	 * Created during field initialisation with no Looper given, so it is bound to the thread that
	 * builds the activity and can show Toasts and call finish from the Alipay result.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// PayResult parses the raw SDK result string; only the resultStatus it extracts
				// decides the outcome.
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(Dingdanxiangqing.this, "支付成功", Toast.LENGTH_SHORT).show();	
					// Only success closes the screen; the pending and failure branches leave it
					// open so the user can try again.
					finish();
				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(Dingdanxiangqing.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();	
					} else {
						// 其他值判断为支付失败
						Toast.makeText(Dingdanxiangqing.this, "支付失败", Toast.LENGTH_SHORT).show();	
					}
				}
				break; 
			}
			}
		};
	};
	/**
	 * PayTask.pay blocks until the user finishes in the Alipay flow, so it runs on a new thread
	 * and its result is posted back through mHandler.
	 */
	public void pay(View v,final String payInfo) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(Dingdanxiangqing.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, true);
				Message msg = new Message();
				// SDK_PAY_FLAG tags the message so that handleMessage routes it to the Alipay
				// result case.
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// 在子线程中调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
}
