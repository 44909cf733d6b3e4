package com.tortenex.ntmu.bean

/**
 * A family's centre; [RoomInfoBean] is one of its rooms.
 */
class FamilyCenterInfoBean {

    class RoomInfoBean(
            var chat_room_id: String = "",
            var chat_room_name: String = "",
            var chat_room_icon: String = "")
}
