/*
 * Robolectric tests of the main page, MainActivity's XViewFragment, whose web view loads the
 * bundled index.html and exposes a JsBridge as "xview". The page reaches native code by handing
 * callNativeXView a JSON object that names a component and an action. The answer returns as
 * JavaScript that the web view evaluates, and js() reads it after running queued work. Other tests
 * cover the bridge's storage and sensor calls, the back key, full-screen custom views and load
 * errors.
 */
package cn.dalbenia.jsnyyw;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.jalralio.webxview.JsBridge;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowWebView;

import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class XViewFragmentTest extends AppTestBase {
	/**
	 * Left without its closing brace, so each test can close it with "}" or first add fields such
	 * as permission.
	 */
	private static final String CALL = "{\"componentName\":\"ComponentWebView\",\"action\":\"getXViewFragment\"";
	private MainActivity activity;
	private WebView webView;
	private ShadowWebView page;
	private JsBridge xview;

	@Before
	public void openMainPage() {
		activity = start();
		webView = AppStart.webView(activity.findViewById(R.id.main_container));
		page = shadowOf(webView);
		xview = (JsBridge) page.getJavascriptInterface("xview");
	}

	/**
	 * Runs queued main-thread work first, since answers may be posted there before they are
	 * evaluated. Returns only the last script evaluated.
	 */
	private String js() {
		idle();
		return page.getLastEvaluatedJavascript();
	}

	@Test
	public void mainPageLoadsAndFollowsLifecycle() {
		assertEquals("file:///android_asset/www/index.html", page.getLastLoadedUrl());
		assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
		controller.pause().resume();
		assertTrue(page.wasOnPauseCalled() && page.wasOnResumeCalled());
		controller.pause().stop().destroy();
		assertTrue(page.wasDestroyCalled());
	}

	@Test
	public void pageCallsComponent() {
		xview.callNativeXView(CALL + "}");
		// The answer calls a function named componentName plus action, here
		// ComponentWebViewgetXViewFragment, with the result JSON. An action the component lacks,
		// "none", is still answered under its own name, but with success false.
		assertTrue(js(), js().startsWith("ComponentWebViewgetXViewFragment({\"success\":true"));
		xview.callNativeXView(CALL.replace("getXViewFragment", "none") + "}");
		assertTrue(js(), js().startsWith("ComponentWebViewnone({\"success\":false"));
		xview.callNativeXView("{bad");
		// Text that is not JSON is answered through ComponentAppException, with the exception's
		// class name.
		assertTrue(js(), js().startsWith("ComponentAppException(\"org.json.JSONException"));
	}

	@Test
	public void pagePermissionsAreAskedFirst() {
		String call = CALL + ",\"permission\":[\"" + CAMERA + "\"]}";
		xview.callNativeXView(call);
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(CAMERA, request.requestedPermissions[0]);
		// Feeds back a denial as the system would; the page then gets ComponentAppPermission
		// instead of the component's answer.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
		assertTrue(js(), js().startsWith("ComponentAppPermission({"));
		shadowOf(activity.getApplication()).grantPermissions(CAMERA);
		xview.callNativeXView(call);
		assertTrue(js(), js().startsWith("ComponentWebViewgetXViewFragment("));
	}

	@Test
	public void pageStorage() {
		xview.localStorage("{\"method\":\"setItem\",\"key\":\"k\",\"value\":\"v\"}");
		// getItem's value is the default for a missing key: after removeItem it gives "d", and
		// after clear, with no value given, it gives "".
		assertEquals("v", xview.localStorage("{\"method\":\"getItem\",\"key\":\"k\",\"value\":\"d\"}"));
		assertEquals("v", activity.getSharedPreferences("WebViewStorage", 0).getString("k", null));
		xview.localStorage("{\"method\":\"removeItem\",\"key\":\"k\"}");
		assertEquals("d", xview.localStorage("{\"method\":\"getItem\",\"key\":\"k\",\"value\":\"d\"}"));
		xview.localStorage("{\"method\":\"setItem\",\"key\":\"k\",\"value\":\"v\"}");
		xview.localStorage("{\"method\":\"clear\"}");
		assertEquals("", xview.localStorage("{\"method\":\"getItem\",\"key\":\"k\"}"));
	}

	@Test
	public void sensorReportsUntilStoppedOrLeft() {
		ShadowSensorManager sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		sensors.addSensor(orientation);
		xview.initSensor();
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[]{90, 0, 0}).build());
		// The first reading, 90 degrees, is reported with lastRotateDegree 0.
		assertEquals("onSensorChanged({\"lastRotateDegree\":0,\"rotateDegree\":90})", js());
		xview.stopSensor();
		// The bridge itself is the sensor listener. stopSensor removes it, and so does destroying
		// the activity after a new initSensor.
		assertFalse(sensors.hasListener(xview));
		xview.initSensor();
		controller.pause().stop().destroy();
		assertFalse(sensors.hasListener(xview));
	}

	@Test
	public void backGoesToPage() {
		View x5 = (View) webView.getParent(); // Robolectric's web view takes no focus: its X5 holder does
		x5.setFocusableInTouchMode(true);
		assertTrue(x5.requestFocus());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("ComponentAppOnBack()", js());
		// Clears the last evaluated script, so the next check proves that onBackPressed sends
		// ComponentAppOnBack() again, rather than finding the key event's call.
		webView.evaluateJavascript("", null);
		activity.onBackPressed();
		assertEquals("ComponentAppOnBack()", js());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void customViewIsFullscreenLandscape() {
		// Showing a custom view turns the activity to landscape and full screen; hiding it sets
		// portrait and clears the full-screen flag.
		page.getWebChromeClient().onShowCustomView(new View(activity), () -> { });
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		page.getWebChromeClient().onHideCustomView();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Test
	public void loadErrorIsReported() {
		page.getWebViewClient().onReceivedError(webView, -2, "net::ERR_FAILED", "file:///x");
		assertTrue(ShadowLog.getLogsForTag("OnReceivedListener").stream().anyMatch(log -> log.msg.startsWith("errorCode:-2")));
	}
}
