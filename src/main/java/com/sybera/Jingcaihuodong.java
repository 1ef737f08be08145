/*
 * Lists three activity banners; tapping one opens the product detail screen with a fixed product
 * id as a String extra, with the first and third both passing "1" and the second passing "4".
 */
package com.sybera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

public class Jingcaihuodong extends Activity{
	private LinearLayout llhuodong1,llhuodong2,llhuodong3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jingcaihuodong_layout);	
		
		llhuodong1 = (LinearLayout)findViewById(R.id.jchd_llhd1);	
		llhuodong2 = (LinearLayout)findViewById(R.id.jchd_llhd2);
		llhuodong3 = (LinearLayout)findViewById(R.id.jchd_llhd3);
		
		// None of the taps finish this screen, so going back from the detail screen returns here.
		llhuodong1.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Jingcaihuodong.this,Shangpinxiangqing.class);
				intent.putExtra("id", "1");
				startActivity(intent);
			}
		});
		llhuodong2.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Jingcaihuodong.this,Shangpinxiangqing.class);
				intent.putExtra("id", "4");
				startActivity(intent);
			}
		});
		llhuodong3.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Jingcaihuodong.this,Shangpinxiangqing.class);
				intent.putExtra("id", "1");
				startActivity(intent);
			}
		});
		
	}
}
