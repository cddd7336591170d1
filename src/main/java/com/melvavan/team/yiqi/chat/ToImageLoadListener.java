package com.melvavan.team.yiqi.chat;

import android.graphics.Bitmap;
import android.view.View;

import com.d.a.b.a.b;
import com.d.a.b.f.a_2;

/**
 * Visibility callbacks for ToImageViewHolder. The (String, View) overload hides the image and
 * shows progress, and the Bitmap and failure overloads reverse this. The last one changes nothing.
 */
class ToImageLoadListener implements a_2{
    final ToImageViewHolder owner;

    ToImageLoadListener(ToImageViewHolder owner){
        this.owner=owner;
    }

    public void a(String imageUri,View view){
        this.owner.imageMessage.setVisibility(View.GONE);
        this.owner.progressLayout.setVisibility(View.VISIBLE);
    }

    public void a(String imageUri,View view,b reason){
        this.owner.progressLayout.setVisibility(View.GONE);
        this.owner.imageMessage.setVisibility(View.VISIBLE);
    }

    public void a(String imageUri,View view,Bitmap bitmap){
        this.owner.progressLayout.setVisibility(View.GONE);
        this.owner.imageMessage.setVisibility(View.VISIBLE);
    }

    public void b(String imageUri,View view){

    }
}
