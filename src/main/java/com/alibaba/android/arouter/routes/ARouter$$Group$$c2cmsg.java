/*
 * Registers two activity routes of the c2cmsg group into the atlas map that the caller passes to
 * loadInto, keying each RouteMeta by its path string so a path lookup finds its destination
 * activity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.quararen.c2cmsg.SystemMessageActivity;
import com.quararen.c2cmsg.chat.C2CChatActivity;

import java.util.Map;

public class ARouter$$Group$$c2cmsg implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The chat route declares three named parameters, chatId, username and fromUserAvter, each
    // given the same value 8.
    atlas.put("/c2cmsg/chat", RouteMeta.build(RouteType.ACTIVITY, C2CChatActivity.class, "/c2cmsg/chat", "c2cmsg", new java.util.HashMap<String, Integer>(){{put("chatId", 8); put("username", 8); put("fromUserAvter", 8); }}, -1, Integer.MIN_VALUE));
    // The system route passes null for its parameter map, so it declares no parameters.
    atlas.put("/c2cmsg/system", RouteMeta.build(RouteType.ACTIVITY, SystemMessageActivity.class, "/c2cmsg/system", "c2cmsg", null, -1, Integer.MIN_VALUE));
  }
}
