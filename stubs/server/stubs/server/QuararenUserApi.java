// Stand-in API server area (see ApiServer): the quararen profile page's part. Each user's profile
// (youth-mode password, legend, pretty-ID mark, city, radio room, follows), the weekly sign-in and
// the entry effects and other dress each user owns. In-memory data: 10001 follows 10002; 10001
// owns two entry effects (type 2) and a mic frame (type 1); 10002 is a legend-9 anchor with a
// pretty ID.
package stubs.server;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class QuararenUserApi {
    /** What the server keeps of a user beside ApiServer.User. */
    public static final class Profile {
        public String youngPwd = ""; // "" while youth mode has no password
        public int legend;
        public int goodNumberState; // 1: the ID is a pretty one
        public String city = "";
        public String radioRoomId = "0"; // "0": no radio room yet
        public int rankId; // noble rank, 0 none
        public final Set<Integer> follows = ConcurrentHashMap.newKeySet();
        public final Set<LocalDate> signDays = ConcurrentHashMap.newKeySet();
        final List<Map<String, Object>> dress = new ArrayList<>();
    }

    private static final Map<Integer, Profile> PROFILES = new ConcurrentHashMap<>();

    private QuararenUserApi() {
    }

    /** The user's profile on the server, for a test to read or set. */
    public static Profile profile(int userId) {
        return PROFILES.computeIfAbsent(userId, id -> new Profile());
    }

    static void install(ApiServer server) {
        profile(10001).follows.add(10002);
        addDress(profile(10001), 2, "梦幻座驾");
        addDress(profile(10001), 2, "星光跑车");
        addDress(profile(10001), 1, "金色麦框");
        profile(10002).legend = 9;
        profile(10002).goodNumberState = 1;

        server.route("user/user_info", form -> userInfo(server, server.user(form)));
        server.route("user/edit_info", form -> {
            ApiServer.User user = server.user(form);
            String nickname = form.getOrDefault("nickname", "").trim();
            if (nickname.isEmpty()) {
                throw new ApiServer.ApiError(400, "昵称不能为空");
            }
            user.nickname = nickname;
            profile(user.user_id).city = form.getOrDefault("city", "");
            return null;
        });
        server.route("user/young_pwd_check", form -> {
            Profile profile = profile(server.user(form).user_id);
            if (profile.youngPwd.isEmpty() || !profile.youngPwd.equals(form.get("pwd"))) {
                throw new ApiServer.ApiError(400, "密码错误");
            }
            return null;
        });
        server.route("user/sign_in", form -> signIn(profile(server.user(form).user_id)));
        server.route("user/own_dress_list", form -> {
            Profile profile = profile(server.user(form).user_id);
            String type = form.getOrDefault("type", "");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> item : profile.dress) {
                if (String.valueOf(item.get("type")).equals(type)) {
                    list.add(item);
                }
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("list", list);
            return result;
        });
    }

    private static void addDress(Profile profile, int type, String name) {
        Map<String, Object> item = new LinkedHashMap<>();
        int id = profile.dress.size() + 1;
        item.put("id", id);
        item.put("type", type);
        item.put("name", name);
        item.put("img", "dress/" + id + ".svga");
        item.put("img_gray", "dress/" + id + "_gray.png");
        profile.dress.add(item);
    }

    private static Object userInfo(ApiServer server, ApiServer.User user) {
        Profile profile = profile(user.user_id);
        long fans = PROFILES.values().stream().filter(p -> p.follows.contains(user.user_id)).count();
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("user_id", user.user_id);
        info.put("nickname", user.nickname);
        info.put("good_number", user.good_number);
        info.put("good_number_state", profile.goodNumberState);
        info.put("face", user.face);
        info.put("legend", profile.legend);
        info.put("identify_status", user.identify_status);
        info.put("young_pwd", profile.youngPwd.isEmpty() ? 0 : 1);
        info.put("city", profile.city);
        info.put("fans_count", String.valueOf(fans));
        info.put("follower_count", String.valueOf(profile.follows.size()));
        info.put("room_id", String.valueOf(user.room_id));
        info.put("radio_room_id", profile.radioRoomId);
        info.put("rank_id", profile.rankId);
        info.put("welfare_url", server.url() + "h5/welfare");
        info.put("anchor_url", server.url() + "h5/anchor");
        return info;
    }

    /**
     * Signs today in. The week's days from Monday: 0 not signed, 1 signed, 2 signed by this request
     * (a second sign-in on one day leaves today at 1); sign_offset is today's index.
     */
    private static Object signIn(Profile profile) {
        LocalDate today = LocalDate.now();
        boolean first = profile.signDays.add(today);
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        List<Integer> week = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            LocalDate day = monday.plusDays(i);
            week.add(day.equals(today) && first ? 2 : profile.signDays.contains(day) ? 1 : 0);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("sign_offset", today.getDayOfWeek().getValue() - 1);
        result.put("signature_data", week);
        return result;
    }
}
