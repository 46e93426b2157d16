// Stand-in for the TapTap SDK v4 class com.taptap.sdk.kit.internal.exception.TapTapException
// (tap-kit, AAR only).
package com.taptap.sdk.kit.internal.exception;

public class TapTapException extends Exception {
    public TapTapException(String message) {
        super(message);
    }
}
