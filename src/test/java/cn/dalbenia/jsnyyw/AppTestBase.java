/*
 * Gives each test a fresh app: resetApp nulls the cached SplashSpInfo, clears sp_app_data and
 * routes RxJava's computation scheduler to the test clock, and resetRx undoes the routing. launch
 * builds MainActivity through create, start and resume and drains the main looper; runSplash and
 * waitFor move time on, the first on the Rx clock, the second in real time for work on other
 * threads.
 */
package cn.dalbenia.jsnyyw;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Launches the app as its users do, with the splash clock under the test's hand and the app's
 * process-wide state (SplashSpInfo, sp_app_data) new for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	final TestScheduler clock = new TestScheduler();
	final SPUtils appData = SPUtils.getInstance(AppSpConfig.SP_APP_DATA);
	ActivityController<MainActivity> controller;

	@Before
	public void resetApp() throws Exception {
		// Reflection reaches the static cache, which would otherwise keep a previous test's
		// values.
		Field splashInfo = SplashSpInfo.class.getDeclaredField("mSplashInfo");
		splashInfo.setAccessible(true);
		splashInfo.set(null, null);
		appData.clear();
		// Must be set before launch for the activity's Rx work to pick up the test clock.
		RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
	}

	@After
	public void resetRx() {
		RxJavaPlugins.reset();
	}

	static Intent launcher() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
	}

	MainActivity launch(Intent intent, boolean granted) {
		if (granted) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
		}
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		idle();
		return controller.get();
	}

	/** The app started with the storage permission already granted: the main page is on. */
	MainActivity start() {
		return launch(launcher(), true);
	}

	void runSplash() {
		// Ten seconds, past the 5 s after which countdownRunsStoredOrDefaultTime sees the splash
		// gone.
		clock.advanceTimeBy(10, TimeUnit.SECONDS);
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 250 rounds of 20 ms, about 5 s, then assertTrue fails if the condition is still
		// false.
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			idle();
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	static ShadowWebView page(View root) {
		return shadowOf(AppStart.webView(root));
	}
}
