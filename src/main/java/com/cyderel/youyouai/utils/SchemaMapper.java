/*
 * Class whose static initializer sets $r8$clinit to zero and builds a map from points route
 * strings to paths under /#/points/; bare points/center maps to the same earn path as tab=earn.
 */
package com.cyderel.youyouai.utils;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public abstract class SchemaMapper {
    public static final int $r8$clinit;

    static {
        $r8$clinit = 0;
        MapsKt.mapOf(new Pair("points/center?tab=earn", "/#/points/earn"), new Pair("points/center?tab=spend", "/#/points/spend"), new Pair("points/center", "/#/points/earn"), new Pair("points/invite", "/#/points/invite"), new Pair("points/transactions", "/#/points/transactions"), new Pair("points/rules", "/#/points/rules"), new Pair("points/invite-rules", "/#/points/invite-rules"));
    }
}
