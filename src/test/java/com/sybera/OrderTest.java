/*
 * Robolectric tests that buy a product from its detail screen, pay by either method and work
 * through the order lists. The tests write addresses, orders and order states straight to the shop
 * server with post(...), using the same phone number they log in with. They then check what the
 * app's screens show and what the server holds afterwards in server.orders. buyTwo is the shared
 * path: it sets a default address, raises the quantity to 2, buys, and waits until the order
 * detail screen has loaded the address.
 */
package com.sybera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Buying, paying and the order lists. */
public class OrderTest extends AppTestBase {
	/**
	 * Used both for logging in and as phone_num in every seeded request, so seeded addresses and
	 * orders belong to the logged-in user.
	 */
	private static final String PHONE = "13812345678";

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Needs a logged-in user; otherwise the buy button only shows the login toast, as the first
	 * test shows. Sending mo_ren 1 makes the seeded address the default. One click on the plus
	 * button takes the quantity from 1 to 2. The wait on the receiver name makes sure the
	 * asynchronous address load has finished before the screen is returned.
	 */
	private Activity buyTwo() throws Exception {
		post("point", "7", "phone_num", PHONE, "g_name", "甲", "g_tel", "13900000000", "contry", "北京市", "g_add", "潮白河畔",
				"mo_ren", "1");
		Shangpinxiangqing p = Robolectric.buildActivity(Shangpinxiangqing.class, new Intent().putExtra("id", "1"))
				.setup().get();
		p.findViewById(R.id.spxq_ibtjia).performClick();
		p.findViewById(R.id.spxq_ibtlijigoumai).performClick();
		Activity d = next(p);
		await(() -> text(d, R.id.ddxq_tvshouhuoren).equals("甲"));
		return d;
	}

