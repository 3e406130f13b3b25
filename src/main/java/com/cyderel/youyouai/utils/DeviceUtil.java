/*
 * Holds two lazily evaluated device checks backed by cases 19 and 20 of DateTimeKt's lambda; each
 * is computed once, under a lock, on first access.
 */
package com.cyderel.youyouai.utils;

import kotlin.SynchronizedLazyImpl;

public abstract class DeviceUtil {
    public static final SynchronizedLazyImpl isSamsungOneUI$delegate = new SynchronizedLazyImpl(new DateTimeKt$$ExternalSyntheticLambda0(19));
    public static final SynchronizedLazyImpl isVivoOriginOS$delegate = new SynchronizedLazyImpl(new DateTimeKt$$ExternalSyntheticLambda0(20));
}
