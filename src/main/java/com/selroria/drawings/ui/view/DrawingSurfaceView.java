/*
 * Wraps a native drawing engine, reached through the long handle from dwg_create, in an OpenGL ES
 * 2.0 GLSurfaceView, and turns touch gestures into panning, pinch zoom, measuring, and selecting
 * or dragging markers. Touch handling runs on the UI thread. Most engine calls are handed to the
 * GL render thread with queueEvent, while several getters and setMode call the engine directly on
 * the caller's thread. The mode field and the result hit record are shared by both threads and
 * decide what a move or a tap does. The handle is created in init and released by onDestroy, and
 * events go out through the DrawingCallback passed to load.
 */
package com.selroria.drawings.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.permission.PermissionManager;
import app.permission.ThreadSignal;

import app.drawing.DrawingCallback;

import app.drawing2.DrawingAssets;

import com.selroria.drawings.common.DrawingDefine;
import com.selroria.drawings.jobparam.DwgRelevanceCoEvent;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

import app.util2.ImageUtils;
import app.util2.Logger;

import app.ui.PendingDialog;

public class DrawingSurfaceView extends GLSurfaceView implements View.OnTouchListener {
    /**
     * Native engine handle passed as the first argument of every dwg_ call; set by init and reset
     * to 0 by onDestroy.
     */
    protected long drawing_ptr;
    protected int pointerCount = 1;
    protected int lastPointerCount;
    /**
     * Centroid of the previous touch sample; pan and marker drags are measured from here, and it
     * only advances once a step has been applied.
     */
    protected int mLastX, mLastY;
    /**
     * Centroid of the current touch, written by onTouch on the UI thread and read later by
     * runnables on the GL thread and by tap handling.
     */
    protected int x, y;
    protected TouchGestureListener customGestureListener;
    protected GestureDetector gestureDetector;
    protected double curZoomFactor = 1.0f;
    protected DrawingCallback notify;
    protected DrawingDefine.Mode mode = DrawingDefine.Mode.NONE;
    /**
     * Last hit-test result; an id of 0 means nothing is selected. Selecting a marker overwrites id
     * with the marker's own id from dwg_get_maker_attr.
     */
    public DrawingDefine.HitResult result;
    protected Context context;

    /**
     * Touch states for mTouchMode; only NONE and ZOOM are assigned in this class.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private static final int ORBIT = 3;
    protected static final int GLESVER = 2;
    protected static final String TAG = "DrawingSurfaceView";
    /**
     * Finger spacing at the previous zoom step, so each step zooms by the ratio to the last
     * spacing rather than to the start of the gesture.
     */
    private float mTouchOldDist = 1f;
    private float mTouchOldRot = 0f;
    private int mTouchMode = NONE;
    protected SurfaceRenderer renderer;
    /**
     * Created anew by each waitUpdateCompleted call and signalled from onDrawFrame on the render
     * thread.
     */
    ThreadSignal eventWaitRendeCompleted;


    static {
        // Runs at class initialization, so the native libraries are loaded before any constructor
        // can call dwg_create.
        DrawingAssets.loadLibraries();
    }


    public DrawingSurfaceView(Context context) {
        super(context);
        this.context = context;
        // Default surface: opaque, 24-bit depth and 2-bit stencil.
        init(false, 24, 2);
    }

