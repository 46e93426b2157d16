/*
 * A bound service that keeps one TapCommentView and controls whether it is visible. A view can be
 * stored hidden with setCommentView or shown at once with attachCommentView. showCommentView and
 * hideCommentView then toggle it, and releaseCommentView dismisses it and forgets it. Clients get
 * the instance through TapCommentViewBinder.getService after binding, and onDestroy releases the
 * view.
 */
package com.dalnezo.gp.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import app.floatview.TapCommentView;

import evtanex.Marker;

import app.util.LogUtils;

public class TapCommentViewService extends Service {

    /**
     * Null until a view is set or attached, and again after release; every operation checks for
     * null first.
     */
    private TapCommentView commentView ;


    /**
     * Shows the view at once, while setCommentView stores it hidden. Both ignore null and dismiss
     * the old view when another one replaces it.
     */
    public void attachCommentView(TapCommentView tapCommentView) {
        if (tapCommentView !=null){
            if (this.commentView != null && this.commentView != tapCommentView) {
                // A different incoming view makes the old one be dismissed rather than only
                // hidden, so just one stays alive.
                this.commentView.dismiss();
            }
            this.commentView = tapCommentView;
            this.commentView.show();
        }
    }
    /**
     * Hiding keeps the reference, so showCommentView can display the same view again.
     */
    public void hideCommentView(){
        if (this.commentView !=null){
            this.commentView.hide();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.logDebug("服务绑定");
        return new TapCommentViewBinder();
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
        // The held view is dismissed together with the service.
        releaseCommentView();
    }

    public void setCommentView(TapCommentView commentView) {
        if (commentView!=null){
            if (this.commentView != null && this.commentView != commentView) {
                this.commentView.dismiss();
            }
            this.commentView = commentView;
            // Stored hidden; a later showCommentView or attachCommentView makes it visible.
            commentView.hide();
        }
    }
    public void showCommentView(){
        if (this.commentView !=null){
            this.commentView.show();
        }
    }

    public void releaseCommentView(){
        if (this.commentView !=null){
            this.commentView.dismiss();
        }
        // Set to null in every case, so show and hide do nothing until a new view is given.
        this.commentView = null;
    }

    /**
     * getService returns the outer service instance itself.
     */
    public class TapCommentViewBinder extends Binder implements Marker {
        public TapCommentViewService getService(){
            LogUtils.logDebug("拿到服务");
            return TapCommentViewService.this;
        }
    }
}
