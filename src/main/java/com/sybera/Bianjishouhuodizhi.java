/*
 * Reuses the new-address form for editing: once the parent has built the views and listeners, it
 * switches the request mode to edit, keeps the address id sent by the caller, and fills each field
 * and the default dot from the intent extras.
 */
package com.sybera;

import android.content.Intent;
import android.os.Bundle;

/**
 * 编辑收货地址界面：表单由传来的地址填好，保存时带上g_only
 */
public class Bianjishouhuodizhi extends Xinjianshouhuodizhi {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must run first, because the parent inflates the layout and assigns the EditText
		// fields written below. point and g_only are read only when save is tapped, so setting
		// them afterwards still takes effect.
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		point = "8";
		g_only = intent.getStringExtra("id");
		etshouhuoren.setText(intent.getStringExtra("shouhuoren"));
		etlianxidianhua.setText(intent.getStringExtra("lianxidianhua"));
		etsuozaidiqu.setText(intent.getStringExtra("suozaidiqu"));
		etxiangxidizhi.setText(intent.getStringExtra("xiangxidizhi"));
		// Any extra other than "1", including a missing one, becomes "0", so moren is never null
		// when the toggle or the save handler later calls equals on it.
		moren = "1".equals(intent.getStringExtra("sheweimoren")) ? "1" : "0";
		ivsheweimoren.setBackgroundResource(moren.equals("1") ? R.drawable.dot_yes : R.drawable.dot_no);
	}
}
