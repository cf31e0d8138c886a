/*
 * Groups fixed preference keys, the preference file name and integer codes for store type and
 * scene, so every caller compares against the same values.
 */
package com.tencent.grobot.common;

/**
 * description: 存储的KEY
 */
public class Const {

    public static final String DM_ROOTID = "DM_PREF__ROOTID";
    public static final String DM_STATE = "DM_PREF__STATE";
    public static final String PREFERENCE_NAME = "sharepefs_dm";

    public static final int DM_STORE_TYPE_NORMAL = 1;       // 正常的存储
    public static final int DM_STORE_TYPE_SWITCH = 2;       // dm保存的时候改变类型

    public static final String DM_ACCOUNT = "";
    public static final int SCENE_DM = 1;

}
