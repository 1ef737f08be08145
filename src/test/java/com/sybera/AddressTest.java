/*
 * Covers the address list, the new and edit forms, and the order page's address block against the
 * local ShopServer. Addresses are seeded either by filling the form or by posting the same fields
 * directly, and the results are read back from server.addresses and from the list rows and their
 * default dots. Saves, deletes and default changes each restart the list screen, so tests follow
 * the started intent with next before reading the list again.
 */
package com.sybera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The address list, the new and edit forms, and the order page's address. */
public class AddressTest extends AppTestBase {
	private static final String PHONE = "13812345678";

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private List<Map<String, String>> saved() {
		// Null until the server holds an address for this phone.
		return server.addresses.get(PHONE);
	}

	/**
	 * Sends the same fields the form sends, with point "7" to create. The detail address is the
	 * name followed by 家, and every region is the same, which the row text checks rely on.
	 */
	private void addByPost(String name, String moren) throws Exception {
		post("point", "7", "phone_num", PHONE, "g_name", name, "g_tel", "13900000000", "contry", "北京市顺义区", "g_add",
				name + "家", "mo_ren", moren);
	}

	private ListView list(Activity a) {
		ListView lv = a.findViewById(R.id.shdz_lv);
		// Waits for the server's reply to set the adapter. Idling afterwards lets the ListView lay
		// out its children, so getChildAt returns rows.
		await(() -> lv.getAdapter() != null);
		shadowOf(Looper.getMainLooper()).idle();
		return lv;
	}

	private static String row(ListView lv, int i, int id) {
		return ((TextView) lv.getChildAt(i).findViewById(id)).getText().toString();
	}

	private static int dot(ListView lv, int i) {
		// Gives the drawable resource the row's default dot was created from, so a test can
		// compare it with dot_yes or dot_no.
		return shadowOf(lv.getChildAt(i).findViewById(R.id.shdzli_ivswmrdz).getBackground()).getCreatedFromResId();
	}

	@Test
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void newAddressesUpToThree() {
		logIn(PHONE, "老王");
		Shouhuodizhi s = Robolectric.setupActivity(Shouhuodizhi.class);
		awaitToast("抱歉，暂无数据！");
		for (int n = 1; n <= 3; n++) {
			s.findViewById(R.id.shdz_ibtxjshdz).performClick();
			// Opening the form finishes the list screen, so a fresh list is built after each save.
			assertTrue(s.isFinishing());
			Activity form = next(s);
			type(form, R.id.xjshdz_etshouhuoren, "张三" + n);
			type(form, R.id.xjshdz_etlianxidianhua, "1390000000" + n);
			type(form, R.id.xjshdz_etsuozaidiqu, "北京市顺义区");
			form.findViewById(R.id.xjshdz_ibtbaocun).performClick();
			// The toast is checked without waiting, because the empty-field check runs before any
			// request is sent.
			assertEquals("输入框不能为空，请重新输入！", ShadowToast.getTextOfLatestToast());
			type(form, R.id.xjshdz_etxiangxidizhi, "潮白河畔" + n + "号");
			if (n == 2) {
				// Only the second address is marked as the default.
				form.findViewById(R.id.xjshdz_llswmrdz).performClick();
			}
			form.findViewById(R.id.xjshdz_ibtbaocun).performClick();
			awaitToast("保存成功！");
			assertTrue(form.isFinishing());
			// A successful save starts the list screen, so the loop continues with that new
			// screen.
			s = (Shouhuodizhi) next(form);
			ListView lv = list(s);
			assertEquals(n, lv.getAdapter().getCount());
			assertEquals("张三" + n, row(lv, n - 1, R.id.shdzli_tvname));
			assertEquals("北京市顺义区潮白河畔" + n + "号", row(lv, n - 1, R.id.shdzli_tvaddress));
		}
		// Row index 1 is the second address added, the one marked default.
		assertEquals("1", saved().get(1).get("mo_ren"));
		assertEquals(R.drawable.dot_yes, dot(list(s), 1));
		s.findViewById(R.id.shdz_ibtxjshdz).performClick();
		assertEquals("不能添加更多地址！", ShadowToast.getTextOfLatestToast());
		// The fourth add is refused, and the list stays open.
		assertFalse(s.isFinishing());
		((Map) server.addresses).put(PHONE, new ArrayList<>(List.of("不是地址")));
		Robolectric.setupActivity(Shouhuodizhi.class);
		awaitToast("抱歉，暂无数据！");
	}

