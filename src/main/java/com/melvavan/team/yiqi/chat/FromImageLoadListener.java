package com.melvavan.team.yiqi.chat;

import android.graphics.Bitmap;
import android.view.View;

import com.d.a.b.a.b;
import com.d.a.b.f.a_2;

/**
 * Unlike the outgoing listeners, the (String, View) overload leaves the image visible alongside
 * the progress layout. The Bitmap overload hides only the progress layout.
 */
class FromImageLoadListener implements a_2{
    final FromImageViewHolder owner;
    FromImageLoadListener(FromImageViewHolder owner){
        this.owner=owner;
    }

    public void a(String imageUri,View view){
        this.owner.progressLayout.setVisibility(View.VISIBLE);
        this.owner.imageMessage.setVisibility(View.VISIBLE);
    }

    public void a(String imageUri,View view,b reason){

    }

    public void a(String imageUri,View view,Bitmap bitmap){
        this.owner.progressLayout.setVisibility(View.GONE);
        this.owner.imageMessage.setVisibility(View.VISIBLE);
    }

    public void b(String imageUri,View view){

    }
}
