/*
 * Hosts a four-tab screen: a title TextView, four ImageButtons and a container that shows one
 * fragment at a time. onCreate looks up the views, loads the first tab's fragment and gives each
 * button a click listener. Each listener changes every button background so only the pressed one
 * uses its highlighted drawable, replaces the container content with a new fragment for that tab
 * and changes the title. The back key goes through a two-press exit: a static flag set on the
 * first press and cleared by a Timer two seconds later decides whether the next press closes the
 * app through SysApplication.
 */
package com.sybera;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.util.SysApplication;
import com.view.FragmentFour;
import com.view.FragmentOne;
import com.view.FragmentThree;
import com.view.FragmentTwo;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FragmentActivity {
	private FragmentManager fragmentManager;
	/**
	 * Reassigned on every tab switch, because a committed FragmentTransaction cannot be committed
	 * again; each switch begins a new one.
	 */
	private FragmentTransaction fragmentTransaction;
	private TextView tvtitle;
	/**
	 * The setters only swap the stored reference, and the listeners registered in onCreate stay on
	 * the original buttons; their handlers read these fields at click time.
	 */
	public TextView getTvtitle() {
		return tvtitle;
	}

	public void setTvtitle(TextView tvtitle) {
		this.tvtitle = tvtitle;
	}

	public ImageButton getIbtone() {
		return ibtone;
	}

	public void setIbtone(ImageButton ibtone) {
		this.ibtone = ibtone;
	}

	public ImageButton getIbttwo() {
		return ibttwo;
	}

	public void setIbttwo(ImageButton ibttwo) {
		this.ibttwo = ibttwo;
	}

	public ImageButton getIbtthree() {
		return ibtthree;
	}

	public void setIbtthree(ImageButton ibtthree) {
		this.ibtthree = ibtthree;
	}

	public ImageButton getIbtfour() {
		return ibtfour;
	}

	public void setIbtfour(ImageButton ibtfour) {
		this.ibtfour = ibtfour;
	}

	private ImageButton ibtone, ibttwo, ibtthree,ibtfour;
	private LinearLayout llreplace;
	static Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		activity = this;
		getSharedPreferences("userInfo", MODE_PRIVATE);
		
		tvtitle = (TextView) findViewById(R.id.m_tvtitle);
		ibtone = (ImageButton) findViewById(R.id.m_ibtone);
		ibttwo = (ImageButton) findViewById(R.id.m_ibttwo);
		ibtthree = (ImageButton) findViewById(R.id.m_ibtthree);
		ibtfour=(ImageButton) findViewById(R.id.m_ibtfour);
		
		fragmentManager = getSupportFragmentManager();
		// These starting backgrounds match what the first button's handler sets, so the screen
		// opens with tab one shown as selected and its fragment loaded.
		ibtone.setBackgroundResource(R.drawable.doone);

		ibttwo.setBackgroundResource(R.drawable.two);

		ibtthree.setBackgroundResource(R.drawable.three);
		ibtfour.setBackgroundResource(R.drawable.four);

		FragmentOne fragmentOne = new FragmentOne();
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.m_llreplce, fragmentOne);
		fragmentTransaction.commit();
		// All four handlers follow the same order: reset each button to its normal drawable,
		// highlight the pressed one, replace the fragment, then set the title. A new fragment
		// instance is created on every click, even when that tab is already showing.
		ibtone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ibtone.setBackgroundResource(R.drawable.doone);
				ibttwo.setBackgroundResource(R.drawable.two);
				ibtthree.setBackgroundResource(R.drawable.three);
				ibtfour.setBackgroundResource(R.drawable.four);
				FragmentOne fragmentOne = new FragmentOne();
				fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.m_llreplce, fragmentOne);
				fragmentTransaction.commit();

				tvtitle.setText("首页");
			}
		});
		ibttwo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ibtone.setBackgroundResource(R.drawable.one);
				ibttwo.setBackgroundResource(R.drawable.dotwo);
				ibtthree.setBackgroundResource(R.drawable.three);
				ibtfour.setBackgroundResource(R.drawable.four);

				FragmentTwo fragmentTwo = new FragmentTwo();
				fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.m_llreplce, fragmentTwo);
				fragmentTransaction.commit();

				tvtitle.setText("商品列表");
			}
		});
		ibtthree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ibtone.setBackgroundResource(R.drawable.one);
				ibttwo.setBackgroundResource(R.drawable.two);
				ibtthree.setBackgroundResource(R.drawable.dothree);
				ibtfour.setBackgroundResource(R.drawable.four);

				FragmentThree fragmentThree = new FragmentThree();
				fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.m_llreplce, fragmentThree);
				fragmentTransaction.commit();

				tvtitle.setText("资讯");
			}
		});
		ibtfour.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ibtone.setBackgroundResource(R.drawable.one);
				ibttwo.setBackgroundResource(R.drawable.two);
				ibtthree.setBackgroundResource(R.drawable.three);
				ibtfour.setBackgroundResource(R.drawable.dofour);

				FragmentFour fragmentFour = new FragmentFour();
				fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.m_llreplce, fragmentFour);
				fragmentTransaction.commit();

				tvtitle.setText("个人信息");
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Written by the UI thread on the first back press and by the Timer thread when it clears the
	 * flag; volatile makes the Timer's write visible to the next key event.
	 */
	private static volatile Boolean isExit = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys other than back do nothing here, and the method returns false in every case.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
		}
		return false;
	}

	private void exitBy2Click() {
		// Example: a back press at 0 s sets the flag and shows the prompt. A second press at 1.5 s
		// finds it true and exits, while one at 2.5 s finds it cleared and starts the cycle again.
		if (isExit == false) {
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			// Each first press creates its own Timer, whose single task clears the flag after 2000
			// ms.
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); 
		} else {
			SysApplication.getInstance().exit();
		}
	}
	
}
