/*
 * Drives the feedback jobs and the operation logger after a login, then checks what the server
 * kept. Each feedback test builds a CommitFeedbackArg with arg and runs the job through run. run
 * gives the job a private EventBus, calls onRun on a worker thread while the main thread keeps
 * pausing, and hands back the posted event in a Result. The server's record, read through
 * CommonRoutes, is the second check, and a refused feedback must leave it empty. The log test
 * polls that record until five entries arrive or the wait runs out.
 */
package com.selroria.mylubancommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.selroria.lbcommon.ui.feedback.CommitFeedbackJob;
import com.selroria.lbcommon.ui.feedback.FeedbackEvent;
import com.selroria.lbcommon.ui.feedback.GetFeedbackTypeListJob;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.logging.OperationLogger;
import de.greenrobot.event.EventBus;
import stubserver.CommonRoutes;

/**
 * Feedback through the jobs FeedbackCommonActivity starts (its screen, bimview4phone's FeedbackActivity, waits on
 * ElementListActivity's missing list fragments), and the operation-log batches LogService sends.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackAndLogTest extends StandInTest {

    @Before
    public void setUp() throws Exception {
        // Every test here needs a logged-in session; server is the field inherited from
        // StandInTest.
        AppDriver.logIn(server);
    }

    @Test
    public void feedbackWithAPhotoIsKeptWithItsAttachment() throws Exception {
        // Writes a real 40 by 30 PNG into the cache directory, so the job gets an image it can
        // decode and attach.
        File photo = new File(AppDriver.app().getCacheDir(), "screen.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Asks for product 94's types, the same productId that arg() sets; only the first type's
        // name is checked.
        Result types = run(new GetFeedbackTypeListJob(94));
        assertEquals("功能建议", ((FeedbackEvent.GetFeedbackTypeListResult) types.value).typeList.get(0).typeName);

        FeedbackEvent.CommitFeedbackArg arg = arg("图纸列表加载慢", 1);
        // Maps the photo's local path to the name it is sent under, replacing the empty map that
        // arg() set.
        arg.attachPathNameMap = Collections.singletonMap(photo.getPath(), "截图.png");
        Result res = run(new CommitFeedbackJob(arg, AppDriver.app().getCacheDir().getPath() + "/fb"));
        // errMsg is the assertion's message, so a failure shows the job's own reason.
        assertTrue(((FeedbackEvent.CommitFeedbackResult) res.value).errMsg, ((FeedbackEvent.CommitFeedbackResult) res.value).isSucc);

        // The server must hold exactly one feedback, with the text sent and one attachment entry.
        List<Map<String, Object>> kept = CommonRoutes.feedbacks(server);
        assertEquals(1, kept.size());
        assertEquals("图纸列表加载慢", kept.get(0).get("content"));
        assertEquals(1, ((List<?>) kept.get(0).get("attachs")).size());
    }

    @Test
    public void feedbackWithoutTextOrWithAnUnknownTypeIsRefused() throws Exception {
        // Content of only spaces must count as no text, and type 99 must be unknown to the server.
        Result empty = run(new CommitFeedbackJob(arg("  ", 1), AppDriver.app().getCacheDir().getPath() + "/fb"));
        assertFalse(((FeedbackEvent.CommitFeedbackResult) empty.value).isSucc);
        Result unknown = run(new CommitFeedbackJob(arg("内容", 99), AppDriver.app().getCacheDir().getPath() + "/fb"));
        assertFalse(((FeedbackEvent.CommitFeedbackResult) unknown.value).isSucc);
        // Neither refused commit may leave anything on the server.
        assertTrue(CommonRoutes.feedbacks(server).isEmpty());
    }

    /**
     * With native graphics, text saved under a .jpg name fails to decode instead of passing as an
     * image.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes files as a device does
    public void feedbackWithAnAttachmentThatIsNoPictureIsRefused() throws Exception {
        File notes = new File(AppDriver.app().getCacheDir(), "notes.jpg");
        try (FileOutputStream out = new FileOutputStream(notes)) {
            out.write("not a picture".getBytes("UTF-8"));
        }
        FeedbackEvent.CommitFeedbackArg arg = arg("图纸列表加载慢", 1);
        arg.attachPathNameMap = Collections.singletonMap(notes.getPath(), "notes.jpg");
        Result res = run(new CommitFeedbackJob(arg, AppDriver.app().getCacheDir().getPath() + "/fb"));
        assertFalse(((FeedbackEvent.CommitFeedbackResult) res.value).isSucc);
        // The refusal carries the job's image-compression error message, and nothing reaches the
        // server.
        assertEquals("压缩图片文件失败啦！", ((FeedbackEvent.CommitFeedbackResult) res.value).errMsg);
        assertTrue(CommonRoutes.feedbacks(server).isEmpty());
    }

    @Test
    public void operationLogsReachTheServerInABatch() {
        // Logs five clicks with a null first argument, all in one function group, each with a
        // numbered description.
        for (int i = 0; i < 5; i++) OperationLogger.getInstance().logOperationClick(null, "关注", "关注项目" + i);
        List<Map<String, Object>> kept = CommonRoutes.operLogs(server);
        // Waits up to 150 pauses for five entries; the list is fetched once, and only its size is
        // checked again.
        for (int i = 0; i < 150 && kept.size() < 5; i++) AppDriver.pause();
        assertEquals(5, kept.size());
        // The first entry must carry the group, and the last one the logged-in user's name, which
        // equals the contact that arg() uses.
        assertEquals("关注", kept.get(0).get("functionGroup"));
        assertEquals("stub.user", kept.get(4).get("username"));
    }

    /**
     * Builds a commit argument for enterprise 1001 and product 94 with no attachments; tests vary
     * only content and type and set attachments afterwards.
     */
    private static FeedbackEvent.CommitFeedbackArg arg(String content, int type) {
        FeedbackEvent.CommitFeedbackArg arg = new FeedbackEvent.CommitFeedbackArg();
        arg.attachPathNameMap = Collections.emptyMap();
        arg.content = content;
        arg.contact = "stub.user";
        arg.contactinfo = "13800000000";
        arg.epid = 1001;
        arg.productId = 94;
        arg.type = type;
        return arg;
    }

    /** What a job posts when it has run (the screen's event bus handlers get the same). */
    public static class Result {
        /**
         * Holds the last event posted; taking Object lets EventBus deliver any posted event type
         * here.
         */
        public Object value;
        public void onEvent(Object posted) { value = posted; }
    }

    /**
     * Runs one job the way its screen would, but on a bus of its own, so only this job's events
     * reach the Result.
     */
    private static Result run(ParamJob<?> job) throws Exception {
        Result got = new Result();
        EventBus bus = new EventBus();
        bus.register(got);
        job.setEventBus(bus);
        // onRun runs off the main thread while this thread keeps calling AppDriver.pause until the
        // worker ends.
        Thread t = new Thread(() -> {
            try {
                job.onRun();
            } catch (Throwable e) {
                // Wrapped because a Runnable's body cannot throw checked exceptions.
                throw new RuntimeException(e);
            }
        });
        t.start();
        while (t.isAlive()) AppDriver.pause();
        // A job that ends without posting fails here with this message, rather than later on a
        // null cast.
        assertNotNull("the job posted nothing", got.value);
        return got;
    }
}
