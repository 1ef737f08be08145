/*
 * Shows a product detail screen. onCreate looks up the views, reads the "id" extra and the saved
 * username, and fills the name, price, sales and description texts for one of six ids. setView
 * then picks that id's images and shows them in a ViewPager through ViewPagerAdapter. For ids 1, 5
 * and 6, setqlxl wires three variant boxes so that a click rewrites the texts, changes id and
 * rebuilds the pager. Between onStart and onStop a single-thread scheduler posts to mHandler every
 * two seconds to advance the pager. The buy button passes id, name, quantity and price to
 * Dingdanxiangqing only when a username is stored.
 */
package com.sybera;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Shangpinxiangqing extends Activity {
	private ImageButton ibtlijigoumai;
	private ImageButton ibtjia;
	private ImageButton ibtjian;
	private String id;
	private TextView tvname;
	private TextView tvsale;
	private TextView tvxiaoliang;
	private TextView tvnumber;
	private TextView tvgongxiao;
	private TextView tvtese;
	private TextView tvshiyinrenqun;
	private LinearLayout llxiangqing;
	private LinearLayout llxiangqingmsg;
	private LinearLayout llguige;
	private LinearLayout llguige1;
	private LinearLayout llguige2;
	private LinearLayout llchanpin;
	private LinearLayout llchanpin1;
	private LinearLayout llchanpin2;
	private LinearLayout llchanpin3;
	private LinearLayout llyc;
	private LinearLayout llhsx;
	private ScrollView slv;
	/**
	 * Set to 0 when the first size box for id "4" is chosen (2.5L, 450) and to 1 for the second
	 * (5.0L, 900).
	 */
	private int hongqujiuint = 0;
	/**
	 * Quantity shown in tvnumber; the minus handler keeps it at 1 or above, while the plus handler
	 * has no upper limit.
	 */
	int number = 1;
	/**
	 * True while llxiangqingmsg is hidden; each click on llxiangqing flips it along with the
	 * visibility.
	 */
	boolean detailsHidden = true;
	private ViewPager mViewPager;// 图片切换
	private List<ImageView> images;// 图片
	private int[] imageIds; // 图片ID
	private List<View> dots; // 图片标题 点
	private int currentItem = 0; // 当前图片的索引号
	private ScheduledExecutorService scheduledExecutorService;
	private ViewPagerAdapter adapter;
	private int oldPosition = 0;// 记录上一次点的位置
	/**
	 * Created as a field initializer, so it is bound to the main thread's looper and handleMessage
	 * may touch the views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Wraps around the image count: with two images the index goes 0, 1, 0, and with one
			// image it stays 0. imageIds is already set because onCreate runs setView before
			// onStart schedules the task.
			currentItem = (currentItem + 1) % imageIds.length;
			mViewPager.setCurrentItem(currentItem);
			// 切换图 总是会执行到这里
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 显示视图
		setContentView(R.layout.shangpinxiangqing_layout);

		llyc = (LinearLayout) findViewById(R.id.spxq_llyc);
		tvname = (TextView) findViewById(R.id.spxq_tvname);
		tvsale = (TextView) findViewById(R.id.spxq_tvsale);
		tvxiaoliang = (TextView) findViewById(R.id.spxq_tvxiaoliang);
		ibtjian = (ImageButton) findViewById(R.id.spxq_ibtjian);
		ibtjia = (ImageButton) findViewById(R.id.spxq_ibtjia);
		tvnumber = (TextView) findViewById(R.id.spxq_tvnumber);
		llxiangqing = (LinearLayout) findViewById(R.id.spxq_llxiangqing);
		llxiangqingmsg = (LinearLayout) findViewById(R.id.spxq_llxiangqingmsg);
		tvgongxiao = (TextView) findViewById(R.id.spxq_tvgongxiao);
		tvtese = (TextView) findViewById(R.id.spxq_tvtese);
		tvshiyinrenqun = (TextView) findViewById(R.id.spxq_tvshiyinrenqun);
		llguige = (LinearLayout) findViewById(R.id.spxq_llguige);
		llguige1 = (LinearLayout) findViewById(R.id.spxq_llguige1);
		llguige2 = (LinearLayout) findViewById(R.id.spxq_llguige2);
		llchanpin = (LinearLayout) findViewById(R.id.spxq_llchanpin);
		llchanpin1 = (LinearLayout) findViewById(R.id.spxq_llchanpin1);
		llchanpin2 = (LinearLayout) findViewById(R.id.spxq_llchanpin2);
		llchanpin3 = (LinearLayout) findViewById(R.id.spxq_llchanpin3);
		ibtlijigoumai = (ImageButton) findViewById(R.id.spxq_ibtlijigoumai);
		slv = (ScrollView) findViewById(R.id.scrollView1);
		llhsx = (LinearLayout) findViewById(R.id.spxq_llhsx);

		// Both option rows start hidden; only the id branches below that need a row make it
		// visible again.
		llchanpin.setVisibility(View.GONE);
		llguige.setVisibility(View.GONE);
		// 数据储存
		SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		// Declared final so the buy button's anonymous listener can capture it; it is an empty
		// string when nothing is saved under "username".
		final String username = preferences
				.getString("username", "");

		ButtonListener b = new ButtonListener();
		// The touch listener only swaps the button image and returns false, so the click listener
		// set further down still receives the tap.
		ibtlijigoumai.setOnTouchListener(b);
		llxiangqing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (detailsHidden) {
					llxiangqingmsg.setVisibility(View.VISIBLE);
					// The sleep runs on a separate thread so the main thread is not blocked and
					// can lay out the newly visible details before fullScroll measures the
					// content.
					Thread th = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								// The scroll to the bottom waits 100 ms after the details are made
								// visible, and is then handed to the main thread.
								Thread.sleep(100);
								slv.post(new Runnable() {
									@Override
									public void run() {
										slv.fullScroll(ScrollView.FOCUS_DOWN);
									}
								});
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					});
					th.start();
					// Each click shows or hides the details and flips detailsHidden.
					detailsHidden = !detailsHidden;
				} else {
					llxiangqingmsg.setVisibility(View.GONE);
					detailsHidden = !detailsHidden;
				}
			}
		});
		// The number is concatenated into a String because setText with a bare int would be read
		// as a string resource id.
		tvnumber.setText(number + "");
		ibtjia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				number++;
				tvnumber.setText(number + "");
			}
		});
		ibtjian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pressing minus at quantity 1 shows the toast and rewrites 1 instead of going to
				// 0.
				if (number <= 1) {
					Toast.makeText(Shangpinxiangqing.this, "数量不能在减少了！",
							Toast.LENGTH_SHORT).show();
					number = 1;
					tvnumber.setText(number + "");
				} else {
					number--;
					tvnumber.setText(number + "");
				}
			}
		});
		// 商品种类
		id = getIntent().getStringExtra("id");
		// The six checks are independent ifs on the Intent's id. Each one writes the name, price,
		// sales and description texts. Ids 1, 5 and 6 also show the variant row, with the chosen
		// box on kuang2 and the others on kuang1, and call setqlxl.
		if (id.equals("1")) {
			tvname.setText("福源红麒麟 30年陈酿 2.5L/瓶");
			tvsale.setText("￥450.00");
			tvxiaoliang.setText("月销:123单");
			llchanpin.setVisibility(View.VISIBLE);
			llchanpin1.setBackgroundResource(R.drawable.kuang2);
			llchanpin2.setBackgroundResource(R.drawable.kuang1);
			llchanpin3.setBackgroundResource(R.drawable.kuang1);
			tvgongxiao.setText("1.祛风除湿，温中止泻。\n"
					+ "2.健脾消食，缓解脘腹胀满、食欲不振。\n"
					+ "3.通淤导滞，缓解血闭气阻、肿胀疼痛。");
			tvtese
					.setText("改善了传统黄酒的苦涩，酒色晶莹清亮，甘甜爽口，彰显健康饮酒新时尚。");
			tvshiyinrenqun
					.setText("适合大众聚饮，尤适合婚宴喜庆场合，更为时尚的年轻人所钟爱。");
			setqlxl();
		}
		if (id.equals("2")) {
			tvname.setText("明川坊年份酒 30年陈酿 2.5L/瓶");
			tvsale.setText("￥450.00");
			tvxiaoliang.setText("月销:123单");
			// Ids 2 and 3 hide llhsx; the other ids leave it as the layout sets it.
			llhsx.setVisibility(View.GONE);
			tvgongxiao.setText("1.具有活泼的羰基，很容易与氨基起作用，对缓解氨血症效果极好。\n"
					+ "2.富含洛伐他汀，缓解高胆固醇血症和混合型高脂血症。\n"
					+ "3.破血行药势，发挥中药药效，补中益气。");
			tvtese.setText("陈年窖藏，口感柔顺圆润，平心静气，邪念不侵，正念永存。");
			tvshiyinrenqun.setText("为藏家私人定制，极具收藏价值。");
		}
		if (id.equals("3")) {
			tvname.setText("福源花雕 30年陈酿 2.5L/瓶");
			tvsale.setText("￥450.00");
			tvxiaoliang.setText("月销:123单");
			llhsx.setVisibility(View.GONE);
			tvgongxiao.setText("1.调节气血，美容养颜，常饮可消除肤色暗淡，提亮肤色。\n"
					+ "2.调经暖宫，可减轻或根治女性痛经。\n" + "3.清除产后恶露不净，淤滞腹痛。");
			tvtese.setText("酒性柔和醇美，酒香清新芬芳，体现爱女深情。");
			tvshiyinrenqun.setText("依据女性生理特点，精心调理女性身体健康，专为女士酿造。");
		}
		if (id.equals("4")) {
			tvname.setText("福源红粬酒 30年陈酿 2.5L/瓶");
			tvsale.setText("￥450.00");
			tvxiaoliang.setText("月销:123单");
			// Id 4 gets a size row instead of the variant row. Its two boxes switch the name and
			// price between 2.5L at 450.00 and 5.0L at 900.00, but they do not change id or
			// rebuild the pager.
			llguige.setVisibility(View.VISIBLE);
			llguige1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					llguige1.setBackgroundResource(R.drawable.kuang2);
					llguige2.setBackgroundResource(R.drawable.kuang1);
					tvname.setText("福源红粬酒 30年陈酿 2.5L/瓶");
					tvsale.setText("￥450.00");
					hongqujiuint = 0;
				}

			});
			llguige2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					llguige1.setBackgroundResource(R.drawable.kuang1);
					llguige2.setBackgroundResource(R.drawable.kuang2);
					tvname.setText("福源红粬酒 30年陈酿 5.0L/瓶");
					tvsale.setText("￥900.00");
					hongqujiuint = 1;
				}
			});
			tvgongxiao.setText("1.含有18种氨基酸，其中8种人体无法合成，营养丰富。\n"
					+ "2.有效防治动脉硬化、冠心病等心脑血管疾病。\n" + "3.可治疗老人夜尿及轻微气喘。");
			tvtese.setText("酒色鲜艳欲滴，酒性温和，口味纯正。");
			tvshiyinrenqun.setText("中老年人养生保健佳品。");
		}
		if (id.equals("5")) {
			tvname.setText("福源黄麒麟 30年陈酿 2.5L/瓶");
			tvsale.setText("￥450.00");
			tvxiaoliang.setText("月销:123单");
			llchanpin.setVisibility(View.VISIBLE);
			llchanpin1.setBackgroundResource(R.drawable.kuang1);
			llchanpin2.setBackgroundResource(R.drawable.kuang2);
			llchanpin3.setBackgroundResource(R.drawable.kuang1);
			tvgongxiao.setText("1.降血脂、降血压、降血糖。\n" + "2.肽含量丰富，调节体内水分、电解   质平衡。\n"
					+ "3.为免疫系统制造对抗细菌和感染的抗体，提高免疫力。");
			tvtese
					.setText("秘藏多年，酒性如历史般醇厚，口感回味无穷，高端定制礼品酒，馈赠之佳品。");
			tvshiyinrenqun.setText("彰显皇家气质，专为精英人士打造的高端黄酒。");
			setqlxl();
		}
		if (id.equals("6")) {
			tvname.setText("福源蓝麒麟 30年陈酿 2.5L/瓶");
			tvsale.setText("￥450.00");
			tvxiaoliang.setText("月销:123单");
			llchanpin.setVisibility(View.VISIBLE);
			llchanpin1.setBackgroundResource(R.drawable.kuang1);
			llchanpin2.setBackgroundResource(R.drawable.kuang1);
			llchanpin3.setBackgroundResource(R.drawable.kuang2);
			tvgongxiao.setText("1.含有大量B族维生素及蛋白质，常饮可强身健体。\n"
					+ "2.含有丰富的抗癌物质，防癌抗癌。\n" + "3.活血祛寒，疏通经络。");
			tvtese.setText("口感清爽，不易上头，饮后令人舒畅闲适，内心宁静，文化韵味悠长。");
			tvshiyinrenqun.setText("独饮小聚皆宜，为文人雅士所青睐。");
			setqlxl();
		}
		// Must come after the id branches, because setView chooses the images from the current id.
		setView();

		ibtlijigoumai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The empty default from the preferences read marks a user who is not logged in,
				// so no order screen is opened.
				if (username.equals("")) {
					Toast
							.makeText(Shangpinxiangqing.this, "未登录，请登录后购买！",
									Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(Shangpinxiangqing.this,
							Dingdanxiangqing.class);
					intent.putExtra("id", id);
					intent.putExtra("name", tvname.getText().toString());
					// Sends the displayed text, which always mirrors number.
					intent.putExtra("shuliang", tvnumber.getText().toString());
					// Drops the first character and the last three. For "￥450.00" (length 7),
					// substring(1, 4) gives "450", and "￥900.00" gives "900", so the price text
					// must keep the one-character prefix and the ".00" ending.
					intent.putExtra("sale", tvsale.getText().toString()
							.substring(1,
									tvsale.getText().toString().length() - 3));
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Wires the three variant boxes. Each click repeats the texts and highlighting of the matching
	 * onCreate branch for ids 1, 5 and 6, sets id, and rebuilds the pager, so any text change must
	 * be made in both places.
	 */
	private void setqlxl() {
		llchanpin1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvname.setText("福源红麒麟 30年陈酿 2.5L/瓶");
				tvsale.setText("￥450.00");
				tvxiaoliang.setText("月销:123单");
				llchanpin.setVisibility(View.VISIBLE);
				llchanpin1.setBackgroundResource(R.drawable.kuang2);
				llchanpin2.setBackgroundResource(R.drawable.kuang1);
				llchanpin3.setBackgroundResource(R.drawable.kuang1);
				tvgongxiao.setText("1.祛风除湿，温中止泻。\n"
						+ "2.健脾消食，缓解脘腹胀满、食欲不振。\n"
						+ "3.通淤导滞，缓解血闭气阻、肿胀疼痛。");
				tvtese
						.setText("改善了传统黄酒的苦涩，酒色晶莹清亮，甘甜爽口，彰显健康饮酒新时尚。");
				tvshiyinrenqun
						.setText("适合大众聚饮，尤适合婚宴喜庆场合，更为时尚的年轻人所钟爱。");
				// id is updated before setView so that the pager loads the new variant's images
				// and the buy button sends the new id.
				id = "1";
				setView();
			}
		});
		llchanpin2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvname.setText("福源黄麒麟 30年陈酿 2.5L/瓶");
				tvsale.setText("￥450.00");
				tvxiaoliang.setText("月销:123单");
				llchanpin.setVisibility(View.VISIBLE);
				llchanpin1.setBackgroundResource(R.drawable.kuang1);
				llchanpin2.setBackgroundResource(R.drawable.kuang2);
				llchanpin3.setBackgroundResource(R.drawable.kuang1);
				tvgongxiao.setText("1.降血脂、降血压、降血糖。\n" + "2.肽含量丰富，调节体内水分、电解   质平衡。\n"
						+ "3.为免疫系统制造对抗细菌和感染的抗体，提高免疫力。");
				tvtese
						.setText("秘藏多年，酒性如历史般醇厚，口感回味无穷，高端定制礼品酒，馈赠之佳品。");
				tvshiyinrenqun.setText("彰显皇家气质，专为精英人士打造的高端黄酒。");
				id = "5";
				setView();
			}
		});
		llchanpin3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvname.setText("福源蓝麒麟 30年陈酿 2.5L/瓶");
				tvsale.setText("￥450.00");
				tvxiaoliang.setText("月销:123单");
				llchanpin.setVisibility(View.VISIBLE);
				llchanpin1.setBackgroundResource(R.drawable.kuang1);
				llchanpin2.setBackgroundResource(R.drawable.kuang1);
				llchanpin3.setBackgroundResource(R.drawable.kuang2);
				tvgongxiao.setText("1.含有大量B族维生素及蛋白质，常饮可强身健体。\n"
						+ "2.含有丰富的抗癌物质，防癌抗癌。\n" + "3.活血祛寒，疏通经络。");
				tvtese.setText("口感清爽，不易上头，饮后令人舒畅闲适，内心宁静，文化韵味悠长。");
				tvshiyinrenqun.setText("独饮小聚皆宜，为文人雅士所青睐。");
				id = "6";
				setView();
			}
		});
	}

	/**
	 * Each call builds fresh images, dots and adapter objects and a new page listener for the same
	 * ViewPager, replacing the ones from any earlier call.
	 */
	private void setView() {
		// 图片切换
		mViewPager = (ViewPager) findViewById(R.id.vp);

		// 显示的图片
		if (id.equals("1")) {
			imageIds = new int[] { R.drawable.hrhhoql1, R.drawable.hrhhoql0 };
		}
		if (id.equals("2")) {
			imageIds = new int[] { R.drawable.zntnfj1, R.drawable.zntnfj0 };
		}
		if (id.equals("3")) {
			imageIds = new int[] { R.drawable.hrhhd1, R.drawable.hrhhd0 };
		}
		if (id.equals("4")) {
			// Id 4 hides llyc and has a single image, so the auto-advance keeps it on page 0.
			llyc.setVisibility(View.GONE);
			imageIds = new int[] { R.drawable.hrhhqj0 };
		}
		if (id.equals("5")) {
			imageIds = new int[] { R.drawable.hrhhql1, R.drawable.hrhhql0 };
		}
		if (id.equals("6")) {
			imageIds = new int[] { R.drawable.hrhlql1, R.drawable.hrhlql0 };
		}

		// 添加的图片
		images = new ArrayList<ImageView>();
		// One ImageView per drawable, with the picture set as its background; the adapter hands
		// these exact views to the pager.
		for (int i = 0; i < imageIds.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setBackgroundResource(imageIds[i]);
			images.add(imageView);
		}

		// 添加的点
		dots = new ArrayList<View>();
		// The dot list always holds the two dot views from the layout, whatever the image count.
		dots.add(findViewById(R.id.dot_0));
		dots.add(findViewById(R.id.dot_1));

		// 自定义适配器
		adapter = new ViewPagerAdapter();
		// The adapter reads the images field on each call, so images must be filled before it is
		// attached.
		mViewPager.setAdapter(adapter);

		// 设置监听事件
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The dot of the previous page is switched off using oldPosition, which is then
				// moved to the new page; the new page's dot is lit after it, so it stays lit even
				// when oldPosition is the new page.
				dots.get(oldPosition).setBackgroundResource(R.drawable.dot_no);
				// 画点
				dots.get(position).setBackgroundResource(R.drawable.dot_yes);
				// 下标
				oldPosition = position;
				// Keeping currentItem in step means the next automatic advance continues from the
				// page the user swiped to, rather than from the old index.
				currentItem = position;

				// 判断滑动还是点击
				final ViewConfiguration configuration = ViewConfiguration
						.get(Shangpinxiangqing.this);

				// The paging slop is the distance, scaled for the screen density, that a finger
				// must move before the gesture counts as a drag.
				final int mTouchSlop = ViewConfigurationCompat
						.getScaledPagingTouchSlop(configuration);

				// A new touch listener replaces the old one on every page change, so touchFlag, x
				// and y start over each time.
				mViewPager.setOnTouchListener(new View.OnTouchListener() {

					int touchFlag = 0;
					// 默认为 点击事件

					float x = 0;
					float y = 0;

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:

							touchFlag = 0;
							x = event.getX();
							y = event.getY();
							break;
						case MotionEvent.ACTION_MOVE:
							float xDiff = Math.abs(event.getX() - x);
							float yDiff = Math.abs(event.getY() - y);
							// A move counts as a tap only while the horizontal travel is below the
							// slop and at least the vertical travel. For example, with a slop of
							// 16, a move of 10 right and 4 down keeps 0, while 20 right sets -1.
							if (xDiff < mTouchSlop && xDiff >= yDiff) {
								touchFlag = 0;
								break;
							} else {
								touchFlag = -1;
								break;
							}
						case MotionEvent.ACTION_UP:
							if (touchFlag == 0) {
								mViewPager.getCurrentItem();
							}

							break;
						}
						// Returning false leaves the events to the ViewPager, so swiping still
						// works.
						return false;
					}
				});
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * ViewPager 适配器
	 */
	public class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Follows the images list built by setView, which holds one or two entries for the
			// known ids.
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its ImageView, because instantiateItem returns the view
			// itself.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same ImageView that instantiateItem added, so it can be added again when
			// the page comes back.
			container.removeView(images.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(images.get(position));
			return images.get(position);
		}
	}

	/**
	 * 自动切换到下一张图片的任务
	 */
	private class ViewPageTask implements Runnable {

		@Override
		public void run() {
			// The task runs on the executor thread, so the next index and the page change are left
			// to mHandler, which was created with the activity on the main thread.
			mHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * 当执行 start 命令后执行的代码
	 */
	@Override
	public void onStart() {
		super.onStart();
		// ViewPage 自动播放
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first tick comes after 2 seconds, and each later tick comes 2 seconds after the
		// previous one finishes.
		scheduledExecutorService.scheduleWithFixedDelay(new ViewPageTask(), 2,
				2, TimeUnit.SECONDS); // 所有参数全部都是时间单位为 秒
	}

	/**
	 * 当执行 stop 命令后执行的代码
	 */
	@Override
	public void onStop() {
		super.onStop();

		if (scheduledExecutorService != null) {
			// A shut-down executor cannot take new tasks, so the field is cleared and onStart
			// creates a fresh one on the next start.
			scheduledExecutorService.shutdown();
			scheduledExecutorService = null;
		}
	}

	class ButtonListener implements View.OnTouchListener {
		public boolean onTouch(View v, MotionEvent event) {
			// Acts only for the buy button: press down shows the pressed image and release
			// restores the normal one.
			if (v.getId() == R.id.spxq_ibtlijigoumai) {
				// 松开时恢复按钮图片
				if (event.getAction() == MotionEvent.ACTION_UP) {
					ibtlijigoumai.setBackgroundResource(R.drawable.lijigoumai);
				}

				// 按钮变色
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					ibtlijigoumai.setBackgroundResource(R.drawable.lijigoumaijh);
				}
			}
			// Returning false lets the button's click listener still run after the image swap.
			return false;
		}
	}
}
