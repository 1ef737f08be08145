/*
 * Builds the first tab's page from its layout and wires three entries. The activities entry opens
 * Jingcaihuodong with no extras. The culture and history entries both open Qiyewenhua and differ
 * only in the "id" extra they pass, "1" or "2". All three start the screen through the hosting
 * activity, so getActivity must not be null when a click arrives.
 */
package com.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sybera.Jingcaihuodong;
import com.sybera.Qiyewenhua;
import com.sybera.R;

public class FragmentOne extends Fragment{
	private LinearLayout lljingcaihuodong;//精彩活动
	private LinearLayout llqiyewenhua;//企业文化
	private LinearLayout lllishiyange;//历史沿革
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null parent means the root's layout parameters from the XML are not applied; the
		// fragment manager attaches the returned view to its container.
		View view=inflater.inflate(R.layout.fragment_layout_one, null);
		lljingcaihuodong=(LinearLayout) view.findViewById(R.id.fmo_lljingcaihuodong);
		llqiyewenhua=(LinearLayout) view.findViewById(R.id.fmo_llqiyewenhua);
		lllishiyange=(LinearLayout) view.findViewById(R.id.fmo_lllishiyange);
		lljingcaihuodong.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), Jingcaihuodong.class);
				startActivity(intent);
			}
		});
		llqiyewenhua.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), Qiyewenhua.class);
				// Qiyewenhua serves both entries, and this extra is the only thing telling them
				// apart. The history entry below sends "2".
				intent.putExtra("id","1");
				startActivity(intent);
			}
		});
		lllishiyange.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), Qiyewenhua.class);
				intent.putExtra("id","2");
				startActivity(intent);
			}
		});
		return view;
	}
}
