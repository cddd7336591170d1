package com.melvavan.team.adapter;

import com.melvavan.team.defineView.OnDrawerMoveListener;

class SetCallback implements OnDrawerMoveListener {
    final AlbumGroupAdapter host;

    SetCallback(AlbumGroupAdapter host) {
        super();

        this.host = host;
    }

    /**
     * Forwards each drawer move to host.photoList, storing value at index.
     */
    @Override
    public void onDrawerMove(int index, int value) {
        host.photoList.set(index, value);
    }
}
