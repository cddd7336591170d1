/*
 * Universal Image Loader callbacks bound to one ToImageViewHolder and made afresh on every bind.
 * They only change the visibility of that holder's picture and progress layout.
 */
package com.melvavan.team.yiqi.chat;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Visibility callbacks for ToImageViewHolder. onLoadingStarted hides the image and shows
 * progress, and onLoadingComplete and onLoadingFailed reverse this. The last one changes nothing.
 */
class ToImageLoadListener implements ImageLoadingListener{
    final ToImageViewHolder owner;

    ToImageLoadListener(ToImageViewHolder owner){
        this.owner=owner;
    }

    public void onLoadingStarted(String imageUri,View view){
        // GONE rather than INVISIBLE, so the picture takes no room and the progress layout stands
        // in its place during the load.
        this.owner.imageMessage.setVisibility(View.GONE);
        this.owner.progressLayout.setVisibility(View.VISIBLE);
    }

    public void onLoadingFailed(String imageUri,View view,FailReason reason){
        // Failure brings the picture view back, so it is visible for whatever the loader shows on
        // failure.
        this.owner.progressLayout.setVisibility(View.GONE);
        this.owner.imageMessage.setVisibility(View.VISIBLE);
    }

    public void onLoadingComplete(String imageUri,View view,Bitmap bitmap){
        this.owner.progressLayout.setVisibility(View.GONE);
        this.owner.imageMessage.setVisibility(View.VISIBLE);
    }

    public void onLoadingCancelled(String imageUri,View view){

    }
}
