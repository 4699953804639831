/*
 * Robolectric tests that open a WebViewFragment on the main activity, then check what it shows and
 * where leaving it goes. Each test builds the fragment's arguments through open, which also lets
 * queued work run so the fragment's view exists. Assertions then read the view tree, the web
 * view's shadow and, for sharing, the log the WeChat component writes.
 */
package cn.dalbenia.jsnyyw;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalralio.util.app.WebViewFragment;
import com.jalralio.webxview.XViewFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebViewFragmentTest extends AppTestBase {
	private MainActivity activity;

	/**
	 * Reads the arguments as key, value pairs, so ("a","1","b","2") puts a=1 and b=2. An odd count
	 * reads one past the end and throws ArrayIndexOutOfBoundsException. Each call starts a new
	 * MainActivity and stores it in activity.
	 */
	private WebViewFragment open(String... keysAndValues) {
		Bundle args = new Bundle();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			args.putString(keysAndValues[i], keysAndValues[i + 1]);
		}
		activity = start();
		WebViewFragment page = WebViewFragment.newInstance(args);
		activity.start(page);
		idle();
		return page;
	}

	@Test
	public void browserShowsUrlUnderTitle() {
		WebViewFragment page = open(WebViewFragment.URL_KEY, "http://localhost/page",
				WebViewFragment.TITLE_KEY, "Title", WebViewFragment.COLOR_KEY, "0xFF0000");
		WebView webView = AppStart.webView(page.getView());
		assertEquals("http://localhost/page", shadowOf(webView).getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled() && webView.getSettings().getBuiltInZoomControls());
		View bar = page.getView().findViewById(com.jalralio.util.R.id.layout_base_title);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// The argument gives only RGB, 0xFF0000, yet the bar is expected to be fully opaque red,
		// 0xFFFF0000.
		assertEquals(0xFFFF0000, ((ColorDrawable) bar.getBackground()).getColor());
		assertEquals("Title", ((TextView) bar.findViewById(com.jalralio.util.R.id.tvTitle)).getText().toString());
		bar.findViewById(com.jalralio.util.R.id.llBack).performClick();
		idle();
		// The back arrow closes the page and leaves the main XViewFragment on top.
		assertTrue(activity.getTopFragment() instanceof XViewFragment);
	}

	@Test
	public void shareReachesWeChat() {
		WebViewFragment page = open(WebViewFragment.SHARE_KEY, "1", WebViewFragment.SHARE_APP_ID, "wx1",
				WebViewFragment.SHARE_WEB_URL, "http://localhost/shared");
		assertEquals(View.GONE, page.getView().findViewById(com.jalralio.util.R.id.layout_base_title).getVisibility());
		View share = page.getView().findViewById(com.jalralio.util.R.id.share);
		assertEquals(View.VISIBLE, share.getVisibility());
		share.performClick();
		idle();
		// The first log line under the ComponentWeChat tag is expected to carry the app id, the
		// platform and the web URL inside the share data.
		String shared = ShadowLog.getLogsForTag("ComponentWeChat").get(0).msg;
		assertTrue(shared, shared.contains("appId=wx1 platform=WEIXIN") && shared.contains("\"webUrl\":\"http://localhost/shared\""));
		// This test only shows "1" turning sharing on; with "2" the button stays gone.
		assertEquals(View.GONE, open(WebViewFragment.SHARE_KEY, "2").getView().findViewById(com.jalralio.util.R.id.share).getVisibility());
	}

	@Test
	public void backGoesBackThenCloses() {
		WebViewFragment page = open(WebViewFragment.URL_KEY, "http://localhost/page");
		ShadowWebView web = page(page.getView());
		// While the web view has history, back steps it back once and keeps the page. Without
		// history, back pops the page instead of finishing the activity, and the page's web view
		// is destroyed.
		web.setCanGoBack(true);
		activity.onBackPressed();
		idle();
		assertEquals(1, web.getGoBackInvocations());
		assertSame(page, activity.getTopFragment());
		web.setCanGoBack(false);
		activity.onBackPressed();
		idle();
		assertTrue(activity.getTopFragment() instanceof XViewFragment);
		assertFalse(activity.isFinishing());
		assertTrue(web.wasDestroyCalled());
	}
}
