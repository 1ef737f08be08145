/*
 * Robolectric tests of the home, product and news tabs and of the product detail screen. Each tab
 * test opens MainActivity on one tab, clicks every entry, and uses next(...) to check the title
 * and text of the screen it opens. The detail tests build Shangpinxiangqing with an "id" extra.
 * They cover the quantity buttons, the variant and size boxes that change the name, price and
 * pager pictures, the automatic page turn, and the details panel that toggles and scrolls.
 */
package com.sybera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The home, product and news tabs and the screens they open. */
public class ShopScreensTest extends AppTestBase {
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Idles the looper after the tab click so the fragment's views exist before the tests look up
	 * its entries.
	 */
	private static MainActivity onTab(int tab) {
		MainActivity m = Robolectric.setupActivity(MainActivity.class);
		m.findViewById(tab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return m;
	}

	@Test
	public void homeEntriesOpenTheirScreens() {
		MainActivity m = onTab(R.id.m_ibtone);
		m.findViewById(R.id.fmo_llqiyewenhua).performClick();
		Activity culture = next(m);
		assertEquals("企业文化", text(culture, R.id.qywh_tv));
		assertEquals(true, text(culture, R.id.textView1).startsWith("青禾黄酒坊成立于2003年,"));
		m.findViewById(R.id.fmo_lllishiyange).performClick();
		Activity history = next(m);
		assertEquals("历史沿革", text(history, R.id.qywh_tv));
		assertEquals(true, text(history, R.id.textView1).startsWith("黄酒是中国独有的酒种"));
		m.findViewById(R.id.fmo_lljingcaihuodong).performClick();
		Activity events = next(m);
		// There are three event entries; the first and the third open the same product.
		String[] names = { "福源红麒麟 30年陈酿 2.5L/瓶", "福源红粬酒 30年陈酿 2.5L/瓶", "福源红麒麟 30年陈酿 2.5L/瓶" };
		int[] entries = { R.id.jchd_llhd1, R.id.jchd_llhd2, R.id.jchd_llhd3 };
		for (int i = 0; i < 3; i++) {
			events.findViewById(entries[i]).performClick();
			assertEquals(names[i], text(next(events), R.id.spxq_tvname));
		}
	}

	@Test
	public void productListOpensEachProduct() {
		MainActivity m = onTab(R.id.m_ibttwo);
		String[] names = { "福源红麒麟", "明川坊年份酒", "福源花雕", "福源红粬酒", "福源黄麒麟", "福源蓝麒麟" };
		int[] entries = { R.id.fmt_llsp1, R.id.fmt_llsp2, R.id.fmt_llsp3, R.id.fmt_llsp4, R.id.fmt_llsp5, R.id.fmt_llsp6 };
		// Each detail screen is finished before the next entry is clicked. All six products share
		// the suffix and the 450.00 price.
		for (int i = 0; i < 6; i++) {
			m.findViewById(entries[i]).performClick();
			Activity p = next(m);
			assertEquals(names[i] + " 30年陈酿 2.5L/瓶", text(p, R.id.spxq_tvname));
			assertEquals("￥450.00", text(p, R.id.spxq_tvsale));
			p.finish();
		}
	}

	@Test
	public void newsTabOpensEachArticle() {
		MainActivity m = onTab(R.id.m_ibtthree);
		String[] titles = { "黄酒为何要烫热喝?", "智能手机市场日渐饱和芯片厂商转战人工智能", "互金巨头抢滩AI  人工智能重构金融",
				"2017凤凰网科技峰会将于11月16日在京举行" };
		String[] starts = { "黄酒是以粮食为原料", "目前在硅谷中", "近年来,国家", "由凤凰网主办" };
		int[] entries = { R.id.fmth_llzx1, R.id.fmth_llzx2, R.id.fmth_llzx3, R.id.fmth_llzx4 };
		for (int i = 0; i < 4; i++) {
			m.findViewById(entries[i]).performClick();
			Activity a = next(m);
			assertEquals(titles[i], text(a, R.id.zxxq_tvtitle));
			assertEquals(true, text(a, R.id.zxxq_tvmsg).startsWith(starts[i]));
		}
	}

	/**
	 * Product ids 1, 2, 4 and 5 are used here; each gives a detail screen already through its
	 * setup.
	 */
	private static Shangpinxiangqing product(String id) {
		Intent intent = new Intent().putExtra("id", id);
		return Robolectric.buildActivity(Shangpinxiangqing.class, intent).setup().get();
	}

	@Test
	public void quantityGoesUpAndDownButNotBelowOne() {
		Shangpinxiangqing p = product("2");
		p.findViewById(R.id.spxq_ibtjia).performClick();
		p.findViewById(R.id.spxq_ibtjia).performClick();
		assertEquals("3", text(p, R.id.spxq_tvnumber));
		p.findViewById(R.id.spxq_ibtjian).performClick();
		p.findViewById(R.id.spxq_ibtjian).performClick();
		assertEquals("1", text(p, R.id.spxq_tvnumber));
		p.findViewById(R.id.spxq_ibtjian).performClick();
		assertEquals("1", text(p, R.id.spxq_tvnumber));
		assertEquals("数量不能在减少了！", ShadowToast.getTextOfLatestToast());
	}

	private static int art(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void variantTabsSwitchNamePriceAndPictures() {
		// Product 1 shows the variant row and hides the size row. Product 4, below, does the
		// opposite and also hides spxq_llyc.
		Shangpinxiangqing p = product("1");
		ViewPager vp = p.findViewById(R.id.vp);
		assertEquals(View.VISIBLE, p.findViewById(R.id.spxq_llchanpin).getVisibility());
		assertEquals(View.GONE, p.findViewById(R.id.spxq_llguige).getVisibility());
		assertEquals(R.drawable.hrhhoql1, art(vp.getChildAt(0)));
		// Choosing variant 3 changes the name and marks its own box kuang2 while the first box
		// goes back to kuang1. The pager picture only changes after the looper idles.
		p.findViewById(R.id.spxq_llchanpin3).performClick();
		assertEquals("福源蓝麒麟 30年陈酿 2.5L/瓶", text(p, R.id.spxq_tvname));
		assertEquals(R.drawable.kuang2, art(p.findViewById(R.id.spxq_llchanpin3)));
		assertEquals(R.drawable.kuang1, art(p.findViewById(R.id.spxq_llchanpin1)));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.hrhlql1, art(vp.getChildAt(0)));
		p.findViewById(R.id.spxq_llchanpin2).performClick();
		assertEquals("福源黄麒麟 30年陈酿 2.5L/瓶", text(p, R.id.spxq_tvname));

		Shangpinxiangqing sized = product("4");
		assertEquals(View.VISIBLE, sized.findViewById(R.id.spxq_llguige).getVisibility());
		assertEquals(View.GONE, sized.findViewById(R.id.spxq_llyc).getVisibility());
		// Size 2 changes the name to 5.0L and doubles the price from 450.00 to 900.00. Size 1
		// restores 450.00.
		sized.findViewById(R.id.spxq_llguige2).performClick();
		assertEquals("福源红粬酒 30年陈酿 5.0L/瓶", text(sized, R.id.spxq_tvname));
		assertEquals("￥900.00", text(sized, R.id.spxq_tvsale));
		sized.findViewById(R.id.spxq_llguige1).performClick();
		assertEquals("￥450.00", text(sized, R.id.spxq_tvsale));
	}

	@Test
	public void pagerPlaysByItselfAndDetailsToggle() throws Exception {
		Shangpinxiangqing p = product("5");
		ViewPager vp = p.findViewById(R.id.vp);
		assertEquals(2, vp.getAdapter().getCount());
		// A little over two seconds of waiting plus an idle lets the automatic page turn run. That
		// moves the pager from item 0 to 1 and switches the dots, with dot_1 selected and dot_0
		// not.
		Thread.sleep(2300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, vp.getCurrentItem());
		assertEquals(R.drawable.dot_yes, art(p.findViewById(R.id.dot_1)));
		assertEquals(R.drawable.dot_no, art(p.findViewById(R.id.dot_0)));
		View details = p.findViewById(R.id.spxq_llxiangqingmsg);
		assertEquals(View.GONE, details.getVisibility());
		p.findViewById(R.id.spxq_llxiangqing).performClick();
		assertEquals(View.VISIBLE, details.getVisibility());
		// After 300 ms the scroll view has still not moved, so the scroll happens later than the
		// toggle. The await then waits for it to happen.
		Thread.sleep(300);
		View scroll = p.findViewById(R.id.scrollView1);
		assertEquals(0, scroll.getScrollY());
		await(() -> scroll.getScrollY() != 0);
		// A second click hides the details again. The effect text must not be empty.
		p.findViewById(R.id.spxq_llxiangqing).performClick();
		assertEquals(View.GONE, details.getVisibility());
		assertNotEquals("", text(p, R.id.spxq_tvgongxiao));
	}
}
