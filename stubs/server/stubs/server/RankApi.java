// Stand-in server's rank lists: computed from the gift records it holds (who gave how much to whom,
// in which room, when). Charm ranks receivers, contribution ranks givers; the day is the last 24
// hours and the week the last 7 days.
package stubs.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.ToIntFunction;

/**
 * Ranks come only from the four gifts that seed() adds, timed back from install rather than from
 * live sends. The windows slide with the clock, so the day lists drop the seeded gifts as the
 * server runs: the newest is one hour old at start, so once the server has run 23 hours no seeded
 * gift is left in a day list.
 */
final class RankApi {
    private static final long HOUR = 3_600_000L;
    private static final long DAY = 24 * HOUR;
    private static final long WEEK = 7 * DAY;

    static class Gift {
        final int from;
        final int to;
        final int roomId;
        final long value;
        final long time;

        Gift(int from, int to, int roomId, long value, long time) {
            this.from = from;
            this.to = to;
            this.roomId = roomId;
            this.value = value;
            this.time = time;
        }
    }

    private final ApiServer server;
    private final List<Gift> gifts = new CopyOnWriteArrayList<>();

    private RankApi(ApiServer server) {
        this.server = server;
    }

    static void install(ApiServer server) {
        RankApi api = new RankApi(server);
        api.seed();
        server.route("rank/list", api::rankList);
        server.route("rank/room", api::roomRankList);
    }

    private void seed() {
        addUser(10101, "月半", 1002);
        addUser(10102, "青柠", 0);
        long now = System.currentTimeMillis();
        gifts.add(new Gift(10002, 10001, 1001, 520, now - 2 * HOUR));
        gifts.add(new Gift(10101, 10002, 1001, 300, now - HOUR));
        gifts.add(new Gift(10001, 10002, 1001, 100, now - 3 * DAY));
        gifts.add(new Gift(10102, 10001, 1002, 1000, now - 10 * DAY));
    }

    private void addUser(int id, String nickname, int roomId) {
        ApiServer.User user = new ApiServer.User();
        user.user_id = id;
        user.good_number = 800000 + id % 100000;
        user.nickname = nickname;
        user.room_id = roomId;
        server.users.put(id, user);
    }

    /** type: charm 4 day, 1 week, 0 all; contribution 5 day, 3 week, 2 all. */
    private Object rankList(Map<String, String> form) throws ApiServer.ApiError {
        server.user(form);
        String type = form.getOrDefault("type", "");
        boolean charm;
        long since;
        switch (type) {
            case "4": charm = true; since = DAY; break;
            case "1": charm = true; since = WEEK; break;
            case "0": charm = true; since = 0; break;
            case "5": charm = false; since = DAY; break;
            case "3": charm = false; since = WEEK; break;
            case "2": charm = false; since = 0; break;
            default: throw new ApiServer.ApiError(400, "不支持的榜单");
        }
        return rank(0, since, charm ? g -> g.to : g -> g.from);
    }

    /** A room's givers by time_type 0 (day) or 1 (week), and their total. */
    private Object roomRankList(Map<String, String> form) throws ApiServer.ApiError {
        server.user(form);
        int roomId;
        try {
            roomId = Integer.parseInt(form.getOrDefault("room_id", ""));
        } catch (NumberFormatException e) {
            roomId = 0;
        }
        final int room = roomId;
        if (room == 0 || server.users.values().stream().noneMatch(u -> u.room_id == room)) {
            throw new ApiServer.ApiError(404, "房间不存在");
        }
        long since;
        switch (form.getOrDefault("time_type", "")) {
            case "0": since = DAY; break;
            case "1": since = WEEK; break;
            default: throw new ApiServer.ApiError(400, "不支持的榜单");
        }
        List<Map<String, Object>> list = rank(room, since, g -> g.from);
        long total = 0;
        for (Map<String, Object> place : list) {
            total += (Long) place.get("value");
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("list", list);
        result.put("total", total);
        return result;
    }

    /** Sums the gifts (of the room, when not 0) of the last {@code since} ms (all when 0) by user, highest first. */
    private List<Map<String, Object>> rank(int roomId, long since, ToIntFunction<Gift> who) {
        long from = since == 0 ? Long.MIN_VALUE : System.currentTimeMillis() - since;
        Map<Integer, Long> sums = new HashMap<>();
        for (Gift gift : gifts) {
            if (gift.time >= from && (roomId == 0 || gift.roomId == roomId)) {
                sums.merge(who.applyAsInt(gift), gift.value, Long::sum);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        sums.entrySet().stream()
                .sorted((a, b) -> Long.compare(b.getValue(), a.getValue()))
                .forEach(e -> {
                    Map<String, Object> place = new LinkedHashMap<>();
                    place.put("user_id", e.getKey());
                    ApiServer.User user = server.users.get(e.getKey());
                    place.put("nickname", user == null ? "" : user.nickname);
                    place.put("value", e.getValue());
                    list.add(place);
                });
        return list;
    }
}
