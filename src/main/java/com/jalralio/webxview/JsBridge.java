/*
 * Exposes native features to JavaScript running in a CordovaView: component calls routed through
 * CC, a key-value store backed by Storage, and orientation sensor updates. The view is held
 * weakly, so the component and storage entry points first check that it still exists and return
 * without acting when it does not. Results and events go back to the page through quickCallJs
 * under a method name. callNativeXView handles one request at a time using the isExecute flag,
 * which stays set while a permission request is pending.
 */
package com.jalralio.webxview;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.CCUtil;
import com.jalralio.webxview.cc.WebViewInterceptor;
import com.jalralio.xview.CordovaView;

import java.lang.ref.WeakReference;
import java.util.Map;

import me.jessyan.art.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge implements SensorEventListener {
    private final String TAG = JsBridge.class.getSimpleName();
    /**
     * Set while a component call is being started or a permission prompt is open; calls that
     * arrive meanwhile are dropped, not queued.
     */
    private boolean isExecute = false;
    /**
     * Held weakly so the bridge does not keep the web view alive after the page goes away.
     */
    private WeakReference<CordovaView> webViewWeakReference;
    private Fragment mFragment;
    private Storage mStorage;
    private SensorManager sensorManager;
    /**
     * Previous azimuth reading, sent along with each new one; it is 0 until the first sensor
     * event.
     */
    private float lastRotateDegree;
    private Sensor orientation;

    public JsBridge(CordovaView cordovaView, Fragment mFragment) {
        this.webViewWeakReference = new WeakReference<>(cordovaView);
        this.mFragment = mFragment;
        // The fragment must be attached when the bridge is built, because Storage needs its
        // context.
        this.mStorage = new Storage(this.mFragment.getContext());
    }

    /**
     * JS 调用原生组件，参数为 JSON：componentName、action、data、isAsync、permission
     */
    @JavascriptInterface
    public void callNativeXView(String args) {
        LogUtils.debugLongInfo(TAG, args);
        CordovaView cordovaView = webViewWeakReference.get();
        // Drops the call when the view is gone or another call is still in progress.
        if (cordovaView == null || isExecute) {
            return;
        }
        isExecute = true;
        try {
            JSONObject jsonObject = new JSONObject(args);
            // A missing isAsync reads as false, so such a call takes the timed path that returns a
            // result to the page.
            boolean isAsync = jsonObject.optBoolean("isAsync");
            String componentName = jsonObject.optString("componentName");
            String action = jsonObject.optString("action");
            Map<String, Object> data = CCUtil.convertToMap(jsonObject.optJSONObject("data"));

            // With a permission list, the component runs only after the user grants access, and
            // the flag is cleared in either listener callback. The request code passed to
            // MPermissionUtils is 4.
            JSONArray jPermission = jsonObject.optJSONArray("permission");
            if (jPermission != null) {
                int len = jPermission.length();
                final String[] permission = new String[len];
                for (int i = 0; i < len; i++) {
                    permission[i] = jPermission.optString(i);
                }

                MPermissionUtils.requestPermissionsResult(mFragment, 4, permission, new MPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        LogUtils.debugInfo(TAG, "onRequestPermissionSuccess");
                        // 執行操作
                        exeComponentFunction(cordovaView, isAsync, componentName, action, data);
                        isExecute = false;
                    }

                    @Override
                    public void onPermissionDenied() {
                        LogUtils.debugInfo(TAG, "onRequestPermissionFailure" + permission.toString());
                        // On denial the original request JSON is sent back to the page as
                        // ComponentAppPermission.
                        cordovaView.quickCallJs("ComponentAppPermission", jsonObject);
                        isExecute = false;
                    }
                });
            } else {
                // The component call only starts asynchronous work, so the flag is cleared as soon
                // as it is launched, not when it finishes.
                exeComponentFunction(cordovaView, isAsync, componentName, action, data);
                isExecute = false;
            }


        } catch (JSONException e) {
            e.printStackTrace();
            isExecute = false;
            // Malformed JSON is reported to the page as ComponentAppException with the exception
            // text.
            cordovaView.quickCallJs("ComponentAppException", e.toString());
        }

    }

    // 执行Component
    private void exeComponentFunction(CordovaView cordovaView, boolean isAsync, String componentName, String action, Map<String, Object> call_data) {
        // Async calls send no result back to the page. Other calls time out after 5000 ms and
        // answer under the component name joined to the action name, so component ComponentUser
        // with action getInfo answers as ComponentUsergetInfo.
        if (isAsync) {
            CC.obtainBuilder(componentName)
                    .setActionName(action)
                    .setParams(call_data)
                    .addInterceptor(new WebViewInterceptor())
                    .setContext(mFragment.getActivity())
                    .build()
                    .callAsync();
        } else {
            CC.obtainBuilder(componentName)
                    .setActionName(action)
                    .setParams(call_data)
                    .setTimeout(5000)
                    .addInterceptor(new WebViewInterceptor())
                    .setContext(mFragment.getActivity())
                    .build()
                    .callAsync((cc, result) -> parseCcResult(cordovaView, result, cc.getComponentName() + cc.getActionName()));
        }
    }

    /*
     * js调用每一个Component返回结果
     * */
    private void parseCcResult(CordovaView cordovaView, CCResult result, String method) {

        // Success and failure results both go to the page under the same method name; the page
        // tells them apart from the result itself.
        if (result != null && result.isSuccess()) {
            cordovaView.quickCallJs(method, result);
        } else if (!result.isSuccess()) {
            cordovaView.quickCallJs(method, result);
        }
    }


    @JavascriptInterface
    public String localStorage(String args) {

        LogUtils.debugLongInfo(TAG, args);
        String ret = "";

        CordovaView cordovaView = webViewWeakReference.get();
        if (cordovaView == null || mStorage == null) {
            return ret;
        }
        try {
            // method is required: getString throws when it is missing, and the caught exception
            // leaves the return value as an empty string. Only getItem returns data; the other
            // actions and unknown methods return an empty string.
            JSONObject opt = new JSONObject(args);
            String action = opt.getString("method");
            if (TextUtils.isEmpty(action)) {
                return ret;
            }
            switch (action) {
                case "setItem":
                    mStorage.set(opt);
                    break;
                case "getItem":
                    ret = mStorage.get(opt);
                    break;
                case "removeItem":
                    mStorage.remove(opt);
                    break;
                case "clear":
                    mStorage.clear(opt);
                    break;
                default:
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;

    }

    @JavascriptInterface
    public void jsNoFunction(String args) {
    }

    /**
     * 初始化陀螺仪
     */
    @JavascriptInterface
    public void initSensor() {
        // Registers this bridge for orientation events at UI rate; events arrive in
        // onSensorChanged until stopSensor is called.
        sensorManager = (SensorManager) mFragment.getActivity().getSystemService(Context.SENSOR_SERVICE);
        orientation = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        sensorManager.registerListener(this, orientation, SensorManager
                .SENSOR_DELAY_UI);
    }

    /**
     * 停止陀螺仪监听
     */
    @JavascriptInterface
    public void stopSensor() {
        // Does nothing if initSensor has not run.
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            // values[0] is the azimuth in degrees. Each event sends the previous and current
            // readings, so 10 followed by 90 gives {"lastRotateDegree":10,"rotateDegree":90}, and
            // the current reading is then kept for the next event.
            float rotateDegree = event.values[0];
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("lastRotateDegree", lastRotateDegree);
                jsonObject.put("rotateDegree", rotateDegree);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            lastRotateDegree = rotateDegree;
            CordovaView cordovaView = webViewWeakReference.get();
            if (cordovaView != null) {
                cordovaView.quickCallJs("onSensorChanged", jsonObject);
            }
            Log.d("onSensorChanged: ", jsonObject.toString());
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
