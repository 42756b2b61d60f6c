// Stand-in for ConvenientBanner 2.1.x: a click on a page, by page index.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
