/*
 * Checks that MainActivity opens on Act_Index and that clicking each bottom radio button makes the
 * matching screen the current tab activity, with the last click returning to Act_Index.
 */
package com.obtevel.yysh;

import static org.junit.Assert.assertEquals;

import android.widget.RadioButton;

import com.obtevel.yysh.act.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowLocalActivityManager.class, ShadowLocalActivityManager.RealActivityGroup.class,
		ShadowLocalActivityManager.RealTabActivity.class, ShadowLocalActivityManager.RealTabHost.class,
		ShadowLocalActivityManager.RealTabSpec.class })
public class MainActivityTest {

	@Test
	public void eachRadioButtonShowsItsTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("Act_Index", main.getCurrentActivity().getClass().getSimpleName());
		int[] buttons = { R.id.main_tab_myExam, R.id.main_tab_message, R.id.main_tab_settings, R.id.main_tab_me,
				R.id.main_tab_addExam };
		// Paired by index with buttons; the order also checks switching through every tab in turn.
		String[] screens = { "Act_Wyzx", "CommunityBuy", "CommunityLifeActivity", "PersonalCenter", "Act_Index" };
		for (int i = 0; i < buttons.length; i++) {
			((RadioButton) main.findViewById(buttons[i])).performClick();
			// Lets the click's tab switch run before the current activity is checked.
			ShadowLooper.idleMainLooper();
			assertEquals(screens[i], main.getCurrentActivity().getClass().getSimpleName());
		}
	}
}
