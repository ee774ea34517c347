// Stand-in for the image-picker library CommonAction.chooseImage opens (not in the tree, not served):
// lists the album's pictures (the phone's Pictures and DCIM folders) as rows to tick, up to
// EXTRA_MAX, and answers RESULT_OK with "select_result", the ticked paths; back cancels. No camera
// row: the phone has no camera.
package com.zalrafen.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds its screen in code: a title, one check box per image file found by walking the public
 * Pictures and DCIM folders, and a done button that answers RESULT_OK with the ticked paths under
 * EXTRA_RESULT. Preselected paths that are found start ticked and count toward the maximum. A tick
 * past the maximum is undone with a toast.
 */
public class ImagePickerActivity extends Activity {
    public static final String EXTRA_MAX = "max_select_count";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECTED = "default_list";
    public static final String EXTRA_RESULT = "select_result";

    private final ArrayList<String> picked = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int max = Math.max(1, getIntent().getIntExtra(EXTRA_MAX, 9));
        ArrayList<String> selected = getIntent().getStringArrayListExtra(EXTRA_SELECTED);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("选择图片（最多" + max + "张）");
        list.addView(title);
        List<File> images = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), images);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), images);
        if (images.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("相册里没有图片");
            list.addView(empty);
        }
        for (File image : images) {
            CheckBox row = new CheckBox(this);
            row.setText(image.getName());
            String path = image.getAbsolutePath();
            row.setChecked(selected != null && selected.contains(path) && picked.add(path));
            row.setOnClickListener(v -> {
                if (!row.isChecked()) {
                    picked.remove(path);
                } else if (picked.size() >= max) {
                    row.setChecked(false);
                    Toast.makeText(this, "最多选择" + max + "张", Toast.LENGTH_SHORT).show();
                } else {
                    picked.add(path);
                }
            });
            list.addView(row);
        }
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, picked));
            finish();
        });
        list.addView(done);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }

    private static void collect(File dir, List<File> into) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String name = f.getName().toLowerCase();
            if (f.isDirectory()) {
                collect(f, into);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".gif")
                    || name.endsWith(".webp")) {
                into.add(f);
            }
        }
    }
}
