package com.tortenex.chatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import com.tortenex.chatting.bean.UniqueIdBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatHandlersTest {

    @Test
    public void stopOnFinishListenerClearsTheFlagBeforeTheWrappedListenerRuns() {
        List<String> seen = new ArrayList<>();
        StopOnFinishListener listener = new StopOnFinishListener(new ChatService.Listener() {
            @Override
            public void onFinished() {
                seen.add("finished running=" + ChatService.INSTANCE.isRunning());
            }

            @Override
            public void onFinishedWithMessage(String msg) {
                seen.add(msg + " running=" + ChatService.INSTANCE.isRunning());
            }
        });

        ChatService.setRunning(true);
        listener.onFinished();
        ChatService.setRunning(true);
        listener.onFinishedWithMessage("kicked");

        assertEquals(List.of("finished running=false", "kicked running=false"), seen);
    }

    @Test
    public void stopTaskClearsTheFlagEachTimeItRuns() {
        for (int i = 0; i < 2; i++) {
            ChatService.setRunning(true);
            StopTask.INSTANCE.run();
            assertFalse(ChatService.INSTANCE.isRunning());
        }
    }

    @Test
    public void uniqueIdCallbackToastsErrorsAndRejectsOtherResults() {
        UniqueIdCallback callback = new UniqueIdCallback(RuntimeEnvironment.getApplication());

        callback.onError("房间已关闭", new RuntimeException(), 0);
        assertEquals("房间已关闭", ShadowToast.getTextOfLatestToast());

        callback.onSuccess(200, new UniqueIdBean("u1"), 0);
        assertThrows(ClassCastException.class, () -> callback.onSuccess(200, "u1", 0));
        assertThrows(NullPointerException.class, () -> callback.onSuccess(200, null, 0));
    }
}
