/*
 * Unlike CC, whose callAsync answers off the main thread unless callAsyncCallbackOnMainThread is
 * used, this callAsync runs the call and its callback on the main thread.
 */
package com.billy.cc.core.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the CC component bus (not served by Maven Central): calls a registered component by
 * name and action, through the call's interceptors. An async call runs and answers on the main
 * thread. A component that answers later does so with sendCCResult; a call not answered within its
 * timeout, or to no registered component, gets an error result.
 */
public class CC {
    private static final Map<String, IComponent> COMPONENTS = new ConcurrentHashMap<>();
    private static final Map<String, CC> RUNNING = new ConcurrentHashMap<>();
    private static final AtomicInteger CALL_IDS = new AtomicInteger();
    private static final long SYNC_TIMEOUT = 2000;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String componentName;
    private final String callId = String.valueOf(CALL_IDS.incrementAndGet());
    private final Map<String, Object> params = new HashMap<>();
    private final List<ICCInterceptor> interceptors = new ArrayList<>();
    private final CountDownLatch answered = new CountDownLatch(1);
    private String actionName;
    private Context context;
    private long timeout;
    private IComponentCallback callback;
    private volatile CCResult result;

    private CC(String componentName) {
        this.componentName = componentName;
    }

    public static void registerComponent(IComponent component) {
        COMPONENTS.put(component.getName(), component);
    }

    public static Builder obtainBuilder(String componentName) {
        return new Builder(componentName);
    }

    /** Answers the running call callId; a call already answered ignores it. */
    public static void sendCCResult(String callId, CCResult result) {
        CC cc = RUNNING.remove(callId);
        if (cc != null) {
            cc.result = result;
            cc.answered.countDown();
            if (cc.callback != null) {
                MAIN.post(() -> cc.callback.onResult(cc, result));
            }
        }
    }

    public CCResult call() {
        run();
        try {
            answered.await(timeout > 0 ? timeout : SYNC_TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        sendCCResult(callId, CCResult.error("timeout"));
        return result;
    }

    public void callAsync() {
        callAsync(null);
    }

    public void callAsync(IComponentCallback callback) {
        this.callback = callback;
        MAIN.post(this::run);
        if (timeout > 0) {
            MAIN.postDelayed(() -> sendCCResult(callId, CCResult.error("timeout")), timeout);
        }
    }

    private void run() {
        RUNNING.put(callId, this);
        CCResult intercepted = proceed(0);
        if (intercepted != null) {
            sendCCResult(callId, intercepted);
        }
    }

    /** Runs interceptor index, or the component after the last one; null while the answer is to come. */
    private CCResult proceed(int index) {
        if (index < interceptors.size()) {
            return interceptors.get(index).intercept(new ICCInterceptor.Chain() {
                @Override
                public CC getCC() {
                    return CC.this;
                }

                @Override
                public CCResult proceed() {
                    return CC.this.proceed(index + 1);
                }
            });
        }
        IComponent component = COMPONENTS.get(componentName);
        if (component == null) {
            return CCResult.error("no component named " + componentName);
        }
        // onCall's return value is ignored. CC answers at once with an error when onCall returns
        // false without a result; here that call waits out its timeout instead.
        component.onCall(this);
        return result;
    }

    public String getComponentName() {
        return componentName;
    }

    public String getActionName() {
        return actionName;
    }

    public String getCallId() {
        return callId;
    }

    public Context getContext() {
        return context;
    }

    @SuppressWarnings("unchecked")
    public <T> T getParamItem(String key) {
        return (T) params.get(key);
    }

    public static class Builder {
        private final CC cc;

        private Builder(String componentName) {
            cc = new CC(componentName);
        }

        public Builder setActionName(String actionName) {
            cc.actionName = actionName;
            return this;
        }

        public Builder setContext(Context context) {
            cc.context = context;
            return this;
        }

        public Builder setParams(Map<String, Object> params) {
            cc.params.putAll(params);
            return this;
        }

        public Builder setTimeout(long timeout) {
            cc.timeout = timeout;
            return this;
        }

        public Builder addInterceptor(ICCInterceptor interceptor) {
            cc.interceptors.add(interceptor);
            return this;
        }

        public CC build() {
            return cc;
        }
    }
}
