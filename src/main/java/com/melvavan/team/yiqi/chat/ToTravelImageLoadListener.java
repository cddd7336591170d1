/*
 * Universal Image Loader callbacks bound to one ToTravelViewHolder and made on every bind. They
 * swap the visibility of that holder's cover image and progress layout while the cover loads.
 */
package com.melvavan.team.yiqi.chat;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Visibility callbacks for ToTravelViewHolder. onLoadingStarted hides the cover and shows
 * progress, and onLoadingComplete and onLoadingFailed reverse this. The last one changes nothing.
 */
class ToTravelImageLoadListener implements ImageLoadingListener{
    /**
     * Holder whose coverImage and progressLayout the callbacks change.
     */
    final ToTravelViewHolder owner;

    ToTravelImageLoadListener(ToTravelViewHolder owner){
        this.owner=owner;
    }

    public void onLoadingStarted(String imageUri,View view){
        // GONE lets the progress layout take the cover's place until a later callback brings the
        // cover back.
        this.owner.coverImage.setVisibility(View.GONE);
        this.owner.progressLayout.setVisibility(View.VISIBLE);
    }

    public void onLoadingFailed(String imageUri,View view,FailReason reason){
        this.owner.progressLayout.setVisibility(View.GONE);
        this.owner.coverImage.setVisibility(View.VISIBLE);
    }

    public void onLoadingComplete(String imageUri,View view,Bitmap bitmap){
        this.owner.progressLayout.setVisibility(View.GONE);
        this.owner.coverImage.setVisibility(View.VISIBLE);
    }

    public void onLoadingCancelled(String imageUri,View view){

    }
}