	@Test
	public void tapMakesDefaultAndDeleteRemoves() throws Exception {
		logIn(PHONE, "老王");
		addByPost("甲", "1");
		addByPost("乙", "0");
		addByPost("丙", "0");
		Shouhuodizhi s = Robolectric.setupActivity(Shouhuodizhi.class);
		ListView lv = list(s);
		// Tapping row 2 moves the default to it. The dots change at once, and the server is
		// updated asynchronously, hence the await.
		lv.performItemClick(lv.getChildAt(2), 2, 2);
		assertEquals(R.drawable.dot_yes, dot(lv, 2));
		assertEquals(R.drawable.dot_no, dot(lv, 0));
		await(() -> "1".equals(saved().get(2).get("mo_ren")));
		assertEquals("0", saved().get(0).get("mo_ren"));
		lv.getChildAt(1).findViewById(R.id.shdzli_tvdelete).performClick();
		awaitToast("删除成功！");
		assertTrue(s.isFinishing());
		assertEquals(2, saved().size());
		// After the middle row is deleted, the third address becomes index 1 and keeps its g_only
		// of "2", so ids are not renumbered.
		assertEquals("丙", saved().get(1).get("g_name"));
		assertEquals("2", saved().get(1).get("g_only"));
		// The delete finished the screen; the list it started reloads with two rows.
		ListView after = list(next(s));
		assertEquals(2, after.getAdapter().getCount());
	}

	@Test
	public void editFromTheListRow() throws Exception {
		logIn(PHONE, "老王");
		addByPost("甲", "0");
		addByPost("乙", "1");
		Shouhuodizhi s = Robolectric.setupActivity(Shouhuodizhi.class);
		ListView lv = list(s);
		lv.getChildAt(1).findViewById(R.id.shdzli_tvbianji).performClick();
		Activity edit = next(s);
		assertEquals("乙", ((EditText) edit.findViewById(R.id.xjshdz_etshouhuoren)).getText().toString());
		assertEquals("乙家", ((EditText) edit.findViewById(R.id.xjshdz_etxiangxidizhi)).getText().toString());
		// The second address was seeded with mo_ren "1", so the edit form opens with its dot
		// already set.
		assertEquals(R.drawable.dot_yes,
				shadowOf(edit.findViewById(R.id.xjshdz_ivswmrdz).getBackground()).getCreatedFromResId());
		type(edit, R.id.xjshdz_etxiangxidizhi, "新家");
		edit.findViewById(R.id.xjshdz_ibtbaocun).performClick();
		awaitToast("保存成功！");
		assertEquals("新家", saved().get(1).get("g_add"));
		// Editing only the detail leaves the default flag and the other address unchanged.
		assertEquals("1", saved().get(1).get("mo_ren"));
		assertEquals("甲家", saved().get(0).get("g_add"));
		// The row shows the region followed by the detail, so the region is stripped before
		// comparing.
		assertEquals("新家", row(list(next(edit)), 1, R.id.shdzli_tvaddress).replace("北京市顺义区", ""));
	}

	private static Dingdanxiangqing order() {
		// The order page is opened with the same extras a product page would pass: id, name,
		// quantity and price.
		Intent intent = new Intent().putExtra("id", "1").putExtra("name", "福源红麒麟 30年陈酿 2.5L/瓶")
				.putExtra("shuliang", "1").putExtra("sale", "450");
		return Robolectric.buildActivity(Dingdanxiangqing.class, intent).setup().get();
	}

	@Test
	public void orderPageShowsDefaultAddressOrEntry() throws Exception {
		logIn(PHONE, "老王");
		Dingdanxiangqing none = order();
		View entry = none.findViewById(R.id.ddxq_lltianjiashouhuorendizhi);
		// With no saved address, the order page shows the add-address entry and hides the address
		// block.
		await(() -> entry.getVisibility() == View.VISIBLE);
		none.findViewById(R.id.ddxq_ibtquzhifu).performClick();
		assertEquals("请先添加收货地址！", ShadowToast.getTextOfLatestToast());
		// Paying without an address is refused before any order reaches the server.
		assertTrue(server.orders.isEmpty());
		assertEquals(View.GONE, none.findViewById(R.id.ddxq_llshouhuorendizhi).getVisibility());
		entry.performClick();
		assertEquals(Shouhuodizhi.class.getName(), nextName(none));

		addByPost("甲", "0");
		addByPost("乙", "1");
		Dingdanxiangqing d = order();
		TextView name = d.findViewById(R.id.ddxq_tvshouhuoren);
		// The name appears only after the address reply arrives. Of the two addresses, the one
		// marked default is shown.
		await(() -> name.getText().length() > 0);
		assertEquals("乙", name.getText().toString());
		assertEquals("北京市顺义区乙家", ((TextView) d.findViewById(R.id.ddxq_tvaddress)).getText().toString());
		// The edit link on the order page opens the same edit form, filled from the address shown.
		d.findViewById(R.id.ddxq_tvbianji).performClick();
		Activity edit = next(d);
		assertEquals("乙", ((EditText) edit.findViewById(R.id.xjshdz_etshouhuoren)).getText().toString());
		type(edit, R.id.xjshdz_etshouhuoren, "乙二");
		edit.findViewById(R.id.xjshdz_ibtbaocun).performClick();
		awaitToast("保存成功！");
		assertEquals("乙二", saved().get(1).get("g_name"));
	}
}
