package com.tortenex.ntmu.bean;

/**
 * One place of a rank list: the user and the value (charm or contribution) that ranks them.
 */
public class RankBean {
    private int user_id;
    private String nickname;
    private long value;

    public int getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public long getValue() {
        return value;
    }
}
