/*
 * A checked exception carrying either a message or a wrapped cause, so helper callbacks can
 * declare and throw it.
 */
package com.tencent.slugsdk.util;

/**
 * A failure inside the SDK's own helpers, such as hashing a file name.
 */
public class SlugException extends Exception {
    public SlugException(String message) {
        super(message);
    }

    public SlugException(Throwable cause) {
        super(cause);
    }
}
