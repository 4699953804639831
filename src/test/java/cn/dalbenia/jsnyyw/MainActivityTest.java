/*
 * Drives MainActivity from launch: the storage permission request and each answer to it, the
 * splash screen's stored size, countdown, ad label and ad click, the next ad fetched from a local
 * server on port 18931, push extras reaching the page as a script call, activity results reaching
 * the top fragment, and back navigation. answer replays the system's reply to the last permission
 * request, and tests read the page through the shadow of its web view.
 */
package cn.dalbenia.jsnyyw;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalralio.server.SplashAdServer;
import com.jalralio.util.app.WebViewFragment;
import com.jalralio.webxview.XViewFragment;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {
	/**
	 * NO_IMAGE names a file no test serves, so loading it fails.
	 */
	private static final String AD_URL = "http://localhost:18931/app/splash";
	private static final String NO_IMAGE = "http://localhost:18931/none.png";

	private void answer(MainActivity activity, int grantResult) {
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// Granted first, so a check made during the callback already sees it.
		if (grantResult == PackageManager.PERMISSION_GRANTED) {
			shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
		}
		ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false); // as the system's answer does
		// Replies with the last request's own code and permissions, one result for its one
		// permission.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{grantResult});
		idle();
	}

	/**
	 * Without the permission the splash is up at once, the skip label hidden and the last request
	 * exactly storage.
	 */
	@Test
	public void launchShowsSplashAndAsksForStorage() {
		MainActivity activity = launch(launcher(), false);
		assertEquals(R.style.main_AppTheme, (int) shadowOf(activity).callGetThemeResId());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.webxview_splash_layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.tv_skip).getVisibility());
		assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
	}

	/**
	 * A grant puts XViewFragment into main_container, loading the webxview_www_url string as the
	 * page.
	 */
	@Test
	public void grantedPermissionLoadsMainPage() {
		MainActivity activity = launch(launcher(), false);
		answer(activity, PackageManager.PERMISSION_GRANTED);
		Fragment top = (Fragment) activity.getTopFragment();
		assertTrue(top instanceof XViewFragment);
		assertEquals(R.id.main_container, top.getId());
		assertEquals(activity.getString(R.string.webxview_www_url), page(top.getView()).getLastLoadedUrl());
	}

	/**
	 * With the rationale flag on, a denial brings a dialog: its positive button asks again, and
	 * its negative button, after the second denial, finishes the activity.
	 */
	@Test
	public void deniedPermissionExplainsAndAsksAgainOrCloses() {
		MainActivity activity = launch(launcher(), false);
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
		answer(activity, PackageManager.PERMISSION_DENIED);
		ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Compared by identity: a new request record shows a second request was made with the same
		// permission.
		assertTrue(first != shadowOf(activity).getLastRequestedPermission());
		answer(activity, PackageManager.PERMISSION_DENIED);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	/**
	 * The rationale flag keeps Robolectric's default false, so one denial finishes the activity.
	 */
	@Test
	public void permissionDeniedForeverCloses() {
		MainActivity activity = launch(launcher(), false);
		answer(activity, PackageManager.PERMISSION_DENIED);
		assertTrue(activity.isFinishing());
	}

	/**
	 * The laid-out splash image size is stored on start; a second start keeps a stored 500 by 1
	 * rather than storing a new height.
	 */
	@Test
	public void splashSizeIsStoredUntilWide() {
		MainActivity activity = start();
		View image = activity.findViewById(R.id.webxview_splash_ad);
		assertTrue(image.getWidth() > 0);
		assertEquals(image.getWidth(), appData.getInt(AppSpConfig.SP_SPLASH_WIDTH));
		assertEquals(image.getHeight(), appData.getInt(AppSpConfig.SP_SPLASH_HEIGHT));
		appData.put(AppSpConfig.SP_SPLASH_WIDTH, 500);
		appData.put(AppSpConfig.SP_SPLASH_HEIGHT, 1);
		start();
		assertEquals(1, appData.getInt(AppSpConfig.SP_SPLASH_HEIGHT));
	}

	/**
	 * SPLASH_TIME 2 stored: the splash still shows at 4 s and is gone at 5 s, and without a stored
	 * ad the skip label stays hidden.
	 */
	@Test
	public void countdownRunsStoredOrDefaultTime() {
		appData.put(SplashSpInfo.SPLASH_TIME, 2);
		MainActivity activity = start();
		clock.advanceTimeBy(4, TimeUnit.SECONDS);
		idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.webxview_splash_layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.tv_skip).getVisibility());
		// TestScheduler time adds up, so this is 5 s in all.
		clock.advanceTimeBy(1, TimeUnit.SECONDS);
		idle();
		assertEquals(View.GONE, activity.findViewById(R.id.webxview_splash_layout).getVisibility());
	}

	/**
	 * With an image url and link stored, the label reads "广告 " plus the seconds left: 4 at start,
	 * 3 one second later.
	 */
	@Test
	public void countdownWithAdShowsSkipLabel() {
		appData.put(SplashSpInfo.SPLASH_TIME, 4);
		appData.put(SplashSpInfo.SPLASH_IMAGE_URL, NO_IMAGE);
		SplashSpInfo.getInstance().setSplashLink("http://localhost/ad");
		TextView skip = start().findViewById(R.id.tv_skip);
		assertEquals(View.VISIBLE, skip.getVisibility());
		assertEquals("广告 4", skip.getText().toString());
		clock.advanceTimeBy(1, TimeUnit.SECONDS);
		idle();
		assertEquals("广告 3", skip.getText().toString());
	}

	/**
	 * The app asks AD_URL for the next ad, and the answer's time, full image url and link are
	 * stored.
	 */
	@Test
	public void nextAdIsStoredFromServer() throws Exception {
		SplashAdServer server = new SplashAdServer(AD_URL, "ad.png", "https://example.org/ad", "b.png", "");
		try {
			start();
			runSplash();
			// The reply comes on another thread, so the test polls rather than idling once.
			waitFor(() -> appData.getInt(SplashSpInfo.SPLASH_TIME) == 3);
			assertEquals("https://app.example/image/ad.png", appData.getString(SplashSpInfo.SPLASH_IMAGE_URL));
			assertEquals("https://example.org/ad", appData.getString(SplashSpInfo.SPLASH_LINK));
		} finally {
			server.stop();
		}
	}

	/** Only an answer that is no ad at all (false or no entries) keeps what is stored. */
	@Test
	public void failedAdAnswerClearsStore() throws Exception {
		// A server with no ads: the stored time 4 must survive.
		SplashAdServer noAds = new SplashAdServer(AD_URL);
		try {
			appData.put(SplashSpInfo.SPLASH_TIME, 4);
			start();
			runSplash();
			// Nothing should change, so there is no condition to wait on; a fixed pause lets the
			// reply arrive first.
			Thread.sleep(500);
			idle();
			assertEquals(4, appData.getInt(SplashSpInfo.SPLASH_TIME));
		} finally {
			noAds.stop();
		}
		// Serving only another path makes the request to AD_URL fail, which empties the store, the
		// 4 from the first block included.
		SplashAdServer otherPath = new SplashAdServer("http://localhost:18931/other", "ad.png", "l");
		try {
			start();
			runSplash();
			waitFor(() -> appData.getAll().isEmpty());
		} finally {
			otherPath.stop();
		}
		// A 200 reply whose one-byte body is '{' cannot be parsed, and that too empties the store.
		HttpServer badJson = HttpServer.create(new InetSocketAddress("localhost", 18931), 0);
		badJson.createContext("/app/splash", exchange -> {
			exchange.sendResponseHeaders(200, 1);
			exchange.getResponseBody().write('{');
			exchange.close();
		});
		badJson.start();
		try {
			start();
			appData.put(SplashSpInfo.SPLASH_TIME, 4);
			runSplash();
			waitFor(() -> appData.getAll().isEmpty());
		} finally {
			badJson.stop(0);
		}
	}

	/**
	 * A stored image url that fails to load empties the store during the splash, with no clock
	 * advance.
	 */
	@Test
	public void failedAdImageClearsStore() throws Exception {
		appData.put(SplashSpInfo.SPLASH_IMAGE_URL, NO_IMAGE);
		start();
		waitFor(() -> appData.getAll().isEmpty());
	}

	/**
	 * An ad click opens the stored link in WebViewFragment; a second click adds nothing, leaving
	 * one back stack entry.
	 */
	@Test
	public void adClickOpensBrowserOnce() {
		appData.put(SplashSpInfo.SPLASH_IMAGE_URL, NO_IMAGE);
		SplashSpInfo.getInstance().setSplashLink("http://localhost/ad");
		MainActivity activity = start();
		activity.findViewById(R.id.webxview_splash_ad).performClick();
		idle();
		Fragment top = (Fragment) activity.getTopFragment();
		assertTrue(top instanceof WebViewFragment);
		assertEquals("http://localhost/ad", page(top.getView()).getLastLoadedUrl());
		activity.findViewById(R.id.webxview_splash_ad).performClick();
		idle();
		assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
	}

	/**
	 * Push extras become a call to the page function named by callback with a JSON object of
	 * pushType and pushData.
	 */
	@Test
	public void pushClickReachesPageCallback() {
		HashMap<String, String> pushData = new HashMap<>();
		pushData.put("id", "7");
		MainActivity activity = launch(launcher().putExtra("callback", "onPush").putExtra("pushType", 2)
				.putExtra("pushData", pushData), true);
		String js = page(activity.findViewById(R.id.main_container)).getLastEvaluatedJavascript();
		assertTrue(js, js.startsWith("onPush({") && js.contains("\"pushType\":2") && js.contains("\"pushData\":{\"id\":\"7\"}"));
		// A later intent with only callback reaches the running activity and gives pushType 1 and
		// empty pushData.
		controller.newIntent(new Intent().putExtra("callback", "onOther"));
		idle();
		js = page(activity.findViewById(R.id.main_container)).getLastEvaluatedJavascript();
		assertTrue(js, js.startsWith("onOther({") && js.contains("\"pushType\":1") && js.contains("\"pushData\":{}"));
	}

	/**
	 * Records the result code it is handed, to show onActivityResult reaches the top fragment.
	 */
	public static class ResultProbe extends TestFragment {
		int resultCode;

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			this.resultCode = resultCode;
		}
	}

	@Test
	public void activityResultReachesTopPage() {
		MainActivity activity = start();
		ResultProbe probe = new ResultProbe();
		activity.start(probe);
		idle();
		// Called directly, not through a started activity; the probe on top still gets RESULT_OK.
		activity.onActivityResult(1, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, probe.resultCode);
	}

	/**
	 * Back from a started page returns to the root without finishing; back on the root finishes
	 * the activity.
	 */
	@Test
	public void testFragmentAndBackOrder() {
		MainActivity activity = launch(launcher(), false);
		TestFragment root = TestFragment.newInstance();
		activity.loadRootFragment(R.id.main_container, root);
		idle();
		assertTrue(root.getView() instanceof FrameLayout);
		activity.start(new ResultProbe());
		idle();
		activity.onBackPressed();
		idle();
		assertSame(root, activity.getTopFragment());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
