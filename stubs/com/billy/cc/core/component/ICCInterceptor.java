package com.billy.cc.core.component;

/**
 * Stand-in for CC's interceptor (not served by Maven Central): runs before the component and
 * hands the call on with chain.proceed().
 */
public interface ICCInterceptor {
    CCResult intercept(Chain chain);

    interface Chain {
        CC getCC();

        CCResult proceed();
    }
}
