/*
 * Formats epoch milliseconds, or the current time when given null, as an ISO 8601 UTC string,
 * using one lazily created SimpleDateFormat that every call shares.
 */
package com.cyderel.youyouai.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import kotlin.SynchronizedLazyImpl;

public abstract class DateTimeKt {
    public static final SynchronizedLazyImpl ISO8601DateFormat$delegate = new SynchronizedLazyImpl(new DateTimeKt$$ExternalSyntheticLambda0(0));

    public static final String iso8601UTCDateTime(Long l) {
        return ((SimpleDateFormat) ISO8601DateFormat$delegate.getValue()).format(l != null ? new Date(l.longValue()) : new Date());
    }
}
