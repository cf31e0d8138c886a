/*
 * Stand-in for the login library's login record (MSDK, the game's sign-in service, not to be had
 * here): who is signed in and through which channel.
 */
package com.tencent.gcloud.msdk.api.login;

public class MSDKLoginRet {
    public String openID;
    public String channel;
}
