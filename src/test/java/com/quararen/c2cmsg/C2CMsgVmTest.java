/*
 * Robolectric tests drive C2CMsgVm against the TestServer. Each test logs in a user, empties
 * UserInfoCache by reflection, and may seed ImSdk conversations and cached users. It then calls a
 * vm method with a Page collector or a LifeCircleCallBack, and polls with await until a result or
 * LiveData value appears. tearDown empties the ImSdk conversation list so one test's chats never
 * reach the next. The static login helper is also used by SystemMessageActivityTest.
 */
package com.quararen.c2cmsg;

import static com.tortenex.ntmu.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import com.hapi.base_mvvm.mvvm.SmartRefreshCall;
import com.hipi.vm.LifeCircleCallBack;
import com.quararen.base.been.ConversationBean;
import com.quararen.base.been.MessageBean;
import com.quararen.base.cache.UserInfoCache;
import com.tortenex.common.net.Callback;
import com.tortenex.common.util.DataHelper;
import com.tortenex.login.bean.LoginBean;
import com.tortenex.login.net.NetService;
import com.tortenex.ntmu.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import imsdk.ImSdk;

@RunWith(RobolectricTestRunner.class)
public class C2CMsgVmTest {
    /**
     * The registry's owner is a lambda returning the registry itself. Callbacks wrapped in
     * LifeCircleCallBack are bound to it, and setUp moves it to RESUMED before any of them is
     * built.
     */
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(() -> this.lifecycle);
    private C2CMsgVm vm;

    /** Logs the user of the phone in through the login service, as LoginActivity saves it. */
    static void login(String phone) {
        // Called first so the test server is in place before the login request goes out; its
        // return value is not needed here.
        TestServer.get();
        // A one-slot array lets the anonymous callback, which can only capture effectively final
        // locals, hand the result back to this method.
        LoginBean[] answer = new LoginBean[1];
        NetService.getInstance(RuntimeEnvironment.getApplication()).login("abc12345", phone, "", 4, "", "", "", "",
                new Callback<LoginBean>() {
                    public void onSuccess(int code, LoginBean data, int flag) { answer[0] = data; }
                    // A rejected login surfaces as an AssertionError carrying the server's
                    // message.
                    public void onError(String msg, Throwable throwable, int flag) { throw new AssertionError(msg); }
                    public boolean isAlive() { return true; }
                });
        // Polls until onSuccess has filled the slot, since the request answers asynchronously.
        await(() -> answer[0] != null);
        // The vm's requests depend on this saved token and user id:
        // loadMessagesHandsAFailureToOnError clears them and gets a "请先登录" error.
        DataHelper.INSTANCE.saveToken(answer[0].getToken());
        DataHelper.INSTANCE.saveUserId(answer[0].getUser_id());
    }

    /**
     * Collects whatever a SmartRefreshCall delivers: the last list or the last error. Tests either
     * read it directly or await one of the fields.
     */
    static class Page<T> implements SmartRefreshCall<T> {
        List<? extends T> list;
        Throwable error;

        public void onSuccess(List<? extends T> list) { this.list = list; }
        public void onError(Throwable e) { error = e; }
    }

    private static ImSdk.Conversation chat(String peer, String last, long time, int unread) {
        return new ImSdk.Conversation(peer, last, time, unread);
    }

    /**
     * Stores a cached user with the given relation. In these tests relation 0 lands in the
     * stranger list and relation 1 in the friend list.
     */
    private static void cache(String id, String nickname, int relation) {
        ConversationBean bean = new ConversationBean();
        bean.setUser_id(id);
        bean.setNickname(nickname);
        bean.setRelation(relation);
        UserInfoCache.INSTANCE.saveUserInfo(bean, 1);
    }

    /**
     * Renders each bean as "id:nickname", so order and naming are checked in one assert. A user
     * missing from the cache shows as "10002:10002".
     */
    private static List<String> names(List<? extends ConversationBean> list) {
        List<String> names = new ArrayList<>();
        for (ConversationBean bean : list) names.add(bean.getUser_id() + ":" + bean.getNickname());
        return names;
    }

    @Before
    public void setUp() throws Exception {
        login("13800000001");
        // The cache's private users map is cleared so every test starts empty. Without this, the
        // user 10002 fetched by one test would break the assertNull in
        // loadConversationGivesAndCachesTheUser.
        Field users = UserInfoCache.class.getDeclaredField("users");
        users.setAccessible(true);
        ((Map<?, ?>) users.get(UserInfoCache.INSTANCE)).clear();
        lifecycle.setCurrentState(Lifecycle.State.RESUMED);
        vm = new C2CMsgVm(RuntimeEnvironment.getApplication(), null);
    }

