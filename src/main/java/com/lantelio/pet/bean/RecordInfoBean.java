package com.lantelio.pet.bean;

import java.util.List;

/**
 * A day's SD-card recordings as the camera P2P query answers them: {"count": n, "items": [...]}.
 */
public class RecordInfoBean {
    private int count;
    private List<TimePieceBean> items;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<TimePieceBean> getItems() {
        return items;
    }

    public void setItems(List<TimePieceBean> items) {
        this.items = items;
    }
}
