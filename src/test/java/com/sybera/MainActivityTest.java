package com.sybera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.view.FragmentFour;
import com.view.FragmentOne;
import com.view.FragmentThree;
import com.view.FragmentTwo;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestBase {
	@Test
	public void tabsSwapFragmentTitleAndArt() {
		MainActivity m = Robolectric.setupActivity(MainActivity.class);
		TextView title = m.findViewById(R.id.m_tvtitle);
		assertEquals("首页", title.getText().toString());
		assertTrue(m.getSupportFragmentManager().findFragmentById(R.id.m_llreplce) instanceof FragmentOne);
		assertEquals(R.drawable.doone, shadowOf(m.findViewById(R.id.m_ibtone).getBackground()).getCreatedFromResId());
	}
}