    @After
    public void tearDown() {
        ImSdk.setConversations(Collections.emptyList());
    }

    @Test
    public void loadMessagesHandsAFailureToOnError() {
        // With the saved login cleared, loadMessages fails and the error message reaches
        // Page.onError.
        DataHelper.INSTANCE.clear();
        Page<MessageBean.ListBean> page = new Page<>();
        vm.loadMessages(1, page);
        await(() -> page.error != null);
        assertEquals("请先登录", page.error.getMessage());
    }

    @Test
    public void strangersAreFoldedIntoOneSummaryAndTheSystemConversationIsPostedApart() {
        cache("20001", "阿甲", 0);
        cache("20002", "阿乙", 0);
        cache("20003", "阿丙", 1);
        // 10001 is the logged-in user's own id and ends up in neither list. 10000 is posted apart
        // as the system conversation.
        ImSdk.setConversations(Arrays.asList(chat("10001", "me", 1, 9), chat("10000", "公告", 5, 1),
                chat("20001", "在吗", 300, 2), chat("20002", "你好", 200, 3), chat("20003", "晚安", 100, 1)));

        Page<ConversationBean> strangers = new Page<>();
        vm.loadStrangers(strangers);
        // The stranger summary is posted to LiveData asynchronously, so the test waits for it
        // before reading strangers.list.
        await(() -> vm.getStrangerConversation().getValue() != null);
        // Strangers come newest first: 20001 at time 300 before 20002 at time 200.
        assertEquals(Arrays.asList("20001:阿甲", "20002:阿乙"), names(strangers.list));
        ConversationBean summary = vm.getStrangerConversation().getValue();
        // Unread counts are summed over the strangers, 2 + 3 = 5. Content and time come from the
        // newest stranger conversation, "在吗" at 300.
        assertEquals(5, summary.getUnReadNum());
        assertEquals("在吗", summary.getContent());
        assertEquals(300, summary.getTime());
        assertEquals("10000", vm.getSystemConversation().getValue().getUser_id());

        Page<ConversationBean> friends = new Page<>();
        vm.loadFriends(friends);
        // Asserted without await, so loadFriends answers at once. Only 20003, with relation 1, is
        // a friend.
        assertEquals(Collections.singletonList("20003:阿丙"), names(friends.list));
    }

    @Test
    public void unknownUsersAreFetchedIntoTheCacheAndNamedOnTheNextLoad() {
        ImSdk.setConversations(Collections.singletonList(chat("10002", "hi", 10, 4)));

        Page<ConversationBean> first = new Page<>();
        vm.loadFriends(first);
        // An uncached peer is listed under its id as nickname, keeping its unread count of 4. Its
        // user info is fetched into the cache in the background.
        assertEquals(Collections.singletonList("10002:10002"), names(first.list));
        assertEquals(4, first.list.get(0).getUnReadNum());
        await(() -> UserInfoCache.INSTANCE.getUserInfo("10002") != null);
        assertEquals(1, UserInfoCache.INSTANCE.getUserInfo("10002").getRelation());

        Page<ConversationBean> second = new Page<>();
        vm.loadFriends(second);
        // The second load finds the fetched user in the cache and shows its nickname.
        assertEquals(Collections.singletonList("10002:阿星"), names(second.list));
    }

    @Test
    public void checkBlackIsTrueOnlyForAUserInTheBlackList() {
        Boolean[] answer = new Boolean[1];
        vm.checkBlack("10002", new LifeCircleCallBack<>(lifecycle, b -> { answer[0] = b; return null; }));
        await(() -> answer[0] != null);
        // Logged in as 10001, user 10002 is not blacklisted. After switching to 13800000002, the
        // server's blacklist for that user contains 10001.
        assertEquals(false, answer[0]);

        login("13800000002");
        answer[0] = null;
        vm.checkBlack("10001", new LifeCircleCallBack<>(lifecycle, b -> { answer[0] = b; return null; }));
        await(() -> answer[0] != null);
        assertEquals(true, answer[0]);
    }

    @Test
    public void loadConversationGivesAndCachesTheUser() {
        // Holds only because setUp emptied the cache.
        assertNull(UserInfoCache.INSTANCE.getUserInfo("10002"));
        ConversationBean[] answer = new ConversationBean[1];
        vm.loadConversation("10002", new LifeCircleCallBack<>(lifecycle, b -> { answer[0] = b; return null; }));
        await(() -> answer[0] != null);
        assertEquals("阿星", answer[0].getNickname());
        assertEquals("阿星", UserInfoCache.INSTANCE.getUserInfo("10002").getNickname());
    }
}
