/*
 * Gson fills it from the user/user_info answer, and the fans and follower counts arrive as text. A
 * field the answer leaves out keeps its default, so both room ids read "0" unless the server sends
 * one.
 */
package com.quararen.base.been

/**
 * The profile of the user logged in, as the profile page shows it. young_pwd 1: youth mode has a
 * password; identify_status 0 unverified, 1 in review, 2 verified; a room id "0": no such room yet.
 */
class UserInfo {
    var user_id: Int = 0
    var nickname: String = ""
    var good_number: Int = 0
    var good_number_state: Int = 0
    var face: String = ""
    var legend: Int = 0
    var identify_status: Int = 0
    var young_pwd: Int = 0
    var city: String = ""
    var fans_count: String = ""
    var follower_count: String = ""
    var room_id: String = "0"
    var radio_room_id: String = "0"
    var rank_id: Int = 0
    var welfare_url: String = ""
    var anchor_url: String = ""
}
