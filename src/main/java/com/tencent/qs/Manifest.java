/*
 * Holds the custom permission names declared under this app's package as string constants, for
 * code that checks or requests them. The nested class has only constants and no behavior.
 */
package com.tencent.qs;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.tencent.qs.permission.C2D_MESSAGE";
        public static final String MESSAGE = "com.tencent.qs.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.tencent.qs.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.tencent.qs.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.tencent.qs.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.tencent.qs.permission.PUSH_WRITE_PROVIDER";
        public static final String XGPUSH_RECEIVE = "com.tencent.qs.permission.XGPUSH_RECEIVE";
    }
}
