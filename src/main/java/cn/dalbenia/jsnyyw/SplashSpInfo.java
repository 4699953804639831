/*
 * Keeps the splash image URL, link, display time and id in one process-wide instance backed by the
 * shared preferences file. Setters write both the field and the file and return this for chaining.
 * Getters prefer a non-empty field and otherwise fall back to the file, so values saved on one
 * launch are seen on the next.
 */
package cn.dalbenia.jsnyyw;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;

public class SplashSpInfo {
	public static final String SPLASH_APPLICATION_ID = "applicationId"; // 参数
	public static final String SPLASH_ID = "splashId"; // 参数

	public static final String SPLASH_TIME = "splashTime"; // 返回数据
	public static final String SPLASH_LINK = "splashLink"; // 返回数据
	public static final String SPLASH_IMAGE_URL = "image"; // 返回数据

	/**
	 * Created lazily, with a second check inside the class lock.
	 */
	private static SplashSpInfo mSplashInfo;
	private int splashId = 0;
	private int splashTime = 5;
	private String splashLink, splashImageUrl;
	/**
	 * Once set to true, this is never reset here, not even by clear.
	 */
	private boolean isAdvertising = false;

	public static SplashSpInfo getInstance() {
		if (mSplashInfo == null) {
			synchronized (SplashSpInfo.class) {
				if (mSplashInfo == null) {
					mSplashInfo = new SplashSpInfo();
				}
			}
		}
		return mSplashInfo;
	}

	/**
	 * Becomes true when both the image URL and the link are non-empty, whether from memory or the
	 * file.
	 */
	public boolean isAdvertising() {
		if (!TextUtils.isEmpty(getSplashImageUrl()) && !TextUtils.isEmpty(getSplashLink())) {
			isAdvertising = true;
		}
		return isAdvertising;
	}

	public int getSplashId() {
		splashId = SPUtils.getInstance(AppSpConfig.SP_APP_DATA).getInt(SPLASH_ID);
		return splashId;
	}

	public SplashSpInfo setSplashId(int splashId) {
		SPUtils.getInstance(AppSpConfig.SP_APP_DATA).put(SPLASH_ID, splashId);
		this.splashId = splashId;
		return this;
	}

	public int getSplashTime() {
		// A missing stored time, or one below 3, yields the field, which is 5 unless a setter
		// changed it; a stored 4 returns 4, a stored 2 returns 5.
		if (SPUtils.getInstance(AppSpConfig.SP_APP_DATA).getInt(SPLASH_TIME) < 3) {
			return splashTime;
		}
		return SPUtils.getInstance(AppSpConfig.SP_APP_DATA).getInt(SPLASH_TIME);
	}

	public SplashSpInfo setSplashTime(int splashTime) {
		// Times below 3 are raised to 3 before storing, so getSplashTime reads the value back from
		// the file.
		if (splashTime < 3) {
			splashTime = 3;
		}
		SPUtils.getInstance(AppSpConfig.SP_APP_DATA).put(SPLASH_TIME, splashTime);
		this.splashTime = splashTime;
		return this;
	}

	public String getSplashLink() {
		if (TextUtils.isEmpty(this.splashLink)) {
			return SPUtils.getInstance(AppSpConfig.SP_APP_DATA).getString(SPLASH_LINK);
		}
		return this.splashLink;
	}

	public SplashSpInfo setSplashLink(String splashLink) {
		SPUtils.getInstance(AppSpConfig.SP_APP_DATA).put(SPLASH_LINK, splashLink);
		this.splashLink = splashLink;
		return this;
	}

	public String getSplashImageUrl() {
		if (TextUtils.isEmpty(this.splashImageUrl)) {
			return SPUtils.getInstance(AppSpConfig.SP_APP_DATA).getString(SPLASH_IMAGE_URL, "");
		}
		return this.splashImageUrl;
	}

	public SplashSpInfo setSplashImageUrl(String splashImageUrl) {
		// The stored value is the full URL built from the fixed base and the given name, so
		// getSplashImageUrl returns it ready to load.
		this.splashImageUrl = "https://app.example/image/" + splashImageUrl;
		SPUtils.getInstance(AppSpConfig.SP_APP_DATA).put(SPLASH_IMAGE_URL, this.splashImageUrl);
		return this;
	}

	public void clear() {
		// Empties the whole file, including the splash size keys; this instance's fields keep
		// their values, so its getters may still return them.
		SPUtils.getInstance(AppSpConfig.SP_APP_DATA).clear();
	}
}
