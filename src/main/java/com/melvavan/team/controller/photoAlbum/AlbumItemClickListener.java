/*
 * Handles a click on one cell's selection frame from AlbumAdapter, editing the shared static
 * selectedState and the cell's views directly. With the adapter's singleChoice flag true, a click
 * toggles that path and enforces maxCount through selectedCount; with the flag false, the click
 * makes that path the only selected one and redraws the whole grid.
 */
package com.melvavan.team.controller.photoAlbum;

import android.view.View;
import android.widget.Toast;

import com.melvavan.team.R;

class AlbumItemClickListener implements View.OnClickListener {
    final AlbumAdapter adapter;
    private final AlbumItemHolder holder;
    private final String path;

    AlbumItemClickListener(AlbumAdapter adapter, AlbumItemHolder holder, String path) {
        this.adapter = adapter;
        this.holder = holder;
        this.path = path;
    }

    public void onClick(View view) {
        boolean checked = true;
        if(this.adapter.singleChoice) {
            // The mask's visibility serves as the current state, so it has to match selectedState,
            // which getView ensures when it binds the cell.
            if(this.holder.mask.getVisibility() == View.VISIBLE) {
                this.holder.mask.setVisibility(View.GONE);
                this.holder.selectIcon.setImageResource(R.drawable.auth_follow_cb_def);
                this.adapter.selectedState.put(this.path, Boolean.valueOf(false));
                // The counter is kept only while a limit is set, matching the increment below.
                if(this.adapter.maxCount != -1) {
                    --this.adapter.selectedCount;
                }
            } else {
                boolean canSelect;
                // A maximum of -1 means the selection is not limited.
                if(this.adapter.maxCount == -1) {
                    canSelect = checked;
                } else if(this.adapter.selectedCount < this.adapter.maxCount) {
                    ++this.adapter.selectedCount;
                    canSelect = checked;
                } else {
                    // Reached when selectedCount has hit maxCount, for example maxCount 3 and
                    // selectedCount 3: only the long toast is shown and nothing else changes.
                    Toast.makeText(this.adapter.context, "可选图片已满!", Toast.LENGTH_LONG).show();
                    canSelect = false;
                }

                if(canSelect) {
                    this.holder.mask.setVisibility(View.VISIBLE);
                    this.holder.selectIcon.setImageResource(R.drawable.auth_follow_cb_chd);
                    this.adapter.selectedState.put(this.path, Boolean.valueOf(checked));
                }
            }
        } else {
            // Clearing first leaves exactly one true entry; notifyDataSetChanged then redraws
            // every cell so the earlier pick loses its mask.
            AlbumAdapter.selectedState.clear();
            AlbumAdapter.selectedState.put(this.path, Boolean.valueOf(checked));
            this.adapter.notifyDataSetChanged();
        }

    }
}
