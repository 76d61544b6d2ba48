/*
 * Collects a handwritten signature and uploads it, returning the server's picture id to the
 * caller. A TopBar and text buttons drive a SignaturePad, with a hint label that doubles as the
 * "nothing drawn yet" flag. On confirm, the pad's bitmap is written as a JPEG to a gallery file
 * named by a random UUID. An AddSignatureJob is then started with that file. Its result comes back
 * on the event bus in onEventMainThread, which deletes the local file and finishes with result
 * code 100. A nested FileOutputStream can also write the image through a random byte-substitution
 * table, but the upload path writes plain JPEG.
 */
package com.selroria.bimview4phone.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.AddSignatureEvent;
import com.selroria.bimview4phone.jobs.AddSignatureJob;
import com.selroria.bimview4phone.ui.view.SignaturePad;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mylubancommon.imgedit.view.IMGColorGroup;
import com.selroria.mylubancommon.imgedit.view.IMGColorRadio;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

import app.util.ProjDocUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;
import java.util.UUID;

public class SignatureActivity extends MyLubanBaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Colour that cropBlank treats as empty paper; pixels equal to it are skipped when looking for
     * ink.
     */
    private int backgroundColor = 0;
    /**
     * Fixed once per activity instance, so every save from this screen overwrites the same file
     * and the uploaded name matches the local one.
     */
    private String fileName = UUID.randomUUID().toString() + ".jpg";
    private String filePath = ProjDocUtils.getGalleryPath() + File.separator + fileName;

    /**
     * Request code 1 is the one the caller sees in onActivityResult; on a successful upload the
     * result code is 100.
     */
    public static void start(Activity resultCaller) {
        Intent intent = new Intent(resultCaller, SignatureActivity.class);
        resultCaller.startActivityForResult(intent, 1);
    }

    @Override
    protected void setContentView() {
        super.setContentView();
        setContentView(R.layout.activity_signature);
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        // Needed so onEventMainThread receives the AddSignatureEvent response posted by the upload
        // job.
        return true;
    }

    private TopBar topBar;
    private SignaturePad signaturePad;
    private IMGColorGroup colorGroup;
    private TextView rewriteView;
    private TextView cancelView;
    private TextView applyView;
    private TextView hintView;
    private IMGColorRadio blackRadio;
    private IMGColorRadio redRadio;
    private IMGColorRadio blueRadio;

    @Override
    protected void initView() {
        super.initView();
        topBar = (TopBar) findViewById(R.id.topbar_signature);
        topBar.setBarConfig(R.drawable.topbar_back_selector, View.NO_ID, View.NO_ID, "手写签名", R.drawable.topbar_bg2);
        signaturePad = (SignaturePad) findViewById(R.id.signature_pad);
        colorGroup = (IMGColorGroup) findViewById(R.id.cg_colors);
        rewriteView = (TextView) findViewById(R.id.tv_rewrite);
        cancelView = (TextView) findViewById(R.id.tv_cancle);
        applyView = (TextView) findViewById(R.id.tv_apply);
        hintView = (TextView) findViewById(R.id.tv_signature_hint);

        blackRadio = (IMGColorRadio) findViewById(R.id.signature_cr_black);
        redRadio = (IMGColorRadio) findViewById(R.id.signature_cr_red);
        blueRadio = (IMGColorRadio) findViewById(R.id.signature_cr_blue);
        // Black is the initial choice, so it starts with the highlight stroke that
        // onCheckedChanged later moves between radios.
        blackRadio.setStrokeColor(ContextCompat.getColor(this, R.color.common_main_txt_select_color));
        initListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Emptying the bundle after the superclass fills it means nothing, including view state,
        // is kept if the activity is recreated.
        outState.clear();
    }

    private void initListener() {
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });
        colorGroup.setOnCheckedChangeListener(this);

        rewriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signaturePad.clear();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hint is shown exactly while the pad is empty (onClear shows it, onSigned
                // hides it), so its visibility is the "no signature" check.
                if (hintView.getVisibility() == View.VISIBLE) {
                    Toast.makeText(SignatureActivity.this, "请添加一个签名", Toast.LENGTH_SHORT).show();
                    return;
                }
                showConfirmDialog();
            }
        });

        // The hint sits over the pad, so touches on it are forwarded to the pad. Returning false
        // leaves the event unconsumed, letting the first stroke start on the hint itself.
        hintView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                signaturePad.onTouchEvent(event);
                return false;
            }
        });

        signaturePad.setOnSignedListener(new SignaturePad.SignedListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSigned() {
                if (hintView.getVisibility() == View.VISIBLE) {
                    hintView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onClear() {
                hintView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Runs only after the user confirms the dialog. The file is written synchronously on the UI
     * thread, then the upload job runs behind a busy indicator whose cancel callback does nothing.
     */
    private void submitSignature(){
        try {
            // saveToFile returns true whenever it does not throw, so in practice a failed write is
            // reported only through the IOException branch.
            if (saveToFile(filePath)) {
                AddSignatureEvent.LocalRequestArg arg = new AddSignatureEvent.LocalRequestArg();
                arg.path = filePath;
                arg.fileName = fileName;
                startJobWithBusyIndicator(new AddSignatureJob(arg), "正在上传签名", new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
            showToast("签名保存失败");
        }
    }

    /**
     * Called on the main thread for every AddSignatureEvent response. It always dismisses the busy
     * indicator first so a failure does not leave it spinning.
     */
    public void onEventMainThread(AddSignatureEvent.LocalResponseResult result) {
        dismissBusyIndicator();
        if (result.isSucc) {
            // The local copy is removed only after a successful upload; on failure it stays at
            // filePath and is replaced by the next save.
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            Intent intent = new Intent();
            intent.putExtra("picture_uuid", result.uuid);
            setResult(100, intent);
            finish();
        } else if (!result.isExceptionHandled) {
            showToast(result.getErrMsg());
        }
    }

    public boolean saveToFile(String path) throws IOException {
        return saveBitmap(path, false, 0,false);
    }

    /**
     * The bitmap is cropped when clear is true, and withEncrypt adds ".sign" to the path and
     * routes bytes through SubstitutionOutputStream. The JPEG is encoded into memory at quality
     * 100 before any file is touched.
     */
    public boolean saveBitmap(String path, boolean clear, int blank, boolean withEncrypt) throws IOException {
        Bitmap bitmap = signaturePad.getSignatureBitmap();
        if (clear) {
            bitmap = cropBlank(bitmap, blank);
        }
        if (withEncrypt) {
            path = path + ".sign";
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] buffer = bos.toByteArray();
        if (buffer != null) {
            File file = new File(path);
            // An existing file at the path is deleted before the new stream opens, so the result
            // never mixes old and new bytes.
            if (file.exists()) {
                file.delete();
            }
            OutputStream outStream;
            if (withEncrypt) {
                outStream = new SubstitutionOutputStream(file);
            } else {
                outStream = new FileOutputStream(file);
            }
            try {
                outStream.write(buffer, 0, buffer.length);
            } finally {
                outStream.close();
            }
        }
        return true;
    }

    // Crops the bitmap to the area that differs from the background, keeping a margin of blank pixels.
    private Bitmap cropBlank(Bitmap bitmap, int blank) {

        // Four scans find the ink box: top and bottom rows, then left and right columns limited to
        // the rows found. For example, W=100, H=50, ink in x 20..60 and y 10..30, blank=5 gives a
        // crop from (15,5) of size 51×31.
        int H = bitmap.getHeight();
        int W = bitmap.getWidth();
        boolean found = false;
        int firstBlackY = 0;
        int lastBlackY = H;
        int firstBlackX = 0;
        int lastBlackX = W;

        // One row buffer is reused for both vertical scans, reading a single row per getPixels
        // call.
        int[] pixels = new int[W];

        for (int y = 0; y < H; y++) {
            bitmap.getPixels(pixels, 0, W, 0, y, W, 1);
            for (int pixel : pixels) {
                if (pixel != backgroundColor) {
                    firstBlackY = y;
                    found = true;
                    break;
                }
            }
            if (found) break;
        }

        found = false;
        for (int y = H - 1; y >= 0; y--) {
            bitmap.getPixels(pixels, 0, W, 0, y, W, 1);
            for (int pixel : pixels) {
                if (pixel != backgroundColor) {
                    lastBlackY = y;
                    found = true;
                    break;
                }
            }
            if (found) break;
        }

        // Resized to the found row span so each column read covers only the rows between the first
        // and last ink rows.
        pixels = new int[lastBlackY - firstBlackY];

        found = false;
        for (int x = 0; x < W; x++) {
            bitmap.getPixels(pixels, 0, 1, x, firstBlackY, 1, lastBlackY - firstBlackY);
            for (int pixel : pixels) {
                if (pixel != backgroundColor) {
                    firstBlackX = x;
                    found = true;
                    break;
                }
            }
            if (found) break;
        }

        found = false;
        for (int x = W - 1; x > 0; x--) {
            bitmap.getPixels(pixels, 0, 1, x, firstBlackY, 1, lastBlackY - firstBlackY);
            for (int pixel : pixels) {
                if (pixel != backgroundColor) {
                    lastBlackX = x;
                    found = true;
                    break;
                }
            }
            if (found) break;
        }

        // A negative margin is treated as zero so the box never shrinks inside the ink.
        if (blank < 0) {
            blank = 0;
        }

        // Each edge is pushed out by blank and then clamped to the bitmap, so the crop rectangle
        // stays within 0..W-1 and 0..H-1; the +1 turns inclusive last indices into sizes.
        int newFirstX = firstBlackX - blank > 0 ? firstBlackX - blank : 0;
        int newLastX = lastBlackX + blank > W - 1 ? W - 1 : lastBlackX + blank;
        int newFirstY = firstBlackY - blank > 0 ? firstBlackY - blank : 0;
        int newLastY = lastBlackY + blank > H - 1 ? H - 1 : lastBlackY + blank;

        return Bitmap.createBitmap(bitmap, newFirstX, newFirstY, newLastX - newFirstX + 1, newLastY - newFirstY + 1);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The pen takes whatever colour the group reports as checked. The stroke updates below
        // only move the visible highlight to the chosen radio.
        signaturePad.setPenColor(colorGroup.getCheckColor());
        if (checkedId == R.id.signature_cr_black) {
            blackRadio.setStrokeColor(ContextCompat.getColor(this, R.color.common_main_txt_select_color));
            redRadio.setStrokeColor(ContextCompat.getColor(this, android.R.color.transparent));
            blueRadio.setStrokeColor(ContextCompat.getColor(this, android.R.color.transparent));
        } else if (checkedId == R.id.signature_cr_red) {
            blackRadio.setStrokeColor(ContextCompat.getColor(this, android.R.color.transparent));
            redRadio.setStrokeColor(ContextCompat.getColor(this, R.color.common_main_txt_select_color));
            blueRadio.setStrokeColor(ContextCompat.getColor(this, android.R.color.transparent));
        } else if (checkedId == R.id.signature_cr_blue) {
            blackRadio.setStrokeColor(ContextCompat.getColor(this, android.R.color.transparent));
            redRadio.setStrokeColor(ContextCompat.getColor(this, android.R.color.transparent));
            blueRadio.setStrokeColor(ContextCompat.getColor(this, R.color.common_main_txt_select_color));
        }
        // Requests a redraw so the changed stroke colours appear; postInvalidate also works off
        // the UI thread.
        colorGroup.postInvalidate();
    }

    /**
     * Writes a header followed by data in which each byte is replaced through a table built per
     * stream. Reading it back needs the stored table, whose position in the output holds each
     * input byte value.
     */
    public static class SubstitutionOutputStream extends FileOutputStream {

        byte[] substitutionTable = new byte[256];

        public SubstitutionOutputStream(File file) throws IOException {
            super(file);

            // Starting from the identity table and only swapping entries keeps it a permutation of
            // 0..255, so every byte value maps to a distinct one.
            for (int i = 0; i < 256; i++) {
                substitutionTable[i] = (byte) i;
            }

            // An unseeded Random gives a different table per file, which is why the table itself
            // is written into the header.
            Random random = new Random();
            for (int i = 0; i < substitutionTable.length; i++) {
                int index = random.nextInt(256);
                byte tmp = substitutionTable[i];
                substitutionTable[i] = substitutionTable[index];
                substitutionTable[index] = tmp;
            }

            // Write file signature and substitution table header
            byte fileSignature[] = new byte[]{0x1a, 0x2a};
            // Header writes go through super.write so they bypass the substitution in the
            // overridden write.
            super.write(fileSignature, 0, fileSignature.length);
            super.write(substitutionTable, 0, substitutionTable.length);
        }

        @Override
        public void write(byte[] buf, int off, int len) throws IOException {
            for (int i = off; i < off + len; i++) {
                // The caller's array is rewritten in place. Masking with 0xff turns a signed byte
                // such as -1 into index 255 before the table lookup.
                buf[i] = substitutionTable[buf[i] & 0xff];
            }
            super.write(buf, off, len);
        }
    }

    private void showConfirmDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        // The HTML is parsed so the warning that the signature cannot be changed later shows in
        // red.
        String message = "签名添加完成后<font color='#eb2c2c'>不可修改</font>，如需调整请联系 后台管理员 至后台处理";
        Spanned span = Html.fromHtml(message);
        builder.setTitle("重要提示");
        builder.setMessage(span);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                submitSignature();
            }
        });
        // A null listener just dismisses the dialog; nothing is saved or uploaded unless the
        // positive button is pressed.
        builder.setNegativeButton("取消", null);
        android.app.AlertDialog mSignatureAlertDialog = builder.create();
        mSignatureAlertDialog.show();
    }
}
