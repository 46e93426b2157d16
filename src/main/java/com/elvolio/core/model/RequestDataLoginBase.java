/*
 * Subclass of RequestDataBase that adds nothing and only passes the activity on to the parent
 * constructor.
 */
package com.elvolio.core.model;

import android.app.Activity;

/**
 * Login verify request: the base fields; channels add their own (see RequestLoginYsdData).
 */
public class RequestDataLoginBase extends RequestDataBase {

    public RequestDataLoginBase(Activity activity) {
        super(activity);
    }
}
