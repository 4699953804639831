/*
 * Turns permission outcomes, a splash countdown and a splash config download into work for
 * MainActivity. Results go back as codes set on the Message the activity passed in, which the
 * activity reads in handleMessage. The countdown is registered through addDispose. The download
 * stores its result in SplashSpInfo for the next launch, or clears the store on failure.
 */
package cn.dalbenia.jsnyyw;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.NetworkUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;

import java.util.List;
import java.util.concurrent.TimeUnit;

import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.LogUtils;
import me.jessyan.art.utils.PermissionUtil;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainPresenter extends BasePresenter {
	/**
	 * The two-argument constructor takes this from the app component; the no-argument constructor
	 * leaves this and the permission helper null.
	 */
	private RxErrorHandler mErrorHandler;
	private RxPermissions mRxPermissions;

	public MainPresenter() {
	}

	public MainPresenter(Context context, RxPermissions rxPermissions) {
		this.mRxPermissions = rxPermissions;
		this.mErrorHandler = ArtUtils.obtainAppComponentFromContext(context).rxErrorHandler();
	}

	/**
	 * Maps the three outcomes to codes: 0 for granted, 1 for a denial that can be asked again
	 * (with the denied names in obj), and 2 for a denial marked never ask again.
	 */
	public void requestPermission(String[] permissions, Context context, Message message) {
		PermissionUtil.requestPermission(new PermissionUtil.RequestPermission() {
			@Override
			public void onRequestPermissionSuccess() {
				LogUtils.debugInfo(TAG, "onRequestPermissionSuccess");
				message.what = 0;
				message.handleMessageToTarget();
			}

			@Override
			public void onRequestPermissionFailure(List<String> permissions) {
				LogUtils.debugInfo(TAG, "onRequestPermissionFailure" + permissions.toString());
				// 普通模式下第一次拒绝了权限，弹出警告提示权限的作用
				message.what = 1;
				message.obj = permissions;
				message.handleMessageToTarget();
			}

			@Override
			public void onRequestPermissionFailureWithAskNeverAgain(List<String> permissions) {
				LogUtils.debugInfo(TAG, "onRequestPermissionFailureWithAskNeverAgain" + permissions.toString());
				// 用户勾选了不再提示，后续处理
				message.what = 2;
				message.handleMessageToTarget();
			}
		}, mRxPermissions, mErrorHandler, permissions);
	}

	/**
	 * The same Message is reused for every send: code 3 on subscribe, code 4 on each tick, then
	 * code 5 from toMain on completion. When isShowImage is false, obj is not set here.
	 */
	public void showImage(int time, Message message, boolean isShowImage) {
		addDispose(countDown(time)
				.doOnSubscribe(disposable -> {
					message.what = 3;
					if (isShowImage) {
						message.obj = time;
					}
					// The Unrecycle sends are used while more sends on this Message follow; only
					// the final code 5 in toMain uses the plain send.
					message.handleMessageToTargetUnrecycle();
				})
				.subscribeWith(new DisposableObserver<Integer>() {

					@Override
					public void onNext(Integer number) {
						message.what = 4;
						if (isShowImage) {
							message.obj = number;
						}
						message.handleMessageToTargetUnrecycle();
					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onComplete() {
						toMain(message);
					}
				})
		);
	}

	private Observable<Integer> countDown(int time) {
		// A negative time is clamped to 0, which gives a single tick of 0 and then completion.
		if (time < 0) {
			time = 0;
		}
		Integer countTime = time;
		// Emits at once and then every second, on the main thread. For a time of 3, ticks 0 to 3
		// map to 3, 2, 1 and 0, and take(4) completes after the fourth, about three seconds in.
		return Observable.interval(0, 1, TimeUnit.SECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.map(new Function<Long, Integer>() {
					@Override
					public Integer apply(@NonNull Long aLong) throws Exception {
						return countTime - aLong.intValue();
					}
				})
				.take(countTime + 1);
	}

	public void toMain(Message message) {
		message.what = 5;
		message.handleMessageToTarget();
	}

	// 启动页
	public void getAdvertising(Context context, int id, int width, int height, float screenWidth, float screenHeight) {
		// Returns without a request when the URL string resource is empty or the device is
		// offline, leaving the stored config as it is.
		String url = context.getResources().getString(R.string.splash_url_app);
		if (TextUtils.isEmpty(url) || !NetworkUtils.isConnected()) {
			return;
		}
		// Tagged with the context so OkGo can cancel it by that tag; an empty body, a parse error
		// or a failed request clears all stored splash data.
		OkGo.<String>get(url)
				.tag(context)
				.execute(new StringCallback() {
					@Override
					public void onSuccess(Response<String> response) {
						if (!TextUtils.isEmpty(response.body())) {
							try {
								saveSplash(context, response.body());
							} catch (JSONException e) {
								SplashSpInfo.getInstance().clear();
								e.printStackTrace();
							}
						} else {
							SplashSpInfo.getInstance().clear();
						}
					}

					@Override
					public void onError(Response<String> response) {
						SplashSpInfo.getInstance().clear();
					}
				});
	}

	public void saveSplash(Context context, String response) throws JSONException {
		JSONObject jsonObject = new JSONObject(response);
		// A response that is not successful or has an empty obj returns without clearing, so the
		// previous config is kept. optString gives the array's text, so an empty array "[]" passes
		// here and is caught by the length check below.
		if (!jsonObject.optBoolean("success") || TextUtils.isEmpty(jsonObject.optString("obj"))) {
			return;
		}
		JSONArray jsonArray = jsonObject.optJSONArray("obj");
		if (jsonArray != null && jsonArray.length() > 0) {
			// Only the first entry's image and link are read, and the display time is fixed at 3 seconds.
			JSONObject objectItem = jsonArray.optJSONObject(0);
			String imageName = objectItem.optString(SplashSpInfo.SPLASH_IMAGE_URL);
			SplashSpInfo.getInstance().setSplashTime(3).setSplashImageUrl(imageName)
					.setSplashLink(objectItem.optString(SplashSpInfo.SPLASH_LINK));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dropped after the base cleanup so the presenter no longer holds the app component's
		// handler.
		this.mErrorHandler = null;
	}
}
