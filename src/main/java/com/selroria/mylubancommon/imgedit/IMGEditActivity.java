/*
 * Shows a picture decoded from a file path, lets the user rotate it in 90-degree steps, and writes
 * the rotated image as a JPEG to a given path. onCreate builds the screen in code. The rotate and
 * save actions share the current bitmap, which each rotation replaces.
 */
package com.selroria.mylubancommon.imgedit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Photo editor: shows the image from "IMAGE_URI" (a file uri), lets the user turn it, and on
 * 完成 writes the result as JPEG to "IMAGE_SAVE_PATH" and returns RESULT_OK; 取消 returns
 * RESULT_CANCELED.
 */
public class IMGEditActivity extends Activity {

    private Bitmap bitmap;
    private ImageView imageView;
    private String savePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getParcelableExtra("IMAGE_URI");
        savePath = getIntent().getStringExtra("IMAGE_SAVE_PATH");
        // Only the uri's path is used, so the image must be a readable local file; otherwise
        // decodeFile returns null and the screen closes below.
        if (uri != null && uri.getPath() != null) {
            bitmap = BitmapFactory.decodeFile(uri.getPath());
        }
        if (bitmap == null || savePath == null) {
            Toast.makeText(this, "图片无法编辑", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        imageView = new ImageView(this);
        imageView.setImageBitmap(bitmap);
        // Height 0 with weight 1 lets the image take all the space the button bar leaves.
        root.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER);
        bar.addView(button("取消", () -> {
            setResult(RESULT_CANCELED);
            finish();
        }));
        bar.addView(button("旋转", this::rotate));
        bar.addView(button("完成", this::save));
        root.addView(bar);
        setContentView(root);
    }

    private Button button(String text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        return button;
    }

    private void rotate() {
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        // Each call turns the image a further 90 degrees clockwise and swaps its sides; for
        // example, a 400x300 bitmap becomes 300x400, and four calls restore the orientation.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        imageView.setImageBitmap(bitmap);
    }

    private void save() {
        File file = new File(savePath);
        // getParentFile is null when savePath has no directory part; if the folder cannot be made,
        // opening the stream throws and the catch shows the failure toast.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // FileOutputStream replaces any existing file, and try-with-resources closes it on every
        // path.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
                Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // This is reached only after the JPEG was written at quality 90; on failure the activity
        // stays open so the user can retry.
        setResult(RESULT_OK);
        finish();
    }
}
