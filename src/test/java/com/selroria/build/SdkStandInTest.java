package com.selroria.build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.SearchConversationResult;
import io.rong.message.TextMessage;
import stubshadows.ShadowCrashReport;

import static org.robolectric.Shadows.shadowOf;

/** The SDK stand-ins (stubs/java) and the shadows of served SDKs with native parts (stubs/shadows). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkStandInTest {

    @Test
    public void mmkvKeepsValuesPerIdWithoutItsNativeLibrary() {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        MMKV.mmkvWithID("a").encode("last_orgId", "42");
        assertEquals("42", MMKV.mmkvWithID("a").decodeString("last_orgId"));
        assertNull(MMKV.mmkvWithID("b").decodeString("last_orgId"));
        MMKV.mmkvWithID("a").encode("last_orgId", (String) null);
        assertNull(MMKV.mmkvWithID("a").decodeString("last_orgId"));
    }

    @Test
    public void crashReportStaysLocal() {
        CrashReport.initCrashReport(RuntimeEnvironment.getApplication(), "app-id", false);
        Exception e = new IllegalStateException("font missing");
        CrashReport.postCatchedException(e);
        assertSame(e, ShadowCrashReport.getPostedExceptions().get(0));
    }

    @Test
    public void soLoaderInitRunsWithoutNativeLibraryDirectory() {
        com.facebook.soloader.SoLoader.init(RuntimeEnvironment.getApplication(), false);
        assertTrue(com.facebook.soloader.SoLoader.isInitialized());
    }

    @Test
    public void imKeepsSentMessagesInProcessAndFindsThem() {
        RongIM.getInstance().setSendMessageListener(new RongIM.OnSendMessageListener() {
            @Override
            public Message onSend(Message message) {
                ((TextMessage) message.getContent()).setExtra("{\"epid\":7}");
                return message;
            }

            @Override
            public boolean onSent(Message message, RongIM.SentMessageErrorCode code) {
                return false;
            }
        });
        List<RongIMClient.ErrorCode> errors = new ArrayList<>();
        RongIM.getInstance().sendMessage(Conversation.ConversationType.GROUP, "g1", TextMessage.obtain("明天浇筑"), null, null,
                new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onSuccess(Integer id) {
                    }

                    @Override
                    public void onError(Integer id, RongIMClient.ErrorCode code) {
                        errors.add(code);
                    }
                });
        List<Message> history = new ArrayList<>();
        List<SearchConversationResult> found = new ArrayList<>();
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.GROUP, "g1", -1, 20, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                history.addAll(messages);
            }

            @Override
            public void onError(RongIMClient.ErrorCode code) {
            }
        });
        RongIMClient.getInstance().searchConversations("浇筑", new Conversation.ConversationType[]{Conversation.ConversationType.GROUP},
                new String[]{"RC:TxtMsg"}, new RongIMClient.ResultCallback<List<SearchConversationResult>>() {
                    @Override
                    public void onSuccess(List<SearchConversationResult> results) {
                        found.addAll(results);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode code) {
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(RongIMClient.ErrorCode.RC_NET_UNAVAILABLE, errors.get(0));
        assertEquals(1, history.size());
        assertEquals("{\"epid\":7}", ((TextMessage) history.get(0).getContent()).getExtra());
        assertEquals("g1", found.get(0).getConversation().getTargetId());
    }

    @Test
    public void flutterChannelDeliversCallsMadeInProcess() {
        DartExecutor messenger = new DartExecutor();
        new MethodChannel(messenger, "native_get").setMethodCallHandler((call, result) -> result.success(call.<String>argument("url") + "!"));
        List<Object> answers = new ArrayList<>();
        java.util.Map<String, Object> args = new java.util.HashMap<>();
        args.put("url", "u");
        new MethodChannel(messenger, "native_get").invokeMethod("openWeb", args, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answers.add(result);
            }

            @Override
            public void error(String code, String message, Object details) {
            }

            @Override
            public void notImplemented() {
            }
        });
        assertEquals("u!", answers.get(0));
        assertTrue(answers.size() == 1);
    }
}
