/*
 * Robolectric tests of MainActivity's bottom tab bar and its back-key exit. The first test clicks
 * each tab and checks three things: the title text, which fragment class sits in the m_llreplce
 * container, and which background drawable each of the four tab buttons shows. The second test
 * presses back three times with a pause in between. It checks that only two presses inside the
 * window close MainActivity, and that they also close a UserLog screen set up on its own.
 */
package com.sybera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.view.FragmentFour;
import com.view.FragmentOne;
import com.view.FragmentThree;
import com.view.FragmentTwo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {
	/**
	 * Gives the resource id that a view's background drawable was built from, read through
	 * Robolectric's shadow, so tabs can be compared by drawable id rather than by drawable object.
	 */
	private static int art(MainActivity m, int id) {
		return shadowOf(m.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void tabsSwapFragmentTitleAndArt() {
		MainActivity m = Robolectric.setupActivity(MainActivity.class);
		TextView title = m.findViewById(R.id.m_tvtitle);
		int[] tabs = { R.id.m_ibtone, R.id.m_ibttwo, R.id.m_ibtthree, R.id.m_ibtfour };
		int[] on = { R.drawable.doone, R.drawable.dotwo, R.drawable.dothree, R.drawable.dofour };
		int[] off = { R.drawable.one, R.drawable.two, R.drawable.three, R.drawable.four };
		String[] titles = { "首页", "商品列表", "资讯", "个人信息" };
		Class<?>[] fragments = { FragmentOne.class, FragmentTwo.class, FragmentThree.class, FragmentFour.class };
		assertEquals("首页", title.getText().toString());
		assertTrue(m.getSupportFragmentManager().findFragmentById(R.id.m_llreplce) instanceof FragmentOne);
		// The order 1, 2, 3, 0 visits every tab and ends on the first one, so FragmentOne is
		// checked again after it has been replaced. Starting at 0 would only click the tab that is
		// already selected.
		for (int t : new int[] { 1, 2, 3, 0 }) {
			m.findViewById(tabs[t]).performClick();
			// Runs pending main-looper tasks so the fragment change has taken effect before the
			// container is queried.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(titles[t], title.getText().toString());
			assertEquals(fragments[t], m.getSupportFragmentManager().findFragmentById(R.id.m_llreplce).getClass());
			// Exactly one tab shows its selected art. For t = 2, index 2 must be dothree and
			// indexes 0, 1 and 3 must be one, two and four.
			for (int i = 0; i < 4; i++) {
				assertEquals(i == t ? on[i] : off[i], art(m, tabs[i]));
			}
		}
	}

	@Test
	public void backTwiceWithinTwoSecondsClosesEveryScreen() throws Exception {
		MainActivity m = Robolectric.setupActivity(MainActivity.class);
		UserLog log = Robolectric.setupActivity(UserLog.class);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		m.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// Waiting 2200 ms goes past the two seconds named in the test, so the next press counts as
		// a first press again and shows the toast instead of exiting. The reset clears the old
		// toast so the next assert sees a new one.
		Thread.sleep(2200);
		ShadowToast.reset();
		m.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(m.isFinishing());
		// This press comes right after the previous one, inside the window, so it finishes this
		// screen and also the UserLog screen.
		m.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(m.isFinishing());
		assertTrue(log.isFinishing());
	}
}
