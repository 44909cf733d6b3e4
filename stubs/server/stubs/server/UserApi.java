// Stand-in API server, the user centre's part: the profile's identity status and family, the
// password, and the newest app version.
package stubs.server;

import java.util.LinkedHashMap;
import java.util.Map;

final class UserApi {
    static final String CUSTOM_SERVICE_QQ = "800012345";
    static final String FAMILY_ENTRY_QQ = "800067890";
    /** The newest version code of the app that the server offers, and its name. */
    static volatile int latestVersion = 1;
    static volatile String latestVersionName = "1.0";

    private UserApi() {
    }

    static void install(ApiServer server) {
        server.route("user/family_id", form -> {
            Map<String, Object> family = new LinkedHashMap<>();
            family.put("family_id", server.user(form).family_id);
            return family;
        });
        server.route("user/set_pwd", form -> {
            ApiServer.User user = server.user(form);
            String pwd = form.getOrDefault("pwd", "");
            if (pwd.length() < 8 || pwd.length() > 16) {
                throw new ApiServer.ApiError(400, "请使用8~16位数字，字母组合密码");
            }
            user.password = pwd;
            return null;
        });
        server.route("common/version", form -> {
            Map<String, Object> version = new LinkedHashMap<>();
            version.put("version", latestVersion);
            version.put("version_name", latestVersionName);
            version.put("url", server.url() + "download/ntmu-" + latestVersionName + ".apk");
            return version;
        });
    }
}
