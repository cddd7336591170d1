/*
 * Universal Image Loader callbacks that change the visibility of the progress layout and picture
 * of one FromImageViewHolder while a received picture loads; a new listener is made on every bind.
 */
package com.melvavan.team.yiqi.chat;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Unlike the outgoing listeners, onLoadingStarted leaves the image visible alongside
 * the progress layout. onLoadingComplete hides only the progress layout.
 */
class FromImageLoadListener implements ImageLoadingListener{
    /**
     * Holder whose progressLayout and imageMessage fields the callbacks change; set once and never
     * replaced.
     */
    final FromImageViewHolder owner;
    FromImageLoadListener(FromImageViewHolder owner){
        this.owner=owner;
    }

    public void onLoadingStarted(String imageUri,View view){
        this.owner.progressLayout.setVisibility(View.VISIBLE);
        this.owner.imageMessage.setVisibility(View.VISIBLE);
    }

    public void onLoadingFailed(String imageUri,View view,FailReason reason){

    }

    public void onLoadingComplete(String imageUri,View view,Bitmap bitmap){
        this.owner.progressLayout.setVisibility(View.GONE);
        this.owner.imageMessage.setVisibility(View.VISIBLE);
    }

    public void onLoadingCancelled(String imageUri,View view){

    }
}
