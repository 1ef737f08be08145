/*
 * Builds the third tab's page and attaches to each of the four news entries a listener that opens
 * Zixunxiangqing. The position in the id array decides the "id" extra each entry sends.
 */
package com.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sybera.R;
import com.sybera.Zixunxiangqing;

public class FragmentThree extends Fragment{
	//四篇资讯的入口，id与资讯详情界面的"1".."4"对应
	private int[] llzixun={R.id.fmth_llzx1,R.id.fmth_llzx2,R.id.fmth_llzx3,R.id.fmth_llzx4};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_layout_three, null);
		for (int i = 0; i < llzixun.length; i++) {
			// A fresh final copy per pass is needed for the anonymous listener to capture it.
			// Position 0 sends "1", and position 3 sends "4".
			final String id=(i+1)+"";
			view.findViewById(llzixun[i]).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getActivity(), Zixunxiangqing.class);
					intent.putExtra("id",id);
					startActivity(intent);
				}
			});
		}
		return view;
	}
}
