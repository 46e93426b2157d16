// Stand-in for the TapTap SDK v4 interface com.taptap.sdk.kit.internal.callback.TapTapCallback
// (tap-kit, AAR only).
package com.taptap.sdk.kit.internal.callback;

import com.taptap.sdk.kit.internal.exception.TapTapException;

public interface TapTapCallback<T> {
    void onSuccess(T result);

    void onFail(TapTapException exception);

    void onCancel();
}
