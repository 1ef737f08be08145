/*
 * Binds saved delivery addresses (ShouhuodizhiMsg.Data) to list rows, showing name, phone, address
 * and a default-address dot. Each row's edit action opens Bianjishouhuodizhi with the address
 * fields as Intent extras. Its delete action posts the address id through the shared Volley queue.
 * After a successful delete the Shouhuodizhi screen is started again and its previous instance
 * finished; the item is never removed from this adapter's list.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.bean.ShouhuodizhiMsg;
import com.sybera.Bianjishouhuodizhi;
import com.sybera.R;
import com.sybera.Shouhuodizhi;
import com.util.JsonObjectPostRequest;
import com.util.SysApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShouhuodizhiMsgAdapter extends BaseAdapter {
	private Context context;
	private List<ShouhuodizhiMsg.Data> lsshdz;
	private LayoutInflater inflater;
	/**
	 * Form map for the latest delete click; each click builds a new one.
	 */
	private Map<String, String> mMap;
	ViewHolder vh = null;
	String url="http://203.0.113.10/HEH/index.php";

	public ShouhuodizhiMsgAdapter(Context c, List<ShouhuodizhiMsg.Data> shangpinmsg) {
		this.context = c;
		this.lsshdz = shangpinmsg;
		this.inflater = LayoutInflater.from(c);
	}

	public int getCount() {
		return lsshdz.size();
	}

	public Object getItem(int position) {
		return lsshdz.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// New rows get a holder stored as the view tag, and recycled rows reuse it.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.shouhuodizhi_layout_item,
					null);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// A final local, so each row's listeners keep the address they were bound with.
		final ShouhuodizhiMsg.Data saveMsg=lsshdz.get(position);
		// The lookups run on every call, so the holder matches this convertView even when it is
		// recycled.
		vh.tvname = (TextView) convertView.findViewById(R.id.shdzli_tvname);
		vh.tvphonenumber = (TextView) convertView
				.findViewById(R.id.shdzli_tvphonenumber);
		vh.tvaddress = (TextView) convertView
				.findViewById(R.id.shdzli_tvaddress);
		vh.llsheweimorendizhi = (LinearLayout) convertView
				.findViewById(R.id.shdzli_llswmrdz);
		vh.ivsheweimorendizhi = (ImageView) convertView
				.findViewById(R.id.shdzli_ivswmrdz);
		vh.tvbianji = (TextView) convertView.findViewById(R.id.shdzli_tvbianji);
		vh.tvshanchu = (TextView) convertView
				.findViewById(R.id.shdzli_tvdelete);

		vh.tvname.setText(saveMsg.g_name);
		vh.tvphonenumber.setText(saveMsg.g_tel);
		// contry and g_add are joined with no separator.
		vh.tvaddress.setText(saveMsg.contry+saveMsg.g_add);
		// mo_ren "0" shows the empty dot and "1" the filled one.
		if (saveMsg.mo_ren.equals("0")) {
			vh.ivsheweimorendizhi.setBackgroundResource(R.drawable.dot_no);
		}
		if (saveMsg.mo_ren.equals("1")) {
			vh.ivsheweimorendizhi.setBackgroundResource(R.drawable.dot_yes);	
		}
		
		vh.tvbianji.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Every field the edit screen needs goes in as an extra; g_only is sent under the
				// key "id".
				Intent intent=new Intent(context,Bianjishouhuodizhi.class);
				intent.putExtra("id", saveMsg.g_only);
				intent.putExtra("shouhuoren", saveMsg.g_name);
				intent.putExtra("lianxidianhua", saveMsg.g_tel);
				intent.putExtra("suozaidiqu", saveMsg.contry);
				intent.putExtra("xiangxidizhi", saveMsg.g_add);
				intent.putExtra("sheweimoren", saveMsg.mo_ren);
				context.startActivity(intent);
			}
		});
	
		vh.tvshanchu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The delete request carries point "9", the owner's phone_num and the address id
				// g_only.
				mMap = new HashMap<String, String>();
				mMap.put("point", "9");
				mMap.put("phone_num", saveMsg.phone_num);
				mMap.put("g_only", saveMsg.g_only);
				RequestQueue requestQueue = SysApplication.getInstance().getRequestQueue();
				JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(
						url,

						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								if (!response.optString("ret").equals("0")) {//服务器没有删除
									Toast.makeText(context, "删除失败！", Toast.LENGTH_SHORT).show();
									return;
								}
								Toast.makeText(context, "删除成功！", Toast.LENGTH_SHORT).show();
								// The new Shouhuodizhi is started before the old one is finished;
								// Shouhuodizhi.instance must be non-null here or finish throws.
								Intent intent = new Intent(context, Shouhuodizhi.class);
								context.startActivity(intent);
								Shouhuodizhi.instance.finish();
							}
						},

						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Toast.makeText(context, "网络异常，请检查网络连接",
										Toast.LENGTH_SHORT).show();
							}
						}, mMap);
				// Callbacks run later on the main thread, after onClick has returned.
				requestQueue.add(jsonObjectPostRequest);
			}
		});

		return convertView;

	}

	/**
	 * Caches one row's child views; there is one instance per inflated row, stored as its tag.
	 */
	public class ViewHolder {
		public TextView tvname;
		public TextView tvphonenumber;
		public TextView tvaddress;
		public LinearLayout llsheweimorendizhi;
		public ImageView ivsheweimorendizhi;
		public TextView tvbianji;
		public TextView tvshanchu;

	}
}
