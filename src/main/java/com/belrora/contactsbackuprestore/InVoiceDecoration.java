/*
 * Gives each RecyclerView item the same pixel padding, sides on left and right and topBottom above
 * and below.
 */
package com.belrora.contactsbackuprestore;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class InVoiceDecoration extends RecyclerView.ItemDecoration {

    private final int sides;
    private final int topBottom;

    public InVoiceDecoration(int sides, int topBottom) {
        this.sides = sides;
        this.topBottom = topBottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring rows each get their own offsets, so the gap between two rows is twice
        // topBottom: 8 gives 16.
        outRect.set(sides, topBottom, sides, topBottom);
    }
}