    public DrawingSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(false, 24, 2);
    }

    public DrawingSurfaceView(Context context, boolean translucent, int depth, int stencil) {
        super(context);
        this.context = context;
        init(translucent, depth, stencil);
    }

    protected void init(boolean translucent, int depth, int stencil) {
        // The native engine is created before any renderer exists, because onSurfaceChanged and
        // onDrawFrame pass this handle to the engine.
        drawing_ptr = dwg_create();
        if (translucent) {
            this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }
        setEGLContextFactory(new EglContextFactory());
        // A translucent surface needs an 8-bit alpha channel, so it asks for RGBA 8888; an opaque
        // one asks for RGB 565 with no alpha. The chooser accepts only exact colour sizes.
        setEGLConfigChooser(translucent
                ? new EglConfigChooser(8, 8, 8, 8, depth, stencil)
                : new EglConfigChooser(5, 6, 5, 0, depth, stencil));
        setRenderer(renderer = new SurfaceRenderer());
        customGestureListener = new TouchGestureListener();
        // Taps are routed through this detector, which calls onSingleTapUp; onTouch feeds every
        // event to it before its own handling.
        gestureDetector = new GestureDetector(context, new TouchGestureListener());
        setOnTouchListener(this);
    }

    public void initDrawing(String appRootDirPath, String appUserDir, float dpi) {
        // Builds the engine's start-up arguments from the font and image directories taken from
        // the app assets, plus the screen dpi, and hands them to the native handle.
        DrawingAssets.init(appRootDirPath, appUserDir);
        DrawingDefine.DrawingInitArg argInfo = new DrawingDefine.DrawingInitArg();
        argInfo.fontDir = DrawingAssets.loadFontDir(context.getAssets());
        argInfo.imageDir = DrawingAssets.loadImageDir(context.getAssets());
        argInfo.dpi = dpi;
        dwg_set_initArg(drawing_ptr, argInfo);
    }

    public boolean load(String filePath, DrawingCallback notify) {
        // The callback is stored before loading, so events raised while dwg_load runs can already
        // reach it; this view is passed to the engine as the listener object.
        this.notify = notify;
        DrawingDefine.LoadInfo info = new DrawingDefine.LoadInfo();
        info.filePath = filePath;
        return dwg_load(drawing_ptr, info, this);
    }

    public void onLoad() {

    }

    public void onDestroy() {
        // Zeroing the handle after release means any later call passes 0 to the engine instead of
        // the freed handle.
        dwg_release(drawing_ptr);
        drawing_ptr = 0;
    }

    //等待update完成
    public void waitUpdateCompleted() {
        // Blocks the calling thread until the render thread has drawn one refreshed frame. The
        // signal must exist before updatePending is set, because the next onDrawFrame may signal
        // it at once.
        eventWaitRendeCompleted = new ThreadSignal();
        renderer.renderCompleted = false;
        renderer.updatePending = true;
        eventWaitRendeCompleted.await();
    }


    @Override
    public boolean onTouch(View view, final MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        int pc = e.getPointerCount();
        x = 0;
        y = 0;
        // Averages all pointers into one centroid; for pointers at (100,200) and (300,400), x=200
        // and y=300. Each += truncates the running float sum to int.
        for (int i = 0; i < pc; i++) {
            x += e.getX(i);
            y += e.getY(i);
        }
        x /= pc;
        y /= pc;
        // When a finger is added or lifted the centroid jumps, so the last position is reset here
        // to keep that jump from being applied as a pan or drag.
        if (pc != lastPointerCount) {
            mLastX = x;
            mLastY = y;
        }
        lastPointerCount = pc;
        switch (e.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // The event is copied because the runnable runs later on the GL thread. The copy
                // is recycled at the end of run(), and it is used only for the notification points
                // and the zoom spacing.
                final MotionEvent ev = MotionEvent.obtain(e);
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // On every move both editors are told to close, reporting an empty text
                        // and an empty label, inactive, at the move point.
                        if(notify != null) notify.onTextEdited(new DrawingDefine.MakerText(), false, new Point((int)ev.getX(), (int)ev.getY()));
                        if(notify != null) notify.onLabelInput("", false, new Point((int)ev.getX(), (int)ev.getY()));

                        // In PITCH_MARKER mode a move drags the selected marker instead of
                        // panning. It uses the shared x and y fields as they stand when the
                        // runnable runs.
                        if (mode == DrawingDefine.Mode.PITCH_MARKER) {
                            if (result != null && result.id != 0
                                    && distance(x, y, mLastX, mLastY) > 15) {
                                // Moves are applied only after the centroid has travelled more
                                // than 15 pixels from the last applied point. From (100,100) to
                                // (110,110) the distance is about 14.1, so nothing moves yet and
                                // the offset keeps building.
                                boolean bSuc = dwg_set_marker_positon(drawing_ptr, result.id, x, y, mLastX, mLastY);
                                if(bSuc){
                                    mLastX = x;
                                    mLastY = y;
                                    // After a text marker moves, the listener is cleared; after a
                                    // pushpin moves, its new drawing coordinates are reported.
                                    if(result.name.equals("EntityMakerText")) {
                                        if (notify != null) {
                                            notify.onCleared();
                                        }
                                    }else if(result.name.equals("EntityMakerPushpin")){
                                        DrawingDefine.DwgPoint dwgPos = (DrawingDefine.DwgPoint) dwg_screen_pos_to_dwg_pos(drawing_ptr, x, y);

                                        if(notify != null){
                                            notify.onPointSelected(dwgPos);
                                        }
                                    }

                                }
                            }
                        } else if (mTouchMode == ZOOM) {
                            // Zoom factor is new spacing over old spacing. Fingers going from 200
                            // to 220 pixels apart zoom by 1.1, then 220 becomes the base for the
                            // next step. Spacings of 10 pixels or less are ignored.
                            float mTouchNewDist = spacing(ev);
                            if (mTouchNewDist > 10f) {
                                double s = mTouchNewDist / mTouchOldDist;
                                dwg_zoom_view(drawing_ptr, s);
                                mTouchOldDist = mTouchNewDist;
                            }

                        } else {
                            // Plain panning uses the same 15-pixel threshold as marker drags and
                            // passes both the current and the last centroid to the engine.
                            if (distance(x, y, mLastX, mLastY) > 15) {
                                dwg_pan_view(drawing_ptr, x, y, mLastX, mLastY);
                                mLastX = x;
                                mLastY = y;
                            }
                        }
                        ev.recycle();
                    }
                });
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends zoom, so a remaining finger falls back to panning on the
                // next move.
                mTouchMode = NONE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts zoom only if the two are more than 10 pixels apart;
                // spacing reads pointers 0 and 1, so this runs only once two pointers are down.
                mTouchOldDist = spacing(e);
                if (mTouchOldDist > 10f) {
                    mTouchMode = ZOOM;
                }
                break;
        }
        // Every event is consumed, so the view receives the whole gesture stream.
        return true;
    }

    private class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(final MotionEvent e) {
            final int tapX = (int) e.getX();
            final int tapY = (int) e.getY();
            if(mode == DrawingDefine.Mode.LENGTH || mode == DrawingDefine.Mode.AREA){
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // In LENGTH or AREA mode each tap adds one measure point at the tap
                        // position.
                        dwg_set_measure_point(drawing_ptr, tapX, tapY);
                    }
                });
            }else if(mode == DrawingDefine.Mode.MARKER){
                // MARKER mode asks for the text first. Confirming always resets the mode to NONE,
                // and a null text inserts nothing. Cancelling reports onTextAdded(null).
                new MarkerInputDialog(context).setListener(new MarkerInputListener() {
                    @Override
                    public void onConfirm(final DrawingDefine.MakerText text) {
                        setMode(DrawingDefine.Mode.NONE);
                        if (text == null) {
                            return;
                        }
                        queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                // The marker is placed at the x and y fields, which hold the last
                                // touch centroid, not at tapX and tapY.
                                dwg_insert_marker(drawing_ptr, x, y, text);
                                if(notify != null) notify.onTextAdded(text);
                            }
                        });
                    }
                    @Override
                    public void onCancelClick() {
                        if(notify != null) notify.onTextAdded(null);
                    }
                }).show();
            }else if(mode == DrawingDefine.Mode.CO_PUSHPIN_MARKER || mode == DrawingDefine.Mode.PROCESS_PUSHPIN_MARKER) {
                // Pushpin modes convert the last centroid to drawing coordinates directly on the
                // UI thread, centre and zoom on that point, and report it through onPointRemoved;
                // a null conversion does nothing.
                DrawingDefine.DwgPoint dwgPos = (DrawingDefine.DwgPoint) dwg_screen_pos_to_dwg_pos(drawing_ptr, x, y);
                if(dwgPos != null) {
                    panAndZoom(dwgPos.x, dwgPos.y, dwgPos.z);
                    if(notify != null) notify.onPointRemoved(dwgPos);
                }
            }else if (mode == DrawingDefine.Mode.NONE || mode == DrawingDefine.Mode.PITCH_MARKER
                    || mode == DrawingDefine.Mode.DRAG_MARKER) {
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // Any current selection is cleared first, mode returns to NONE, and the
                        // matching editor is told to close, so a tap on empty space deselects.
                        if (result != null && result.id != 0L) {
                            dwg_set_entity_select_state(drawing_ptr, result.id, false);
                            result.id = 0;
                            mode = DrawingDefine.Mode.NONE;
                            if(result.name.equals("EntityMakerText")) {
                                if (notify != null) {
                                    notify.onTextEdited(new DrawingDefine.MakerText(), false, new Point(tapX, tapY));
                                }
                            } else if(result.name.equals("EntityMakerPushpin")){
                                if (notify != null) {
                                    notify.onLabelInput("", false, new Point(tapX, tapY));
                                }
                            }
                        }
                        // The hit test uses the last touch centroid and replaces result even when
                        // nothing is hit; isSucc then decides whether a marker is selected.
                        result = (DrawingDefine.HitResult) dwg_hint(drawing_ptr, x, y);
                        if (result.isSucc) {
                            if(result.name.equals("EntityMakerText")){
                                // Selecting a text marker needs the permission named by this
                                // string. Without it the refusal dialog is posted to the UI thread
                                // and the marker stays unselected.
                                if(!PermissionManager.getInstance().peekPermission((Activity) context, "上传资料")) {
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            PermissionManager.getInstance().showNoPermissionDialog(context, "上传资料");
                                        }
                                    });
                                    return;
                                }
                                mode = DrawingDefine.Mode.PITCH_MARKER;
                                dwg_set_entity_select_state(drawing_ptr, result.id, true);
                                DrawingDefine.MakerText text = (DrawingDefine.MakerText) dwg_get_maker_attr(drawing_ptr, result.id);
                                // The selection id is replaced by the marker's own id, which later
                                // drags, deletes and attribute reads use.
                                result.id = text.id;
                                if (notify != null) {
                                    notify.onTextEdited(text, true, new Point(tapX, tapY));
                                }
                            }else if (result.name.equals("EntityMakerPushpin")){
                                mode = DrawingDefine.Mode.PITCH_MARKER;
                                dwg_set_entity_select_state(drawing_ptr, result.id, true);
                                DrawingDefine.MakerPushpin pushpin = (DrawingDefine.MakerPushpin) dwg_get_maker_attr(drawing_ptr, result.id);
                                result.id = pushpin.id;
                                if (notify != null) {
                                    notify.onLabelInput(pushpin.unique, true, new Point(tapX, tapY));
                                }
                            }
                        }
                    }
                });
            }
            return false;
        }
    }

    protected static void checkEglError(String prompt, EGL10 egl) {
        int error;
        // Drains every pending EGL error, logging each in hex, so that a later check reports only
        // errors raised after this point.
        while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
            Log.e(TAG, String.format("%s: EGL error: 0x%x", prompt, error));
        }
    }

    private class SurfaceRenderer implements Renderer {
        protected int surfaceWidth;
        protected int surfaceHeight;
        /**
         * Set by waitUpdateCompleted; until then onDrawFrame draws nothing.
         */
        public boolean updatePending = false;
        protected boolean renderCompleted = false;

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // The size is stored for saveScreenshot and passed to the engine so its viewport
            // matches the surface.
            surfaceWidth = width;
            surfaceHeight = height;
            dwg_adjust_view_size(drawing_ptr, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // renderCompleted is cleared by waitUpdateCompleted, so the signal fires once, on the
            // first refreshed frame after each wait.
            if (updatePending) {
                // Once updatePending is set, each frame refreshes with isDiff true. The existing
                // flag logic makes the signal fire only on the first refreshed frame after a wait.
                dwg_refresh(drawing_ptr, true);
                if (!renderCompleted) {
                    eventWaitRendeCompleted.signal();
                    renderCompleted = true;
                }
            }
        }
        
        /**
         * Reads the current GL framebuffer, so it must run on the render thread; screenshot queues
         * it there. Any exception is logged and returns false.
         */
        public boolean saveScreenshot(String filePath){
            try{
                int iWidth = surfaceWidth;
                int iHeight = surfaceHeight;
                int screenshotSize = iWidth * iHeight;
                int[] bitmapBuffer = new int[screenshotSize];
                int[] bitmapSource = new int[screenshotSize];
                IntBuffer intBuffer = IntBuffer.wrap(bitmapBuffer);
                intBuffer.position(0);
                // Reads the whole surface as RGBA bytes, packed four per int into bitmapBuffer,
                // starting from the bottom-left corner.
                GLES20.glReadPixels(0, 0, iWidth, iHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE,
                        intBuffer);
                // swap red and blue channels and flip the image vertically
                for (int i = 0; i < iHeight; i++) {
                    for (int j = 0; j < iWidth; j++) {
                        // Bytes 0 and 2 of each int trade places, while bytes 1 and 3 stay. For
                        // 0xFF112233, blue is 0x11, red is 0x00330000, and the pixel becomes
                        // 0xFF332211.
                        int texturePixel = bitmapBuffer[i * iWidth + j];
                        int blue = (texturePixel >> 16) & 0xff;
                        int red = (texturePixel << 16) & 0x00ff0000;
                        int pixel = (texturePixel & 0xff00ff00) | red | blue;
                        // GL row 0 is the bottom row and bitmap row 0 is the top, so row i is
                        // written to row iHeight-1-i; with 480 rows, row 0 lands in row 479.
                        int pos = (iHeight - i - 1) * iWidth + j;
                        bitmapSource[pos] = pixel;
                    }
                }
                Bitmap bmp = Bitmap.createBitmap(bitmapSource, iWidth, iHeight, Bitmap.Config.ARGB_8888);
                // Saved as JPEG at quality 0.9; the return value is whatever ImageUtils reports.
                boolean ret = ImageUtils.compressBitmapToFile(bmp, filePath, 0.9f, Bitmap.CompressFormat.JPEG);
                return ret;
            }catch(Exception err){
                Logger.logException("drawings Screenshot faild ", err);
                return false;
            }
        }
    }

    private static class EglContextFactory implements GLSurfaceView.EGLContextFactory {
        private static int contextClientVersionAttr = 0x3098;// EGL_CONTEXT_CLIENT_VERSION

        @Override
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
            Log.w(TAG, "creating OpenGL ES 2.0 context");
            DrawingSurfaceView.checkEglError("Before eglCreateContext", egl);
            // Requests a context of client version GLESVER (2), matching the ES2 renderable bit
            // that EglConfigChooser requires.
            int attrList[] = {
                    contextClientVersionAttr,
                    GLESVER,
                    EGL10.EGL_NONE};
            // No share context is given, so this context shares no GL objects with any other.
            EGLContext context = egl.eglCreateContext(display, eglConfig,
                    EGL10.EGL_NO_CONTEXT, attrList);
            DrawingSurfaceView.checkEglError("After eglCreateContext", egl);
            return context;
        }

        @Override
        public void destroyContext(EGL10 egl, EGLDisplay display,
                                   EGLContext context) {
            egl.eglDestroyContext(display, context);
        }
    }

    protected static class EglConfigChooser implements GLSurfaceView.EGLConfigChooser {
        protected int redSize;
        protected int greenSize;
        protected int blueSize;
        protected int alphaSize;
        protected int depthSize;
        protected int stencilSize;
        /**
         * Single-element output buffer reused by every getConfigAttrib call.
         */
        private int[] tempValue = new int[1];
        private static int channelBits = 4;
        private static int[] colorSpec444 = {
                EGL10.EGL_RED_SIZE, channelBits,
                EGL10.EGL_GREEN_SIZE, channelBits,
                EGL10.EGL_BLUE_SIZE, channelBits,
                EGL10.EGL_NONE
        };
        /**
         * Broad pre-filter: at least 4 bits per colour channel and ES2 renderable. The exact sizes
         * are checked afterwards in chooseMatchingConfig.
         */
        private static int[] configSpec = {
                EGL10.EGL_RED_SIZE, channelBits,
                EGL10.EGL_GREEN_SIZE, channelBits,
                EGL10.EGL_BLUE_SIZE, channelBits,
                EGL10.EGL_RENDERABLE_TYPE, 0x0004, // EGL_OPENGL_ES2_BIT
                EGL10.EGL_NONE
        };

        public EglConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
            redSize = red;
            greenSize = green;
            blueSize = blue;
            alphaSize = alpha;
            depthSize = depth;
            stencilSize = stencil;
        }

        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            int[] num_config = new int[1];
            // The first call passes no array and only counts the matches, so the second call can
            // fill an array of exactly that size.
            egl.eglChooseConfig(display, configSpec, null, 0, num_config);
            int numConfigs = num_config[0];
            if (numConfigs <= 0) {
                throw new IllegalArgumentException(
                        "No configs match configSpec");
            }
            EGLConfig[] configs = new EGLConfig[numConfigs];
            egl.eglChooseConfig(display, configSpec, configs, numConfigs, num_config);
            return chooseMatchingConfig(egl, display, configs);
        }

        // first pass requires the stencil size, second pass ignores it
        public EGLConfig chooseMatchingConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
            // Two passes: attempt 2 gives remaining 1, so the stencil size is enforced; attempt 1
            // gives remaining 0, so stencil is ignored. At attempt 0 it returns null.
            int attempt = 2;
            while (true) {
                int remaining = attempt - 1;
                if (attempt == 0)
                    return null;
                for (EGLConfig config : configs) {
                    int d = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
                    int s = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
                    // Depth and stencil are minimums, while colour and alpha must match exactly.
                    // With the defaults 5,6,5,0 / 24 / 2, an 8888 config is never accepted, and a
                    // 565 config with 24-bit depth but 0 stencil passes only on the second pass.
                    if ((d >= depthSize) && (remaining == 0 || s >= stencilSize)) {
                        int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
                        int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
                        int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
                        int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
                        if ((r == redSize) && (g == greenSize) && (b == blueSize) && (a == alphaSize))
                            return config;
                    }
                }
                attempt = remaining;
            }
        }

        private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {
            // A failed attribute query counts as 0, which fails any depth or stencil minimum above
            // 0.
            if (egl.eglGetConfigAttrib(display, config, attribute, tempValue)) {
                return tempValue[0];
            }
            return defaultValue;
        }
    }

    /**
     * The notice is posted to the UI thread before the callback runs, and it is dropped if no
     * callback is set when it runs.
     */
    protected void OnMeasureInfoChanged(final int measureMode, final double v1, final double v2){
        this.post(new Runnable() {
            @Override
            public void run() {
                if(notify != null) {
                    DrawingDefine.MeasureInfo info = new DrawingDefine.MeasureInfo();
                    info.mode = measureMode;
                    info.v1 = v1;
                    info.v2 = v2;
                    notify.onMeasureChanged(info);
                }
            }
        });
    }

    /**
     * Remaps the selected entity id through an old-to-new id map. The long id is boxed to Long for
     * the lookup, so only Long keys can match, and only a Long value replaces it.
     */
    protected void OnEntityIdChanged(HashMap entityMap){
        if(entityMap == null || entityMap.isEmpty() || result == null || result.id == 0L){
            return;
        }
        if(entityMap.containsKey(result.id)){
            if(entityMap.get(result.id) instanceof Long){
                result.id = (Long)entityMap.get(result.id);
            }
        }
    }

    public ArrayList<DrawingDefine.Layer> getLayers(){
        return dwg_get_layers(drawing_ptr);
    }

    public ArrayList<DrawingDefine.Layout> getLayouts(){
        return dwg_get_layouts(drawing_ptr);
    }

    /**
     * Runs on the GL thread; updateNow is passed through as the engine's update flag.
     */
    public void setLayerVisible(final long layerId, final boolean visible, final boolean updateNow){
        queueEvent(new Runnable() {
            @Override
            public void run() {
                dwg_set_layer_visible(drawing_ptr, layerId, visible, updateNow);
            }
        });
    }

    /**
     * Unlike the queued setters, this calls the engine directly on the caller's thread and casts
     * whatever object it returns.
     */
    public DrawingDefine.DwgPoint screenPosToDwgPos(int x, int y){
        return  (DrawingDefine.DwgPoint) dwg_screen_pos_to_dwg_pos(drawing_ptr, x, y);
    }

    public void setLayoutActive(final long layoutId){
        queueEvent(new Runnable() {
            @Override
            public void run() {
                dwg_set_active_layouts(drawing_ptr, layoutId);
            }
        });
    }

    /**
     * Queues the capture on the render thread and shows a pending dialog that the runnable
     * dismisses. res starts false, so false is returned unless the save has finished before
     * event.show() returns.
     */
    public boolean screenshot(final String filePath){
        final PendingDialog event = new PendingDialog();
        final AtomicBoolean res = new AtomicBoolean(false);
        queueEvent(new Runnable() {
            @Override
            public void run() {
                boolean ret = renderer.saveScreenshot(filePath);
                res.set(ret);
                event.dismiss();
            }
        });
        event.show();
        return res.get();
    }

    public void setMode(DrawingDefine.Mode mode){
        this.mode = mode;
        switch (mode){
            case NONE:
            case LENGTH:
            case AREA:
                // The enum ordinal is passed as the engine's measure mode, so reordering
                // DrawingDefine.Mode changes the numbers sent. This call runs on the caller's
                // thread, while the deselection is queued.
                dwg_enter_measure_mode(drawing_ptr, mode.ordinal());
                if(result != null && result.id != 0){
                    queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            if (result != null) {
                                dwg_set_entity_select_state(drawing_ptr, result.id, false);
                            }
                            result = null;
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    public DrawingDefine.Mode getMode(){
        return mode;
    }

    /**
     * The engine leaves measure mode later on the GL thread, but mode is reset to NONE at once on
     * the caller's thread.
     */
    public void exitMeasureMode(){
        queueEvent(new Runnable() {
            @Override
            public void run() {
                dwg_exit_measure_mode(drawing_ptr);
            }
        });
        mode = DrawingDefine.Mode.NONE;
    }

    public boolean isModify(){
        return dwg_is_drawing_modify(drawing_ptr);
    }

    /**
     * Same pattern as screenshot: the native save runs on the GL thread, and the result stays
     * false unless it is set before event.show() returns.
     */
    public boolean saveFile(final String newPath){
        final AtomicBoolean saveState = new AtomicBoolean(false);
        final PendingDialog event = new PendingDialog();
        queueEvent(new Runnable() {
            @Override
            public void run() {
                 boolean isOK = dwg_save(drawing_ptr, newPath);
                 saveState.set(isOK);
                 event.dismiss();
            }
        });
        event.show();
        return saveState.get();
    }

    /**
     * Inserts a pushpin at drawing coordinates on the GL thread; the three flags go to the engine
     * unchanged.
     */
    public void insertTempMarker(final double x, final double  y, final double  z, final boolean isTempE, final boolean bRecord, final boolean updateNow, final DrawingDefine.MakerPushpin marker) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                dwg_insert_marker_on_dwgPos(drawing_ptr, x, y, z, isTempE, bRecord, updateNow, marker);
            }
        });
    }

    /**
     * Caps marker labels at two digits: 5 gives "5", 99 gives "99", and 100 or more gives "99+".
     */
    public String formatMarkerText(int num){
        if (num > 99){
            return "99+";
        }

        return String.valueOf(num);
    }

    /**
     * Inserts one numbered, movable pushpin per entry in a single GL-thread pass, and selects the
     * one whose coid equals hintMarkerCoId. A null or empty list queues nothing.
     */
    public void insertCoMarkerList(final List<DwgRelevanceCoEvent.DwgCoInfo> dwgCoInfos, final String hintMarkerCoId){
        if(dwgCoInfos == null || dwgCoInfos.isEmpty()){
            return;
        }

        queueEvent(new Runnable() {
            @Override
            public void run() {
                for(int i=0;i<dwgCoInfos.size();++i){
                    DwgRelevanceCoEvent.DwgCoInfo dwgCoInfo = dwgCoInfos.get(i);
                    if(dwgCoInfo == null){
                        continue;
                    }

                    DrawingDefine.MakerPushpin marker = new DrawingDefine.MakerPushpin();
                    marker.unique = dwgCoInfo.coid;
                    // Numbers follow list positions, so a skipped null entry still uses up its
                    // number.
                    marker.text = formatMarkerText(i+1);
                    marker.type = 2;
                    marker.textRgb = new int[]{255, 255, 255};
                    marker.makerRgb = dwgCoInfo.makerColorRgb;
                    marker.enableMoved = true;
                    marker.shapeType = 0;

                    // Only the last index passes the update flag as true, so the engine is asked
                    // to update once for the whole batch.
                    long markerId = dwg_insert_marker_on_dwgPos(drawing_ptr, dwgCoInfo.xaxis, dwgCoInfo.yaxis, dwgCoInfo.zaxis,
                            true, false, i == (dwgCoInfos.size() - 1), marker);
                    if((hintMarkerCoId != null) && hintMarkerCoId.equals(dwgCoInfo.coid)){
                        dwg_set_entity_select_state(drawing_ptr, markerId, true);
                    }
                }

            }
        });
    }

    /**
     * Same batch insertion as insertCoMarkerList, but these pushpins use a fixed colour, shape
     * type 1, cannot be moved, and are matched to hintMarkerId by serialNum.
     */
    public void insertProcessMarkerList(final List<DwgRelevanceCoEvent.DwgProcessInfo> processInfoList, final String hintMarkerId){
        if(processInfoList == null || processInfoList.isEmpty()){
            return;
        }

        queueEvent(new Runnable() {
            @Override
            public void run() {
                for(int i=0;i<processInfoList.size();++i){
                    DwgRelevanceCoEvent.DwgProcessInfo processInfo = processInfoList.get(i);
                    if(processInfo == null){
                        continue;
                    }

                    DrawingDefine.MakerPushpin marker = new DrawingDefine.MakerPushpin();
                    marker.unique = processInfo.serialNum;
                    marker.text = formatMarkerText(i+1);
                    marker.type = 2;
                    marker.textRgb = new int[]{255, 255, 255};
                    marker.makerRgb = new int[]{92, 88, 249};
                    marker.enableMoved = false;
                    marker.shapeType = 1;

                    long markerId = dwg_insert_marker_on_dwgPos(drawing_ptr, processInfo.xaxis, processInfo.yaxis,
                            processInfo.zaxis, true, false, i == (processInfoList.size() - 1), marker);
                    if((hintMarkerId != null) && hintMarkerId.equals(processInfo.serialNum)){
                        dwg_set_entity_select_state(drawing_ptr, markerId, true);
                    }
                }

            }
        });
    }

    /**
     * Queues a move that centres the drawing point (x, y, z) and zooms there; pushpin taps also
     * use it.
     */
    public void panAndZoom(final double x, final double y, final double z){
        queueEvent(new Runnable() {
            @Override
            public void run() {
                dwg_pan_point_to_center_and_zoom(drawing_ptr, x, y, z);
            }
        });
    }

    /**
     * Deletes a marker by id on the GL thread. Any PITCH_MARKER mode is dropped, and the selection
     * is cleared only if it held this id.
     */
    public void delete(final long id, final boolean updateNow){
        queueEvent(new Runnable() {
            @Override
            public void run() {
                DrawingDefine.MakerText marker = new DrawingDefine.MakerText();
                marker.id = id;
                dwg_delete_marker(drawing_ptr, marker.id, updateNow);
                if(mode == DrawingDefine.Mode.PITCH_MARKER){
                    mode = DrawingDefine.Mode.NONE;
                }
                if(result != null && result.id == id){
                    result.id = 0L;
                }
            }
        });
    }

    public ArrayList<DrawingDefine.MakerPushpin> getAllMakerPushpinAttr(){
        return dwg_get_all_markerpushpinattr(drawing_ptr);
    }

    /**
     * Reads attributes straight from the engine on the caller's thread, and only when the current
     * selection is a pushpin; otherwise returns null.
     */
    public DrawingDefine.MakerPushpin getCurMakerPushpinAttr(){
        if(result != null && result.id != 0L && result.name != null && result.name.equals("EntityMakerPushpin")) {
            return (DrawingDefine.MakerPushpin)dwg_get_maker_attr(drawing_ptr, result.id);
        }
        return null;
    }

    public ArrayList<String> getMissFontNameList(){
        return dwg_get_miss_fontnamelist(drawing_ptr);
    }

    public void refresh(){
       queueEvent(new Runnable() {
           @Override
           public void run() {
               dwg_refresh(drawing_ptr, true);
           }
       });
    }

    /**
     * The selection is checked on the caller's thread and checked again on the GL thread, because
     * result may change before the queued delete runs.
     */
    public void deleteCurSelectMarker(final boolean updateNow){
        if(mode == DrawingDefine.Mode.PITCH_MARKER && result != null && result.id != 0L) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (result != null) {
                        dwg_delete_marker(drawing_ptr, result.id, updateNow);
                    }
                    if (mode == DrawingDefine.Mode.PITCH_MARKER) {
                        mode = DrawingDefine.Mode.NONE;
                    }
                    if(result != null) {
                        result.id = 0L;
                    }
                }
            });
        }
    }

    /**
     * Attribute updates are queued to the GL thread like the other marker edits; the engine's
     * boolean result is not returned.
     */
    public void setMarkerText(final long id, final DrawingDefine.MakerText makerText){
        queueEvent(new Runnable() {
            @Override
            public void run() {
                dwg_set_marker(drawing_ptr, id, makerText);
            }
        });
    }

    public void setMakerPushpin(final long id, final DrawingDefine.MakerPushpin pushpin){
        queueEvent(new Runnable() {
            @Override
            public void run() {
                dwg_set_markerpushpin(drawing_ptr, id, pushpin);
            }
        });

    }

    /**
     * Calls the engine directly on the caller's thread, as isModify does.
     */
    public void clearModifyRecord(){
        dwg_clear_modify_record(drawing_ptr);
    }

    public boolean isModelLayoutActive(){
        return dwg_is_modelspace_layout_active(drawing_ptr);
    }

    /**
     * Plain Euclidean distance in pixels; the squares are computed in int before the square root.
     */
    private double distance(int curX, int curY, int preX, int preY){
        double dis = Math.sqrt((curX - preX) * (curX - preX) + (curY - preY) * (curY - preY));
        return dis;
    }

    /**
     * Distance between the first two pointers, so the event must hold at least two.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Every native method takes the handle from dwg_create as its first argument.
     */
    protected static native long dwg_create();
    protected static native boolean dwg_set_initArg(long ptr, Object argInfo);
    protected static native boolean dwg_load(long ptr, Object argInfo, Object listener);
    protected static native void dwg_release(long ptr);

    protected static native void dwg_adjust_view_size(long ptr, int width, int height);
    protected static native boolean dwg_refresh(long ptr, boolean isDiff);
    protected static native void dwg_pan_view(long ptr, int x, int y, int centerx, int centery);
    protected static native void dwg_zoom_view(long ptr, double value);
    protected static native void dwg_pan_point_to_center_and_zoom(long ptr, double x, double y, double z);
    protected static native boolean dwg_save(long ptr, String path);

    protected static native Object dwg_screen_pos_to_dwg_pos(long ptr, int screenx, int screeny);
    protected static native Object dwg_hint(long ptr, int x, int y);
    protected static native void dwg_set_measure_point(long ptr, int x, int y);

    protected static native void dwg_enter_measure_mode(long ptr, int mode);
    protected static native void dwg_exit_measure_mode(long ptr);
    protected static native int dwg_get_current_measure_mode(long ptr);

    protected static native void dwg_set_active_layouts(long ptr, long layoutid);
    protected static native long dwg_get_active_layoutid(long ptr);
    protected static native void dwg_set_layer_visible(long ptr, long lid, boolean visible, boolean bUpdate);
    protected static native ArrayList dwg_get_layouts(long ptr);
    protected static native ArrayList dwg_get_layers(long ptr);

    protected static native void dwg_set_entity_select_state(long ptr, long entityid, boolean isSel);

    protected static native long dwg_insert_marker(long ptr, int screenx, int screeny, Object marker);
    protected static native boolean dwg_set_marker(long ptr, long makerId, Object markerAttrInfo);
    protected static native Object dwg_get_maker_attr(long ptr, long markerId);
    protected static native void dwg_delete_marker(long ptr, long markerId, boolean isUpdate);
    protected static native long dwg_insert_marker_on_dwgPos(long ptr, double x, double y, double z, boolean isTempE, boolean bRecord, boolean bUpdate, Object marker);
    protected static native ArrayList dwg_get_all_markerpushpinattr(long ptr);
    protected static native boolean dwg_set_markerpushpin(long ptr, long markerId, Object markerPushpinAttr);
    protected static native boolean dwg_set_marker_positon(long ptr, long markerId, int x, int y, int preX, int preY);

    protected static native ArrayList dwg_get_miss_fontnamelist(long ptr);
    protected static native boolean dwg_is_drawing_modify(long ptr);
    protected static native boolean dwg_is_modelspace_layout_active(long ptr);
    protected static native void dwg_clear_modify_record(long ptr);
    protected static native int dwg_get_error(long ptr);
}
