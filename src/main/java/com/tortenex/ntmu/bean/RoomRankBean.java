package com.tortenex.ntmu.bean;

import java.util.List;

/**
 * A room's contribution list and the contributions' total.
 */
public class RoomRankBean {
    private List<RankBean> list;
    private long total;

    public List<RankBean> getList() {
        return list;
    }

    public long getTotal() {
        return total;
    }
}
