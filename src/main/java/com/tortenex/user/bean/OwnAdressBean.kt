/*
 * Every field has a default, so a new bean holds an empty HostInfo with empty Levels and an empty
 * item list.
 */
package com.tortenex.user.bean

/**
 * The dress items of one type (0 seat frames, 1 entry effects) as the user sees them: [host_info]
 * is the user (avatar, the seat frame in use, level icons), [list] the items with their ownership.
 */
class OwnAdressBean(
        var host_info: HostInfo = HostInfo(),
        var list: List<ListBean> = ArrayList()) {

    class HostInfo(
            var face: String = "",
            var seat_frame: String = "", // empty when no frame is in use
            var wealth_level: Level = Level(),
            var charm_level: Level = Level())

    class Level(var icon: String = "")

    /**
     * LevelAdapter shows its in-use label when is_use is 1, and passes is_own and id on to its
     * listener unchanged.
     */
    class ListBean(
            var id: Int = 0,
            var name: String = "",
            var img: String = "",
            var is_own: Int = 0, // 1 owned
            var is_use: Int = 0) // 1 in use
}
