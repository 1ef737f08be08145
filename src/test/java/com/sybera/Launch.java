/*
 * Starts MainActivity under Robolectric with the local server in place and prints what the first
 * screen shows. It prints the server URL, the title, the fragment class in the content container,
 * every text found in that container, and the resource name behind each tab's background. It
 * asserts nothing: a failure shows up only as an exception during setup or lookup.
 */
package com.sybera;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The README's start command: MainActivity under Robolectric against the stand-in server. */
public class Launch extends AppTestBase {
	@Test
	public void start() {
		MainActivity m = Robolectric.setupActivity(MainActivity.class);
		System.out.println("stand-in server: " + server.url());
		System.out.println("title: " + ((TextView) m.findViewById(R.id.m_tvtitle)).getText());
		// Names the fragment class MainActivity has placed in its content container on start.
		System.out.println("fragment: " + m.getSupportFragmentManager().findFragmentById(R.id.m_llreplce).getClass().getName());
		print(m.findViewById(R.id.m_llreplce));
		for (int id : new int[] { R.id.m_ibtone, R.id.m_ibttwo, R.id.m_ibtthree, R.id.m_ibtfour }) {
			// Gives the drawable resource each tab button's background was created from, printed
			// by its resource name.
			int art = shadowOf(m.findViewById(id).getBackground()).getCreatedFromResId();
			System.out.println("tab art: " + m.getResources().getResourceEntryName(art));
		}
	}

	private static void print(View v) {
		// Button and EditText are TextView subclasses, so their text is printed too. Views of any
		// other kind without children print nothing.
		if (v instanceof TextView) {
			System.out.println("shows: " + ((TextView) v).getText());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
