// Stand-in API server area (see ApiServer): the official messages, paged newest first, and the newest
// one that each user has loaded (mine_info's system_message tells of newer ones); the profiles
// of conversation users with their relation to the user asking (1 friend, 0 stranger); and the black
// list. In-memory data: 23 messages, 10001 and 10002 are friends, 10002 has put 10001 in its black list.
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class ChatApi {
    static final int PAGE_SIZE = 10;

    private final ApiServer server;
    private final List<Map<String, Object>> messages = new ArrayList<>();
    /** Friend pairs as "smaller id:larger id". */
    private final Set<String> friends = ConcurrentHashMap.newKeySet();
    /** Black list entries as "owner>blocked". */
    private final Set<String> blacks = ConcurrentHashMap.newKeySet();

    private ChatApi(ApiServer server) {
        this.server = server;
        for (int id = 23; id >= 1; id--) {
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("id", id);
            message.put("content", "官方通知 " + id);
            message.put("create_time", String.format("2026-12-%02d 10:00", id));
            message.put("url", id % 5 == 0 ? "/userCenter/about" : "");
            messages.add(message);
        }
        server.newestMessageId = (int) messages.get(0).get("id");
        friends.add("10001:10002");
        blacks.add("10002>10001");
    }

    static void install(ApiServer server) {
        ChatApi api = new ChatApi(server);
        server.route("chat/system_messages", api::systemMessages);
        server.route("chat/user_infos", api::userInfos);
        server.route("chat/is_black", api::isBlack);
    }

    private Object systemMessages(Map<String, String> form) throws ApiServer.ApiError {
        ApiServer.User user = server.user(form);
        int page = number(form.get("page"));
        if (page < 1) {
            throw new ApiServer.ApiError(400, "页码错误");
        }
        int from = Math.min((page - 1) * PAGE_SIZE, messages.size());
        if (from < messages.size()) {
            user.read_message_id = Math.max(user.read_message_id, (int) messages.get(from).get("id"));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("list", messages.subList(from, Math.min(from + PAGE_SIZE, messages.size())));
        return result;
    }

    /** user_ids as a list's text, e.g. "[10002, 10003]"; ids of no user are left out. */
    private Object userInfos(Map<String, String> form) throws ApiServer.ApiError {
        ApiServer.User viewer = server.user(form);
        List<Map<String, Object>> infos = new ArrayList<>();
        for (String id : form.getOrDefault("user_ids", "").replaceAll("[\\[\\]\\s]", "").split(",")) {
            ApiServer.User user = server.users.get(number(id));
            if (user != null) {
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("user_id", String.valueOf(user.user_id));
                info.put("nickname", user.nickname);
                info.put("relation", friends.contains(pair(viewer.user_id, user.user_id)) ? 1 : 0);
                infos.add(info);
            }
        }
        return infos;
    }

    private Object isBlack(Map<String, String> form) throws ApiServer.ApiError {
        ApiServer.User viewer = server.user(form);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("black", blacks.contains(viewer.user_id + ">" + form.getOrDefault("user_id", "")) ? 1 : 0);
        return result;
    }

    private static String pair(int a, int b) {
        return Math.min(a, b) + ":" + Math.max(a, b);
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text == null ? "" : text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
