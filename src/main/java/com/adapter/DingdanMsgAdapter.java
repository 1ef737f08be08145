/*
 * Binds a list of DingdanMsg.Data orders to list rows and lets the user post a request for an
 * order straight from its row. getView inflates or recycles a row, looks up its child views into a
 * ViewHolder kept as the row's tag, then fills them from the order at that position. The string
 * codes in state and body pick the status text, which buttons show and which images appear. The
 * left button's listener reads the order number back from the row and posts it through the
 * app-wide Volley queue from SysApplication, answering with a toast.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bean.DingdanMsg;
import com.sybera.R;
import com.util.JsonObjectPostRequest;
import com.util.SysApplication;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DingdanMsgAdapter extends BaseAdapter {
	private Context context;
	private List<DingdanMsg.Data> lsdd;
	private LayoutInflater inflater;
	private Map<String, String> mMap;
	/**
	 * The order being bound; every getView call overwrites it, so a click listener must not read
	 * it later.
	 */
	DingdanMsg.Data saveMsg;
	/**
	 * Holder of the row most recently bound; every getView call reassigns it.
	 */
	ViewHolder vh = null;
	/**
	 * Endpoint that every request from this adapter posts to.
	 */
	String url = "http://203.0.113.10/HEH/index.php";

	public DingdanMsgAdapter(Context c, List<DingdanMsg.Data> shangpinmsg) {
		this.context = c;
		this.lsdd = shangpinmsg;
		this.inflater = LayoutInflater.from(c);
	}

	/**
	 * The list is held by reference, so the row count always follows the caller's current list.
	 */
	public int getCount() {
		return lsdd.size();
	}

	public Object getItem(int position) {
		return lsdd.get(position);
	}

	/**
	 * The row id is just the position, so ids change when items move.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView means there is no row to recycle; the new holder is stored as the tag
		// so a later recycled call can get it back.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.dingdanliebiao_layout_item,
					null);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		saveMsg = lsdd.get(position);
		// The lookups run on every call, new or recycled, so the holder always points into this
		// convertView.
		vh.tvdingdanbianhao = (TextView) convertView
				.findViewById(R.id.ddlbitem_tvdingdanbianhao);
		vh.tvdingdanzhuangtai = (TextView) convertView
				.findViewById(R.id.ddlbitem_tvdingdanzhuangtai);
		vh.ivshangpintu = (ImageView) convertView
				.findViewById(R.id.ddlbitem_ivshangpin);
		vh.tvshangpinming = (TextView) convertView
				.findViewById(R.id.ddlbitem_tvshangpinming);
		vh.tvshuliang = (TextView) convertView
				.findViewById(R.id.ddlbitem_tvshuliang);
		vh.tvdanjia = (TextView) convertView
				.findViewById(R.id.ddlbitem_tvdanjia);
		vh.tvzongshuliang = (TextView) convertView
				.findViewById(R.id.ddlbitem_tvzongshuliang);
		vh.tvzongjia = (TextView) convertView
				.findViewById(R.id.ddlbitem_tvzongjia);
		vh.tvshouhuodizhi = (TextView) convertView
				.findViewById(R.id.ddlbitem_tvshouhuodizhi);
		vh.llkuaididanhao = (LinearLayout) convertView
				.findViewById(R.id.ddlbitem_llkuaididanhao);
		vh.tvkuaididanhao = (TextView) convertView
				.findViewById(R.id.ddlbitem_tvkuaididanhao);
		vh.ibtzuobutton = (ImageView) convertView
				.findViewById(R.id.ddlbitem_ibtzuobutton);
		vh.ibtyoubutton = (ImageView) convertView
				.findViewById(R.id.ddlbitem_ibtyoubutton);

		vh.tvdingdanbianhao.setText("订单编号：" + saveMsg.orderNum);
		// State codes "1" to "4" each set the status label and which buttons show; only code "1"
		// shows the left button.
		if (saveMsg.state.equals("1")) {
			vh.tvdingdanzhuangtai.setText("未发货");
			vh.ibtzuobutton.setVisibility(View.VISIBLE);
			vh.ibtyoubutton.setVisibility(View.VISIBLE);
		}
		if (saveMsg.state.equals("2")) {
			vh.tvdingdanzhuangtai.setText("已发货");
			vh.ibtzuobutton.setVisibility(View.GONE);
			vh.ibtyoubutton.setVisibility(View.VISIBLE);
		}
		if (saveMsg.state.equals("3")) {
			vh.tvdingdanzhuangtai.setText("已完成");
			vh.ibtzuobutton.setVisibility(View.GONE);
			vh.ibtyoubutton.setVisibility(View.VISIBLE);
		}
		if (saveMsg.state.equals("4")) {
			vh.tvdingdanzhuangtai.setText("退款中");
			vh.ibtzuobutton.setVisibility(View.GONE);
			vh.ibtyoubutton.setVisibility(View.GONE);
		}

		// Body codes "1" to "6" select the product picture.
		if (saveMsg.body.equals("1")) {
			vh.ivshangpintu.setBackgroundResource(R.drawable.hrhhoql0);
		}
		if (saveMsg.body.equals("2")) {
			vh.ivshangpintu.setBackgroundResource(R.drawable.zntnfj0);
		}
		if (saveMsg.body.equals("3")) {
			vh.ivshangpintu.setBackgroundResource(R.drawable.hrhhd0);
		}
		if (saveMsg.body.equals("4")) {
			vh.ivshangpintu.setBackgroundResource(R.drawable.hrhhqj0);
		}
		if (saveMsg.body.equals("5")) {
			vh.ivshangpintu.setBackgroundResource(R.drawable.hrhhql0);
		}
		if (saveMsg.body.equals("6")) {
			vh.ivshangpintu.setBackgroundResource(R.drawable.hrhlql0);
		}

		vh.tvshangpinming.setText(saveMsg.productName);
		// buy_num is shown as it is and is also the divisor of the unit price below: payAmount
		// "99.90" with buy_num "3" gives 33.30 after rounding half up to two places, and a buy_num
		// of "0" makes divide throw ArithmeticException.
		vh.tvshuliang.setText("数量：" + saveMsg.buy_num);
		// payAmount是总价，单价按购买数量算出
		vh.tvdanjia.setText("￥" + new BigDecimal(saveMsg.payAmount).divide(
				new BigDecimal(saveMsg.buy_num), 2, RoundingMode.HALF_UP));
		vh.tvzongshuliang.setText("共" + saveMsg.buy_num + "件商品");
		// The total is payAmount exactly as received, not recomputed.
		vh.tvzongjia.setText("￥" + saveMsg.payAmount);
		// contry and address run together on one line, with the name and phone on the next.
		vh.tvshouhuodizhi.setText(saveMsg.contry + saveMsg.address + "\n"
				+ saveMsg.g_name + "    " + saveMsg.g_tel);
		// Visibility is set in both branches because the row may be recycled from an order that
		// had the other case.
		if (saveMsg.kd_num == null) {
			vh.llkuaididanhao.setVisibility(View.GONE);
		} else {
			vh.llkuaididanhao.setVisibility(View.VISIBLE);
			vh.tvkuaididanhao.setText(saveMsg.kd_num);
		}
		// Right-button image per state; state "4" sets none because that button is hidden above.
		if (saveMsg.state.equals("1")) {
			vh.ibtyoubutton.setBackgroundResource(R.drawable.txfhtxfh);
		}
		if (saveMsg.state.equals("2")) {
			vh.ibtyoubutton.setBackgroundResource(R.drawable.qrshqrsh);
		}
		if (saveMsg.state.equals("3")) {
			vh.ibtyoubutton.setBackgroundResource(R.drawable.sqshsqsh);
		}

		// the order number view of this row, not of the last bound one
		final TextView tvOrderNum = vh.tvdingdanbianhao;
		// The listener is replaced on every bind, so a recycled row never posts the order it
		// showed before.
		vh.ibtzuobutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Form fields are point "14", the order number and num "4"; the map is a field, so
				// each click replaces the previous one.
				mMap = new HashMap<String, String>();
				mMap.put("point", "14");
				// strip the 5-character "订单编号：" prefix
				mMap.put("orderNum", tvOrderNum.getText().toString()
						.substring(5));
				mMap.put("num", "4");
				// Volley runs the request asynchronously and delivers both callbacks on the main
				// thread, which is why they can show toasts directly.
				RequestQueue requestQueue = SysApplication.getInstance().getRequestQueue();
				JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
						url,

						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								// A ret of "0" means success; any other value, including a missing
								// ret, gives the failure toast.
								if (getcode(response).equals("0")) {
									Toast.makeText(context,
											"退款申请成功，请等待工作人员联系！",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(context, "退款申请失败，请稍后再试！",
											Toast.LENGTH_SHORT).show();
								}
							}
						},

						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// Network and HTTP failures arrive here instead of in onResponse.
								Toast.makeText(context, "网络异常，请检查网络连接",
										Toast.LENGTH_SHORT).show();
							}
						}, mMap);
				requestQueue.add(jsonObjectPostRequest);
			}
		});

		return convertView;

	}

	/**
	 * optString returns a default instead of throwing when "ret" is absent, so this never returns
	 * null and the equals call in onResponse cannot throw.
	 */
	private String getcode(JSONObject response) {
		return response.optString("ret");
	}

	/**
	 * Caches one row's child views; there is one instance per inflated row, stored as its tag.
	 */
	public class ViewHolder {
		public TextView tvdingdanbianhao;
		public TextView tvdingdanzhuangtai;
		public ImageView ivshangpintu;
		public TextView tvshangpinming;
		public TextView tvshuliang;
		public TextView tvdanjia;
		public TextView tvzongshuliang;
		public TextView tvzongjia;
		public TextView tvshouhuodizhi;
		public LinearLayout llkuaididanhao;
		public TextView tvkuaididanhao;
		public ImageView ibtzuobutton;
		public ImageView ibtyoubutton;
	}
}
