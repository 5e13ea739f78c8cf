/*
 * Stands in for LocalActivityManager by starting each embedded activity once with Robolectric's
 * controller, keeping it by id, and handing back its window. getCurrentActivity and getActivity
 * read the state that startActivity fills, so both return null until startActivity has run. The
 * empty nested classes take the place of Robolectric's shadows for the group, tab activity, tab
 * host and tab spec.
 */
package com.obtevel.yysh;

import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric cannot launch an ActivityGroup's embedded activities (ActivityThread.startActivityNow
 * needs a system context it lacks, and its own TabActivity and TabHost shadows never start them), so MainActivity's tabs are started here with Robolectric's own
 * activity controller and their windows handed to the TabHost, as the framework does on a device.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
	/**
	 * Activities are kept by the id given to startActivity and are never removed. A later start
	 * with the same id reuses the first activity and ignores the new intent.
	 */
	private final Map<String, Activity> started = new HashMap<String, Activity>();
	private Activity current;

	@Implementation
	protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
		// This is reassigned on every call, so the current activity always follows the id that was
		// last started, even one that is already cached.
		current = started.get(id);
		if (current == null) {
			// The intent must name a component, or this line throws. A class that is not an
			// Activity fails asSubclass with a ClassCastException.
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			// The activity has passed create, start, post-create and resume before its window is
			// returned.
			current = Robolectric.buildActivity(screen, intent).create().start().postCreate(null).resume().get();
			started.put(id, current);
		}
		return current.getWindow();
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return current;
	}

	@Implementation
	protected Activity getActivity(String id) {
		return started.get(id);
	}

	/** Replaces Robolectric's ActivityGroup shadow, so that the group asks this manager for its current activity. */
	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	/** Replaces Robolectric's TabActivity shadow, so that the TabHost of the layout is the one used. */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	/** Replaces Robolectric's TabHost shadow, so that the framework's own TabHost code runs. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/** Replaces Robolectric's TabSpec shadow, so that the framework's own TabSpec code runs. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
