package com.tencent.slugsdk.minprogram;

/**
 * Values shared by the mini-program classes of one process.
 */
public class MinProgramConfig {
    /** Folder that holds one unzipped package per appid; set on first need. */
    public static String localminiprogramDir = null;
    /** The query of the URL the game opened, handed on to the first page. */
    public static String openPageInitParams;
    /** The query the login library added to the opened URL. */
    public static String msdkLoginInfo;
}
