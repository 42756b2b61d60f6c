/*
 * Gives every RecyclerView item the same gap on all four sides. Neighbouring items therefore end
 * up twice the gap apart and edge items one gap from the list border; a space of 8 puts 16 between
 * neighbours.
 */
package com.lantelio.pet.adapters.camera;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {



    private int space;//分割距离
    private int mColumn;//每行展示数量

    /**
     * The column count must not be zero, because getItemOffsets takes each item's position modulo
     * it and would throw ArithmeticException.
     */
    public SpaceItemDecoration(int space,int column) {
        this.space = space;
        this.mColumn=column;
    }


    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        outRect.bottom = space;
        outRect.right = space;

        outRect.top = space;
        outRect.left = space;

        if (parent.getChildLayoutPosition(view) % mColumn == 0) {
        }
    }
}