	@Test
	public void buyNeedsLoginThenOpensTheOrder() throws Exception {
		Shangpinxiangqing out = Robolectric.buildActivity(Shangpinxiangqing.class, new Intent().putExtra("id", "1"))
				.setup().get();
		out.findViewById(R.id.spxq_ibtlijigoumai).performClick();
		assertEquals("未登录，请登录后购买！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(out).getNextStartedActivity());
		logIn(PHONE, "老王");
		Activity d = buyTwo();
		assertEquals("福源红麒麟 30年陈酿 2.5L/瓶", text(d, R.id.ddxq_tvshangpinming));
		assertEquals("数量：*2", text(d, R.id.ddxq_tvshuliang));
		// The unit price of 450.00 times a quantity of 2 gives the total of 900.00 checked two
		// lines below.
		assertEquals("￥450.00", text(d, R.id.ddxq_tvsale));
		assertEquals("共计2件商品", text(d, R.id.ddxq_tvgongjijijianshangpin));
		assertEquals("合计：￥900.00", text(d, R.id.ddxq_tvheji));
	}

	@Test
	public void payWithAlipayPlacesTheOrderAndEndsInItsToast() throws Exception {
		logIn(PHONE, "老王");
		Activity d = buyTwo();
		// Selects the Alipay row before paying. Without this click the payment goes out with
		// Bank_id 2, as the WeChat test shows.
		d.findViewById(R.id.ddxq_rlzhifubaozhifu).performClick();
		d.findViewById(R.id.ddxq_ibtquzhifu).performClick();
		// Payment ends in the failure toast, but the order has already been stored. Its fields are
		// therefore still checked: bank id 1, quantity 2, total 900.00 and state 1.
		awaitToast("支付失败");
		Map<String, String> o = server.orders.get(0);
		assertEquals("1", o.get("Bank_id"));
		assertEquals("2", o.get("buy_num"));
		assertEquals("900.00", o.get("payAmount"));
		assertEquals("潮白河畔", o.get("address"));
		assertEquals("1", o.get("state"));
	}

	@Test
	public void payWithWechatPlacesTheOrderAndCloses() throws Exception {
		logIn(PHONE, "老王");
		Activity d = buyTwo();
		d.findViewById(R.id.ddxq_ibtquzhifu).performClick();
		awaitToast("获取订单中...");
		assertTrue(d.isFinishing());
		assertEquals("2", server.orders.get(0).get("Bank_id"));
	}

	/**
	 * Places an order by posting point 12 directly, always with buy_num 1 and payAmount 450.00. It
	 * returns the orderNum of the newest order, which is the last one in the list.
	 */
	private String order(String body) throws Exception {
		post("point", "12", "phone_num", PHONE, "productName", "福源花雕", "body", body, "payAmount", "450.00", "buy_num",
				"1", "contry", "北京市", "address", "潮白河畔", "g_tel", "13900000000", "g_name", "甲", "bank_id", "1");
		return server.orders.get(server.orders.size() - 1).get("orderNum");
	}

	/**
	 * The list adapter is set asynchronously, so this waits for it and then idles the looper
	 * before rows are read.
	 */
	private static ListView list(Activity a) {
		ListView lv = a.findViewById(R.id.ddlb_lv);
		await(() -> lv.getAdapter() != null);
		shadowOf(Looper.getMainLooper()).idle();
		return lv;
	}

	/**
	 * Builds a new row view on every call, because it passes a null convertView. Row texts are
	 * therefore read fresh from the adapter each time.
	 */
	private static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i, null, lv);
	}

	/**
	 * Joins every row's state label with single spaces and trims the end, for example "未发货 退款中".
	 */
	private static String states(ListView lv) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			s.append(((TextView) row(lv, i).findViewById(R.id.ddlbitem_tvdingdanzhuangtai)).getText()).append(' ');
		}
		return s.toString().trim();
	}

	private MainActivity personalPage() {
		MainActivity m = Robolectric.setupActivity(MainActivity.class);
		m.findViewById(R.id.m_ibtfour).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return m;
	}

	/**
	 * Keeps the current adapter, clicks a tab in the list screen, and waits for a different
	 * adapter object. This only works if each reload installs a new adapter.
	 */
	private static ListView reload(Dingdanliebiao l, int tab) {
		ListView lv = l.findViewById(R.id.ddlb_lv);
		Object old = lv.getAdapter();
		l.findViewById(tab).performClick();
		await(() -> lv.getAdapter() != old);
		shadowOf(Looper.getMainLooper()).idle();
		return lv;
	}

	@Test
	public void orderListsTabsRefundAndReceipt() throws Exception {
		logIn(PHONE, "老王");
		MainActivity m = personalPage();
		// Before any order exists, opening the completed list shows the no-data toast.
		m.findViewById(R.id.fmf_llyiwancheng).performClick();
		next(m);
		awaitToast("抱歉，暂无数据！");
		String unshipped = order("3");
		// Doubles the first order to 2 items and 900.00, so its row shows a unit price of 450.00
		// and a total of 900.00.
		server.orders.get(0).putAll(Map.of("buy_num", "2", "payAmount", "900.00"));
		String shipped = order("1");
		String done = order("4");
		String refunding = order("6");
		post("point", "14", "orderNum", shipped, "num", "2");
		post("point", "14", "orderNum", done, "num", "3");
		post("point", "14", "orderNum", refunding, "num", "4");
		int[] entries = { R.id.fmf_lldaifahuo, R.id.fmf_lldaishouhuo, R.id.fmf_llyiwancheng };
		// The to-ship entry lists states 1 and 4, the to-receive entry lists states 2 and 3, and
		// the completed entry lists all four orders.
		String[] expected = { "未发货 退款中", "已发货 已完成", "未发货 已发货 已完成 退款中" };
		for (int i = 0; i < 3; i++) {
			m.findViewById(entries[i]).performClick();
			assertEquals(expected[i], states(list(next(m))));
		}
		m.findViewById(R.id.fmf_lldaifahuo).performClick();
		Dingdanliebiao l = (Dingdanliebiao) next(m);
		list(l);
		assertEquals("已发货 已完成", states(reload(l, R.id.ddlb_tvyifahuo)));
		assertEquals("未发货 退款中", states(reload(l, R.id.ddlb_tvdaifahuo)));
		ListView lv = reload(l, R.id.ddlb_tvquanbu);
		assertEquals(expected[2], states(lv));
		// The shipped row, index 1, has its left button hidden.
		assertEquals(View.GONE, row(lv, 1).findViewById(R.id.ddlbitem_ibtzuobutton).getVisibility());
		assertEquals("￥450.00", ((TextView) row(lv, 0).findViewById(R.id.ddlbitem_tvdanjia)).getText().toString());
		assertEquals("￥900.00", ((TextView) row(lv, 0).findViewById(R.id.ddlbitem_tvzongjia)).getText().toString());

		// Clicking the unshipped row only shows a reminder toast. Clicking the completed row opens
		// Pingjiafankui.
		lv.performItemClick(row(lv, 0), 0, 0);
		assertEquals("提醒成功，尽快给您发货！请耐心等待！", ShadowToast.getTextOfLatestToast());
		lv.performItemClick(row(lv, 2), 2, 2);
		assertEquals(Pingjiafankui.class.getName(), nextName(l));
		// The left button on the unshipped row asks for a refund. The server then holds state 4 on
		// that same order, and the orderNum check confirms it is the unshipped one.
		row(lv, 0).findViewById(R.id.ddlbitem_ibtzuobutton).performClick();
		awaitToast("退款申请成功，请等待工作人员联系！");
		assertEquals("4", server.orders.get(0).get("state"));
		assertEquals(unshipped, server.orders.get(0).get("orderNum"));

		// Clicking the shipped row opens a confirm-receipt dialog. Its positive button sets that
		// order to state 3 and closes the list screen.
		lv.performItemClick(row(lv, 1), 1, 1);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("确认收货", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitToast("收货成功，请更新订单列表！");
		assertEquals("3", server.orders.get(1).get("state"));
		assertTrue(l.isFinishing());
	}
}
