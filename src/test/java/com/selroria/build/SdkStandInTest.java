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

    @Test
    public void chatScreenFragmentShowsAndSendsMessagesOfItsConversation() {
        androidx.fragment.app.FragmentActivity activity = org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        io.rong.imkit.fragment.ConversationFragment fragment = new io.rong.imkit.fragment.ConversationFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUri(android.net.Uri.parse("rong://pkg/conversation/private?targetId=u9&title=t"));
        android.widget.LinearLayout root = (android.widget.LinearLayout) fragment.getView();
        io.rong.imkit.RongExtension bar = (io.rong.imkit.RongExtension) root.getChildAt(1);
        ((android.widget.EditText) bar.getChildAt(0)).setText("你好");
        bar.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView list = (android.widget.ListView) root.getChildAt(0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("你好（未发送）", list.getAdapter().getItem(0));
        assertEquals("u9", bar.getTargetId());
    }

    @Test
    public void flutterHostReadsItsRouteAndHostsChannels() {
        android.content.Intent intent = new io.flutter.embedding.android.FlutterActivity.NewEngineIntentBuilder(io.flutter.embedding.android.FlutterActivity.class)
                .initialRoute("/person/detail").build(RuntimeEnvironment.getApplication());
        io.flutter.embedding.android.FlutterActivity activity = org.robolectric.Robolectric.buildActivity(io.flutter.embedding.android.FlutterActivity.class, intent).setup().get();
        assertEquals("/person/detail", activity.getInitialRoute());
        List<Object> events = new ArrayList<>();
        io.flutter.plugin.common.EventChannel channel = new io.flutter.plugin.common.EventChannel(activity.getFlutterEngine().getDartExecutor().getBinaryMessenger(), "native_post");
        channel.setStreamHandler(new io.flutter.plugin.common.EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, io.flutter.plugin.common.EventChannel.EventSink sink) {
                sink.success("init");
            }

            @Override
            public void onCancel(Object arguments) {
            }
        });
        channel.listen(null, new io.flutter.plugin.common.EventChannel.EventSink() {
            @Override
            public void success(Object event) {
                events.add(event);
            }

            @Override
            public void error(String code, String message, Object details) {
            }

            @Override
            public void endOfStream() {
            }
        });
        assertEquals("init", events.get(0));
        assertEquals(androidx.lifecycle.Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
    }

    @Test
    public void baiduLocationClientGivesThePlatformsLastFix() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        fix.setAccuracy(12f);
        android.location.LocationManager lm = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix);
        com.baidu.location.LocationClient client = new com.baidu.location.LocationClient(app);
        com.baidu.location.LocationClientOption option = new com.baidu.location.LocationClientOption();
        option.setOpenGps(true);
        client.setLocOption(option);
        List<com.baidu.location.BDLocation> got = new ArrayList<>();
        client.registerLocationListener(new com.baidu.location.BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(com.baidu.location.BDLocation location) {
                got.add(location);
            }
        });
        client.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(31.2, got.get(0).getLatitude(), 1e-9);
        assertEquals(12f, got.get(0).getRadius(), 1e-6);
    }
}
