package com.obtevel.yysh;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.obtevel.yysh.act.Act_Index;
import com.obtevel.yysh.act.MainActivity;
import com.obtevel.yysh.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the backend stand-in with its sample seed, places the device in Shijiazhuang,
 * launches the manifest's launcher activity and saves a picture of its screen to target/start.png
 * once the home tab has loaded. Run it with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { ShadowLocalActivityManager.class, ShadowLocalActivityManager.RealActivityGroup.class,
		ShadowLocalActivityManager.RealTabActivity.class, ShadowLocalActivityManager.RealTabHost.class,
		ShadowLocalActivityManager.RealTabSpec.class })
public class Start {

	@Test
	public void start() throws Exception {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(38.04);
		here.setLongitude(114.51);
		// The fix is stored in the shadow's last-known table for the GPS provider, so no location
		// updates need to be simulated.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		StandInServer server = StandInServer.sample().start();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// setup() drives create, start, post-create, resume and visible. The tab's activity is
		// started through ShadowLocalActivityManager during this call.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		// The shadow answers with the activity of the last started tab. The cast assumes that the
		// first tab is Act_Index.
		final Act_Index home = (Act_Index) main.getCurrentActivity();
		// All three conditions must hold at once: at least one url, an image cached under the
		// first url, and non-empty weather text. Without them the picture would show a half-loaded
		// screen.
		AppTest.waitFor("the home tab", () -> home.urls.size() > 0 && home.imagesCache.containsKey(home.urls.get(0))
				&& ((TextView) home.findViewById(R.id.weather_vlaue)).getText().length() > 0);
		screenshot(main.getWindow().getDecorView(), new File("target/start.png"));
		server.stop();
	}

	// The view must already be laid out. A width or height of zero makes createBitmap throw
	// IllegalArgumentException.
	static void screenshot(View root, File file) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality value of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
