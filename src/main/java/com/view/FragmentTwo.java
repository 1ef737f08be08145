/*
 * Builds the second tab's page and attaches to each of the six product entries a listener that
 * opens Shangpinxiangqing. The position in the id array decides the "id" extra each entry sends.
 */
package com.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sybera.R;
import com.sybera.Shangpinxiangqing;

public class FragmentTwo extends Fragment{
	//六种商品的入口，id与商品详情界面的"1".."6"对应
	private int[] llshangpin={R.id.fmt_llsp1,R.id.fmt_llsp2,R.id.fmt_llsp3,R.id.fmt_llsp4,R.id.fmt_llsp5,R.id.fmt_llsp6};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_layout_two, null);
		for (int i = 0; i < llshangpin.length; i++) {
			// A fresh final copy per pass is needed for the anonymous listener to capture it.
			// Position 0 sends "1", and position 5 sends "6".
			final String id=(i+1)+"";
			view.findViewById(llshangpin[i]).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getActivity(), Shangpinxiangqing.class);
					intent.putExtra("id",id);
					startActivity(intent);
				}
			});
		}
		return view;
	}
}
