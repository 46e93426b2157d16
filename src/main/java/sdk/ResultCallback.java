/*
 * Reports an outcome: onSuccess gets a ResponseResult that wraps T, and onError gets the
 * Throwable.
 */
package sdk;

import com.elvolio.core.model.ResponseResult;

public interface ResultCallback<T> {
    public void onSuccess(ResponseResult<T> responseResult);

    public void onError(Throwable throwable);
}
