package cn.dalbenia.jsnyyw;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on its host, Robolectric: MainActivity from the launcher intent with the storage
 * permission granted, the splash run out, then what the screen holds.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws InterruptedException {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		View splash = activity.findViewById(R.id.webxview_splash_layout);
		while (splash.getVisibility() == View.VISIBLE) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		System.out.println("top fragment: " + activity.getTopFragment().getClass().getName());
		System.out.println("web view url: " + shadowOf(webView(activity.findViewById(R.id.main_container))).getLastLoadedUrl());
	}

	/** The first android.webkit.WebView under view, or null. */
	static WebView webView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = webView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
