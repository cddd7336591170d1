package com.melvavan.team.adapter;

import com.melvavan.team.defineView.OnDrawerMoveListener;

class SetCallback implements OnDrawerMoveListener {
    final AlbumGroupAdapter host;

    SetCallback(AlbumGroupAdapter host) {
        super();

        this.host = host;
    }

    /**
     * Stores the image's measured width and height as host.size, which its loads use.
     */
    @Override
    public void onDrawerMove(int index, int value) {
        host.size.set(index, value);
    }
}
