package com.lantelio.pet.adapters.camera;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Gives day headers of an AlbumEntityAdapter the full row; every item takes one column.
 */
public class SectionedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private final AlbumEntityAdapter mAdapter;
    private final GridLayoutManager mLayoutManager;

    public SectionedSpanSizeLookup(AlbumEntityAdapter adapter, GridLayoutManager layoutManager) {
        mAdapter = adapter;
        mLayoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        return mAdapter.isHeader(position) ? mLayoutManager.getSpanCount() : 1;
    }
}
