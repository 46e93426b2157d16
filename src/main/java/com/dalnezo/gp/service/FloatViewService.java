/*
 * A bound service that holds at most one FloatView and lets clients show, hide, replace or destroy
 * it. Clients bind, get the service through FloatViewBinder.getService, and then call its methods
 * directly. Destroying the service releases the held view, so the view does not outlive it.
 */
package com.dalnezo.gp.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import app.floatview.FloatView;

import evtanex.Marker;

import app.util.LogUtils;

public class FloatViewService extends Service {

    /**
     * The single view in use; null until setFloatView receives one, and null again after
     * releaseFloatView.
     */
    private FloatView floatView ;


    /**
     * Does nothing when no view is held.
     */
    public void hideFloatView(){
        if (this.floatView!=null){
            this.floatView.hide();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.logDebug("服务绑定");
        // A new binder is made for each bind, and every one returns this same service instance.
        return new FloatViewBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.logDebug("Service onCreate()++++====");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logDebug("Service onDestory()");
        // The view is destroyed here even if no client called releaseFloatView.
        releaseFloatView();
    }

    public void showFloatView(){
        if (this.floatView!=null){
            this.floatView.show();
        }
    }
    /**
     * A null argument is ignored and the current view is kept. A non-null view replaces the old
     * one, which is destroyed, and is shown at once.
     */
    public void setFloatView(FloatView floatView){
        if (floatView!=null){
            // Passing the view already held skips destroy and only shows it again.
            if (this.floatView!=null && this.floatView!=floatView){
                this.floatView.destroy();
            }
            this.floatView = floatView;
            floatView.show();
        }
    }

    public void releaseFloatView(){
        if (this.floatView!=null){
            this.floatView.destroy();
        }
        // Cleared even when it was already null, so later show or hide calls do nothing.
        this.floatView = null;
    }

    /**
     * getService hands back the outer instance itself, so callers use the service object directly.
     */
    public class FloatViewBinder extends Binder implements Marker {
        public FloatViewService getService(){
            LogUtils.logDebug("拿到服务");
            return FloatViewService.this;
        }
    }
}
