/*
 * Runs the launch screen and then hosts the web-view fragment. Start-up and every new intent first
 * hand on any push extras, then ask MainPresenter for the storage permission. The presenter
 * answers through handleMessage with codes: 0 loads the fragment and starts the splash countdown,
 * 1 shows a rationale dialog, 2 closes the activity, 3 and 4 update the skip label, and 5 hides
 * the splash and fetches the next splash config. SplashSpInfo is the store shared with the
 * presenter: the image URL, link and time are read from it here and written to it there.
 */
package cn.dalbenia.jsnyyw;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCUtil;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.jalralio.umeng.UMGlobalHelper;

import java.util.HashMap;
import java.util.Map;

import me.jessyan.armscomponent.commonres.xview.EventBusHelper;
import me.jessyan.armscomponent.commonres.xview.XViewSupportActivity;
import me.jessyan.armscomponent.commonres.xview.XViewSupportFragment;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.DeviceUtils;
import me.jessyan.art.utils.Preconditions;
import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends XViewSupportActivity<MainPresenter> implements IView {
	private XViewSupportFragment mXViewFragment;

	// 权限请求相关
	private RxPermissions mRxPermissions;
	/**
	 * This is the only permission requested, and the dialog's retry reuses the same array.
	 */
	private String[] mPermissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

	// 闪屏相关
	private ImageView mSplashImage;
	private LinearLayout mSplashLayout;
	private TextView mTvSkip;
	/**
	 * Set on the first accepted tap on the splash image and not reset here, so one activity
	 * instance opens the ad link at most once.
	 */
	private boolean isClickJump = false; // H5 跳转

	/**
	 * Calls the named CC component action synchronously and casts its "fragment" data item; the
	 * caller caches the result so the component is asked only once per instance.
	 */
	private XViewSupportFragment getFragment(String componentName, String actionName) {
		return (XViewSupportFragment) CC.obtainBuilder(componentName)
				.setActionName(actionName)
				.build()
				.call()
				.getDataItem("fragment");
	}

	@Override
	public int initView(@Nullable Bundle savedInstanceState) {
		setTheme(R.style.main_AppTheme);
		return R.layout.main_activity;
	}

	@Override
	public void initData(@Nullable Bundle savedInstanceState) {
		initSplashView(); // 启动页
		getSplashAdWidthAndHeight(); // 获取启动页长宽
		processExtraData(); // 处理组件数据
	}

	private void initSplashView() {
		mSplashLayout = findViewById(R.id.webxview_splash_layout);
		mSplashImage = findViewById(R.id.webxview_splash_ad);
		mTvSkip = findViewById(R.id.tv_skip);
	}

	// 获取 窗口宽高
	private void getSplashAdWidthAndHeight() {
		// A missing or small stored width (below 500) triggers a measure; once a width of 500 or
		// more is saved, later launches skip the listener.
		if (SPUtils.getInstance(AppSpConfig.SP_APP_DATA).getInt(AppSpConfig.SP_SPLASH_WIDTH) < 500) {
			mSplashImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					int imageWidth = mSplashImage.getWidth();
					int imageHeight = mSplashImage.getHeight();
					SPUtils.getInstance(AppSpConfig.SP_APP_DATA).put(AppSpConfig.SP_SPLASH_WIDTH, imageWidth);
					SPUtils.getInstance(AppSpConfig.SP_APP_DATA).put(AppSpConfig.SP_SPLASH_HEIGHT, imageHeight);
					// Removing the listener after the first layout pass keeps the sizes from being
					// rewritten on every later layout.
					mSplashImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			});
		}
	}

	private void jumpXViewFragment() {
		// The permission flow can lead here again after a new intent, so the cached fragment is
		// reused rather than fetched anew.
		if (mXViewFragment == null) {
			mXViewFragment = getFragment("ComponentWebView", "getXViewFragment");
		}
		loadRootFragment(R.id.main_container, mXViewFragment);
		// The image is requested only when an earlier launch stored a URL and the device is
		// online; otherwise the countdown still runs over an empty splash.
		if (!TextUtils.isEmpty(SplashSpInfo.getInstance().getSplashImageUrl()) && NetworkUtils.isConnected()) {
			// Both caches are bypassed, so the image is fetched from the network on every launch.
			RequestOptions options = new RequestOptions()
					.fitCenter()
					.centerCrop()
					.skipMemoryCache(true)
					.diskCacheStrategy(DiskCacheStrategy.NONE);
			Glide.with(this)
					.load(SplashSpInfo.getInstance().getSplashImageUrl())
					.apply(options)
					.listener(new RequestListener<Drawable>() {
						@Override
						public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
							// A failed load wipes the stored splash config; returning false lets
							// Glide go on with its default failure handling on the target.
							SplashSpInfo.getInstance().clear();
							return false;
						}

						@Override
						public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
							return false;
						}
					})
					.into(mSplashImage);
			mSplashImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					MainActivity.this.jumpH5();
				}
			});
		}
		// Starts the countdown with the stored time (5 seconds by default); it ends in code 5,
		// which hides the splash.
		mPresenter.showImage(SplashSpInfo.getInstance().getSplashTime(), Message.obtain(this), true);
	}

	private void jumpH5() {
		// All three checks must pass: no earlier jump, a non-empty stored image URL and link, and
		// a network connection.
		if (!isClickJump && SplashSpInfo.getInstance().isAdvertising() && NetworkUtils.isConnected()) {
			String strJumpUrl = SplashSpInfo.getInstance().getSplashLink();
			// The "http" prefix also admits https links.
			if (!TextUtils.isEmpty(strJumpUrl) && strJumpUrl.startsWith("http")) {
				isClickJump = true;
				// Opens the link through the ComponentApp JumpWeb action with a blank title;
				// callAsync keeps the tap handler from waiting on the component.
				Map<String, Object> paramMap = new HashMap<>(16);
				paramMap.put("title", " ");
				paramMap.put("url", strJumpUrl);
				CC.obtainBuilder("ComponentApp")
						.setActionName("JumpWeb")
						.setContext(this)
						.setParams(paramMap)
						.build()
						.callAsync();
			}
		}
	}

	@Nullable
	@Override
	public MainPresenter obtainPresenter() {
		// The RxPermissions instance is bound to this activity and handed to the presenter, which
		// uses it for every permission request.
		mRxPermissions = new RxPermissions(this);
		return new MainPresenter(this, mRxPermissions);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded only to the top fragment, and only when it is an
		// XViewSupportFragment, so the web-view fragment receives results of activities it
		// started.
		ISupportFragment fragment = getTopFragment();
		if (fragment instanceof XViewSupportFragment) {
			((XViewSupportFragment) fragment).onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public FragmentAnimator onCreateFragmentAnimator() { // 设置框架的切换动画
		return super.onCreateFragmentAnimator();
	}

	@Override
	public void showMessage(@NonNull String message) {

	}

	@Override
	public void handleMessage(@NonNull Message message) {
		Preconditions.checkNotNull(message);
		switch (message.what) {
			// The presenter sends code 0 when the permission is granted.
			case 0: // 初始化应用
				jumpXViewFragment();
				break;
			case 1:
				showPermissionDialog();
				break;
			case 2:
				finish();
				break;
			// Code 3 arrives once, when the countdown subscribes, with obj holding the full time.
			// The label is shown only for an ad, so without one it stays hidden while later code 4
			// messages still change its text.
			case 3:
				if (!SplashSpInfo.getInstance().isAdvertising()) {
					break;
				}
				if (null != message.obj) {
					mTvSkip.setVisibility(View.VISIBLE);
					mTvSkip.setText("广告 " + message.obj);
				}
				break;
			// Code 4 arrives on each tick; with a time of 3 the label reads "广告 3", then 3, 2, 1
			// and 0 before code 5 arrives.
			case 4:
				if (null != message.obj) {
					Integer count = (Integer) message.obj;
					mTvSkip.setText("广告 " + count);
				}
				break;
			case 5:
				// The 720 by 1280 defaults apply when no splash size has been measured yet.
				mSplashLayout.setVisibility(View.GONE);
				mPresenter.getAdvertising(this, SplashSpInfo.getInstance().getSplashId(),
						SPUtils.getInstance(AppSpConfig.SP_APP_DATA).getInt(AppSpConfig.SP_SPLASH_WIDTH, 720),
						SPUtils.getInstance(AppSpConfig.SP_APP_DATA).getInt(AppSpConfig.SP_SPLASH_HEIGHT, 1280),
						DeviceUtils.getScreenWidth(this), DeviceUtils.getScreenHeight(this)
				);
				break;
			// Any unknown code closes the activity, like code 2.
			default:
				finish();
		}
	}

	// 权限
	private void showPermissionDialog() {
		// Confirming asks for the permission again with a fresh Message; the negative button and
		// cancelling the dialog both close the activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle("权限申请")
				.setMessage(getString(R.string.main_app_name) + "需要获取 (存储) 和 (设备信息) 权限，以保证应用正常使用以及你的账号安全")
				.setPositiveButton("确定", (dialog, which) -> mPresenter.requestPermission(mPermissions, this, Message.obtain(this)));
		builder.setNegativeButton("取消", (dialog, which) -> finish()).setCancelable(true)
				.setOnCancelListener(dialog -> finish());
		final AlertDialog permissionDialog = builder.create();
		permissionDialog.show();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent); // 必须调用。否则getIntent()返回的仍旧是第一个intent
		processExtraData();
	}

	// 推送数据处理
	private void processExtraData() {
		// Push extras count only when a non-empty callback is present; pushType falls back to 1
		// and pushData to an empty JSON object.
		String callback = CCUtil.getNavigateParam(this, "callback", null);
		if (!TextUtils.isEmpty(callback)) {
			int pushType = CCUtil.getNavigateParam(this, "pushType", 1);
			Map pushData = CCUtil.getNavigateParam(this, "pushData", null);
			JSONObject jsonData = new JSONObject();
			try {
				jsonData.put("pushType", pushType);
				jsonData.put("callback", callback);
				if (null != pushData && pushData.size() > 0) {
					jsonData.put("pushData", UMGlobalHelper.convertToJson(pushData));
				} else {
					jsonData.put("pushData", new JSONObject());
				}
				// Sends the built object to the callback through EventBusHelper with code 0; a
				// JSON error is only printed and does not stop the permission request below.
				EventBusHelper.sendMessage(callback, 0, "推送点击", jsonData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Runs on every call, so each new intent restarts the permission, fragment and countdown
		// sequence.
		mPresenter.requestPermission(mPermissions, this, Message.obtain(this));
	}
}
