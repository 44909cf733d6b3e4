// Stand-in API server, the dress part of the user centre: seat frames (type 0) and entry effects
// (type 1), which of them each user owns and which one the user has put on. A free item is owned by
// everyone, the others by the users who got them; an item not owned cannot be put on.
package stubs.server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class DressApi {
    private static final class Dress {
        final int id;
        final int type;
        final String name;
        final boolean free;

        Dress(int id, int type, String name, boolean free) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.free = free;
        }
    }

    private final ApiServer server;
    /**
     * Kept in insertion order, which is the order `ownAdress` lists them in. Ids 1–3 are frames
     * (type 0) and ids 11–13 are effects (type 1).
     */
    private final List<Dress> dresses = new ArrayList<>();
    /** The items that each user got, by user id. */
    private final Map<Integer, Set<Integer>> owned = new ConcurrentHashMap<>();
    /** The item each user has put on, by "userId:type". */
    private final Map<String, Integer> inUse = new ConcurrentHashMap<>();

    private DressApi(ApiServer server) {
        this.server = server;
        dresses.add(new Dress(1, 0, "青铜座位框", true));
        dresses.add(new Dress(2, 0, "白银座位框", false));
        dresses.add(new Dress(3, 0, "黄金座位框", false));
        dresses.add(new Dress(11, 1, "流光进场", true));
        dresses.add(new Dress(12, 1, "星河进场", false));
        dresses.add(new Dress(13, 1, "烈焰进场", false));
        // User 10002 owns the paid items 2 and 12, on top of the free items 1 and 11 that every
        // user owns.
        owned.put(10002, new HashSet<>(List.of(2, 12)));
        // User 10002 starts wearing the free frame 1 and the free effect 11.
        inUse.put("10002:0", 1);
        inUse.put("10002:1", 11);
    }

    static void install(ApiServer server) {
        DressApi api = new DressApi(server);
        // `server.user` runs before `type`, so a request with no valid token gets 401 even when
        // its type is also wrong.
        server.route("user/own_adress", form -> api.ownAdress(server.user(form), type(form)));
        // Returning null makes `route` answer with an empty data map.
        server.route("user/use_dress", form -> {
            api.use(server.user(form), type(form), form.getOrDefault("dress_id", ""));
            return null;
        });
    }

    /**
     * Only the exact texts "0" and "1" pass, so `" 0"` or `"00"` is rejected and `parseInt` below
     * cannot throw.
     */
    private static int type(Map<String, String> form) throws ApiServer.ApiError {
        String type = form.getOrDefault("type", "");
        if (!type.equals("0") && !type.equals("1")) {
            throw new ApiServer.ApiError(400, "装扮类型错误");
        }
        return Integer.parseInt(type);
    }

    private String img(Dress dress) {
        // `server.img` registers the name, so the image route serves it afterwards. For example,
        // item 12 becomes `dress_12.png`.
        return server.img("dress_" + dress.id + ".png");
    }

    private boolean owns(ApiServer.User user, Dress dress) {
        // A free item counts as owned whatever the `owned` map holds.
        return dress.free || owned.getOrDefault(user.user_id, Set.of()).contains(dress.id);
    }

    private Object ownAdress(ApiServer.User user, int type) {
        // The seat frame always comes from type 0, whichever type was asked for.
        Integer frame = inUse.get(user.user_id + ":0");
        Map<String, Object> host = new LinkedHashMap<>();
        host.put("face", user.face);
        // `get()` finds a match because `use` stores only ids it found in `dresses`. A user with
        // no frame set gets an empty string.
        host.put("seat_frame", frame == null ? "" : img(dresses.stream().filter(d -> d.id == frame).findFirst().get()));
        host.put("wealth_level", Map.of("icon", server.img("wealth_level_1.png")));
        host.put("charm_level", Map.of("icon", server.img("charm_level_1.png")));
        List<Object> list = new ArrayList<>();
        for (Dress dress : dresses) {
            if (dress.type == type) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", dress.id);
                item.put("name", dress.name);
                item.put("img", img(dress));
                item.put("is_own", owns(user, dress) ? 1 : 0);
                // When nothing of this type is in use, `inUse` gives null, `equals` is false, and
                // every item shows 0.
                item.put("is_use", Integer.valueOf(dress.id).equals(inUse.get(user.user_id + ":" + type)) ? 1 : 0);
                list.add(item);
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("host_info", host);
        result.put("list", list);
        return result;
    }

    private void use(ApiServer.User user, int type, String id) throws ApiServer.ApiError {
        // The id is compared as text with the item's decimal id, and the type must match too. For
        // example, "12" with type 0 answers "装扮不存在".
        Dress dress = dresses.stream().filter(d -> String.valueOf(d.id).equals(id) && d.type == type)
                .findFirst().orElseThrow(() -> new ApiServer.ApiError(400, "装扮不存在"));
        // Existence is checked first, so an unknown id never reaches the ownership error.
        if (!owns(user, dress)) {
            throw new ApiServer.ApiError(400, "未拥有该装扮");
        }
        // This replaces only the item of this type. For example, when 10002 puts on frame 2, the
        // effect stays 11.
        inUse.put(user.user_id + ":" + type, dress.id);
    }
}
