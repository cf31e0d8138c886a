/*
 * Stand-in for the QQ SDK's error (QQ is not to be had here).
 */
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
}
