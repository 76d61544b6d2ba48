/*
 * Shows a pager of photos where the user ticks photos into a selection, edits the current photo in
 * an image editor, and confirms or backs out. Selection state lives in three places that must
 * change together: the selectedPhotos map and selectedPaths list here, and the shared
 * PhotoSelectCache selected list, which also backs the horizontal thumbnail strip. initView calls
 * initData first to read the intent counts and copy the cache into local state, then wires the
 * checkbox, the strip and the edit button. An edit returns through onActivityResult, which puts
 * the edited file at the same pager and selection positions.
 */
package com.selroria.mylubancommon.ui.activity;

import org.aspectj.runtime.reflect.Factory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.permission.ChatConstants;
import app.photoselect.PhotoSelectCache;
import app.storage.StorageHelper;
import app.util.ProjDocUtils;
import app.util2.DensityUtils;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.selroria.lbcommon.ui.previewphoto.PhotoInfo;
import com.selroria.lbcommon.ui.previewphoto.PreviewPhotoCommonActivity;
import com.selroria.mylubancommon.R;
import com.selroria.mylubancommon.imgedit.IMGEditActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import core.AppContext;
import app.userlog.UserLogManager;
import adapter.SelectedPhotoAdapter;

public class PreviewPhotoEditActivity extends PreviewPhotoCommonActivity{

    //AspectJ织入的collectAddLog连接点
    private static org.aspectj.lang.JoinPoint.StaticPart collectAddLogStaticPart;

    //顶部遮住
    private View topCoverView;
    //完成按钮
    private TextView confirmTv;
    //已选择图片列表
    private RecyclerView selectedPhotoRecycler;
    /**
     * Horizontal manager for the thumbnail strip, kept so that selection changes can scroll the
     * matching thumbnail into view.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Strip adapter whose data is the PhotoSelectCache selected list, so the cache must be updated
     * before each notify call on it.
     */
    private SelectedPhotoAdapter photoAdapter;
    //已选择图片列表与编辑栏的分隔线
    private View dividerView;
    //编辑图片
    private TextView editPhotoTv;
    /**
     * Ticks or unticks the photo at the current pager position; its listener adds it to or removes
     * it from all three selection stores.
     */
    private CheckBox selectedCheckBox;
    /**
     * Bottom edit bar; onWindowFocusChanged pads it so it sits above the navigation bar.
     */
    private LinearLayout editPhotoLayout;
    //是否是相册入口
    private boolean isAlbum;
    //已选择的数量
    private int selectedCount;
    //可选择的总数量
    private int allCount;
    //编辑后图片的保存路径
    private String editImagePath;
    //已选择的路径列表
    private List<String> selectedPaths = new ArrayList<>();
    //初始已选择的图片路径
    private List<String> initialPaths = new ArrayList<>();
    //ViewPager的position
    private SparseArray<String> indexToPath = new SparseArray<>();
    //已选择的图片
    private Map<String, PhotoInfo> selectedPhotos = new LinkedHashMap<>();

    static {
        // Runs once when the class loads, so collectAddLogStaticPart is set before any
        // collectAddLog call.
        ajc$preClinit();
    }

    /**
     * Describes collectAddLog(String, String) as a method-execution join point so that
     * UserLogManager receives a typed signature with each log call.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("PreviewPhotoEditActivity.java", PreviewPhotoEditActivity.class);
        collectAddLogStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "collectAddLog", "com.selroria.mylubancommon.ui.activity.PreviewPhotoEditActivity",
                        "java.lang.String:java.lang.String", "functionGroup:function", "", "void"), 370);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A translucent navigation bar lets content draw behind it, which is why
        // onWindowFocusChanged adds bottom padding to the edit bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明导航栏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        final boolean exist = DensityUtils.hasNavigationBar(PreviewPhotoEditActivity.this);
        // Posted so that it runs after layout; on every focus change the padding is reset to the
        // navigation bar height on Lollipop and later when a bar exists, and to 0 otherwise.
        editPhotoLayout.post(new Runnable() {
            @Override
            public void run() {
                editPhotoLayout.setPadding(0, 0, 0, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && exist ? DensityUtils.getNavigationBarHeight(PreviewPhotoEditActivity.this) : 0);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview_photo_edit;
    }

    @SuppressLint("CutPasteId")
    @Override
    protected void bindView() {
        super.bindView();
        topCoverView = getViewById(R.id.view_top_cover);
        confirmTv = (TextView) getViewById(R.id.tv_confirm);
        selectedPhotoRecycler = (RecyclerView) getViewById(R.id.rv_selected_photo);
        dividerView = getViewById(R.id.v_divider_photo);
        editPhotoTv = (TextView) getViewById(R.id.tv_edit_photo);
        selectedCheckBox = (CheckBox) getViewById(R.id.cb_selected_photo);
        editPhotoLayout = (LinearLayout) getViewById(R.id.llyt_edit_photo);
    }

    @SuppressLint("ObsoleteSdkInt")
    @Override
    protected void initView() {
        super.initView();

        // Must run before updateConfirmText and before the strip and checkbox setup below, because
        // these read allCount, selectedCount and selectedPaths.
        initData();
        updateConfirmText();

        // Posted so the layout params already exist. Example: with a 63 px status bar and 44 dp at
        // density 3 (132 px), the confirm button gets a 63 px top margin and the cover is 195 px
        // tall; before Lollipop it is just 132 px.
        confirmTv.post(new Runnable() {
            @Override
            public void run() {
                int statusBatHeight = DensityUtils.getStatusBarHeight(PreviewPhotoEditActivity.this);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) confirmTv.getLayoutParams();
                lp.topMargin = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? statusBatHeight : 0;
                confirmTv.setLayoutParams(lp);
                lp = (RelativeLayout.LayoutParams) topCoverView.getLayoutParams();
                lp.height = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?  statusBatHeight + DensityUtils.dp2px(PreviewPhotoEditActivity.this,44.0f) : DensityUtils.dp2px(PreviewPhotoEditActivity.this,44.0f);
                topCoverView.setLayoutParams(lp);
            }
        });

        //选择确定
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets RESULT_OK without extras; the chosen photos are already held in
                // PhotoSelectCache.
                setResult(RESULT_OK);
                finish();
            }
        });

        selectedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                PhotoInfo photoInfo = photos.get(currentPosition);

                if (isChecked) {
                    if (!selectedPhotos.containsKey(photoInfo.path)) {
                        // When the limit is reached, unticking re-enters this listener with false;
                        // that branch does nothing because the path was never added. With
                        // all_count missing, allCount is 0 and every tick is refused.
                        if (selectedCount >= allCount) {
                            selectedCheckBox.setChecked(false);
                            showToast("最多只能选择" + allCount + "份附件");
                            return;
                        }
                        selectedPhotos.put(photoInfo.path, photoInfo);
                        selectedPaths.add(photoInfo.path);

                        PhotoSelectCache.getInstance().addSelected(photoInfo);

                        // The path was just appended, so this is the last slot: with 3 photos
                        // already selected the index is 3, and the strip inserts, highlights and
                        // scrolls to it.
                        int index = selectedPaths.indexOf(photoInfo.path);
                        photoAdapter.notifyItemInserted(index);
                        photoAdapter.selectPosition(index);
                        layoutManager.scrollToPosition(index);
                        selectedCount ++;
                    }
                } else {
                    if (selectedPhotos.containsKey(photoInfo.path)) {
                        selectedPhotos.remove(photoInfo.path);
                        PhotoSelectCache.getInstance().removeSelectedByPath(photoInfo.path);
                        // The index is read before the path leaves selectedPaths, and the cache
                        // entry is already gone, so the adapter sees the shrunk list.
                        photoAdapter.notifyItemRemoved(selectedPaths.indexOf(photoInfo.path));
                        selectedPaths.remove(photoInfo.path);
                        selectedCount --;
                    }
                }
                updateSelectedVisibility();
                updateConfirmText();
            }
        });

        layoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        selectedPhotoRecycler.setLayoutManager(layoutManager);
        // The initial highlight is the current photo's slot in selectedPaths, or -1 when that
        // photo is not selected.
        photoAdapter = new SelectedPhotoAdapter(R.layout.selected_photo_recycler_item, PhotoSelectCache.getInstance().getSelectedList(), selectedPaths.indexOf(photos.get(currentPosition).path));
        selectedPhotoRecycler.setAdapter(photoAdapter);
        layoutManager.scrollToPosition(selectedPaths.indexOf(photos.get(currentPosition).path));

        updateSelectedVisibility();

        // Must come after photoAdapter is created, because a change of checked state fires the
        // listener, which uses the adapter. When the current photo is already selected, the add
        // branch finds the path present and only refreshes the views.
        selectedCheckBox.setChecked(selectedPhotos.containsKey(photos.get(currentPosition).path));

        photoAdapter.setOnItemClickListener(new listener.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                PhotoInfo photoInfo = (PhotoInfo) baseQuickAdapter.getItem(position);
                // indexToPath has keys 0 to n-1 in order, so the index of the matching value
                // equals the pager position; it is kept current after edits so that edited
                // thumbnails still resolve.
                viewPager.setCurrentItem(indexToPath.indexOfValue(photoInfo.path),false);
            }
        });

        editPhotoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap makes a new UUID-named jpg path in the gallery directory;
                // onActivityResult reads this field to find the edited file.
                editImagePath = ProjDocUtils.getGalleryPath() + File.separator + UUID.randomUUID().toString()+".jpg";
                PhotoInfo photoInfo = photos.get(currentPosition);
                String path = photoInfo.path;
                // A type 1 entry holds a name rather than a file path, so it is resolved to that
                // name plus ".0" inside the image cache directory; if that file is missing the
                // editor is not opened.
                if (photoInfo.type == 1) {
                    path = StorageHelper.getImageCachePath() + File.separator + photoInfo.path + ".0";
                    File file = new File(path);
                    if (!file.exists()) {
                        showToast("文件不存在");
                        return;
                    }
                }
                Intent intent = new Intent(PreviewPhotoEditActivity.this, IMGEditActivity.class);
                intent.putExtra("IMAGE_URI", Uri.fromFile(new File(path)));
                intent.putExtra("IMAGE_SAVE_PATH",editImagePath);
                // Request code 1 is the one that onActivityResult checks.
                startActivityForResult(intent, 1);
                logEditFunction();
            }
        });

        // This reduces to: hide the edit button when the selection is full and the current photo
        // is not in it. Example: with allCount 9 and 9 selected, an unselected photo hides the
        // button and a selected one shows it.
        editPhotoTv.setVisibility(selectedPaths.size() >= allCount && (selectedPaths.size() < allCount || !selectedPaths.contains(photos.get(currentPosition).path)) ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected void back() {
        // Only a non-album entry with changed selections asks for confirmation; choosing "是" calls
        // the base back directly, without the RESULT_CANCELED that the other path sets.
        if (!isAlbum && hasUnsavedChanges()) {
            new AlertDialog.Builder(this).setTitle("提示").setMessage("是否放弃当前编辑内容？").setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PreviewPhotoEditActivity.super.back();
                }
            }).setNegativeButton("否", null).show().setCanceledOnTouchOutside(true);
        } else {
            setResult(RESULT_CANCELED);
            super.back();
        }
    }

    @Override
    protected void onPhotoSelected(final int position) {
        super.onPhotoSelected(position);
        PhotoInfo photoInfo = photos.get(position);
        // Checked state now matches membership, so if this fires the listener, its add and remove
        // branches find nothing to do and it only refreshes the views.
        selectedCheckBox.setChecked(selectedPhotos.containsKey(photoInfo.path));
        // -1 when this photo is not in the selection.
        photoAdapter.selectPosition(selectedPaths.indexOf(photoInfo.path));
        layoutManager.scrollToPosition(selectedPaths.indexOf(photoInfo.path));
        editPhotoTv.setVisibility(selectedPaths.size() >= allCount && (selectedPaths.size() < allCount || !selectedPaths.contains(photoInfo.path)) ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            switch (resultCode) {
                case RESULT_OK:
                    // The edited file replaces the current photo as a new type 2 entry that keeps
                    // the original display name.
                    String oldPath = photos.get(currentPosition).path;
                    String fileName = photos.get(currentPosition).name;
                    PhotoInfo info = new PhotoInfo();
                    info.path = editImagePath;
                    info.type = 2;
                    info.name = fileName;
                    photos.remove(currentPosition);
                    photos.add(currentPosition, info);
                    adapter.notifyDataSetChanged();
                    // A selected original is swapped for the edited info at the same index in the
                    // cache, selectedPaths and selectedPhotos, so the order and count are
                    // unchanged.
                    int index = selectedPaths.indexOf(oldPath);
                    if (index != -1) {
                        PhotoSelectCache.getInstance().removeSelectedByPath(oldPath);
                        PhotoSelectCache.getInstance().insertSelected(index, info);
                        photoAdapter.notifyItemChanged(index);
                        selectedPaths.remove(index);
                        selectedPaths.add(index, editImagePath);
                        selectedPhotos.remove(oldPath);
                        selectedPhotos.put(editImagePath, info);
                    } else {
                        // Ticking fires the checkbox listener, which now finds the edited info at
                        // currentPosition and adds it, subject to the allCount limit, which also
                        // raises selectedCount.
                        selectedCheckBox.setChecked(true);
                    }
                    // Keeps pager lookups from strip clicks working for the new path.
                    indexToPath.put(currentPosition, editImagePath);
            }
        }
    }

    private void initData() {
        // Defaults: 0 selected, 0 allowed, album entry true.
        selectedCount = getIntent().getIntExtra("selected_count", 0);
        allCount = getIntent().getIntExtra("all_count", 0);
        isAlbum = getIntent().getBooleanExtra(PreviewPhotoEditActivity.class.getSimpleName() + ".isAlbum",true);

        for (int i = 0; i < photos.size(); i ++) {
            indexToPath.put(i, photos.get(i).path);
        }

        // Copies the cache selection in order; initialPaths is the snapshot that hasUnsavedChanges
        // compares against.
        if (PhotoSelectCache.getInstance().getSelectedList() != null) {
            for (int i = 0; i < PhotoSelectCache.getInstance().getSelectedList().size(); i ++) {
                PhotoInfo photoInfo = PhotoSelectCache.getInstance().getSelectedList().get(i);
                selectedPhotos.put(photoInfo.path, photoInfo);
                selectedPaths.add(photoInfo.path);
                initialPaths.add(photoInfo.path);
            }
        }
    }

    /**
     * Follows the cache list rather than selectedPaths, since the cache list is what the strip
     * displays.
     */
    private void updateSelectedVisibility() {
        if (PhotoSelectCache.getInstance().getSelectedList().isEmpty()) {
            selectedPhotoRecycler.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        } else {
            selectedPhotoRecycler.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        }
    }

    private void updateConfirmText() {
        // In album mode it shows the count, for example "完成(2/9)"; otherwise it is just "完成".
        confirmTv.setText(!isAlbum ? "完成" : "完成(" + selectedCount + "/" + allCount + ")");
    }

    /**
     * Reports a change when the cache's photo list and selected list differ in size, or when any
     * selected path is not in the snapshot. An edit replaces a path with a new file, so it always
     * counts. Example: 3 photos, 3 selected, all original, returns false.
     */
    private boolean hasUnsavedChanges() {
        if (PhotoSelectCache.getInstance().getPhotoList().size() != PhotoSelectCache.getInstance().getSelectedList().size()) {
            return true;
        }
        for (PhotoInfo photoInfo : PhotoSelectCache.getInstance().getSelectedList()) {
            if (!initialPaths.contains(photoInfo.path)) {
                return true;
            }
        }
        return false;
    }

    protected void logEditFunction() {
        // Scans the open activities in list order and logs once for the first whose class name
        // contains one of the four screen names; with no match nothing is logged.
        for (Activity activity : AppContext.getInstance().getActivities()) {
            final String className = activity.getLocalClassName();
            if (!TextUtils.isEmpty(className)) {
                if (className.contains("CreateCooperationActivity")) {
                    collectAddLog(ChatConstants.buildFunction(ChatConstants.FunctionGroup.DEPT.getValue(), ChatConstants.ChatType.CO.getValue()), ChatConstants.ApproveAction.PHOTO_EDIT_CO.getValue());
                    return;
                }
                if (className.contains("CreateTopicActivity")) {
                    collectAddLog(ChatConstants.buildFunction(ChatConstants.FunctionGroup.DEPT.getValue(), ChatConstants.ChatType.BBS.getValue()), ChatConstants.ApproveAction.PHOTO_EDIT_TOPIC.getValue());
                    return;
                }
                if (className.contains("AddPatrolActivity")) {
                    collectAddLog(ChatConstants.buildFunction(ChatConstants.FunctionGroup.PROJ.getValue(), ChatConstants.ChatType.PATROL.getValue()), ChatConstants.ApproveAction.PHOTO_EDIT_PATROL.getValue());
                    return;
                }
                if (className.contains("UpLoadDocActivity")) {
                    collectAddLog(ChatConstants.buildFunction(ChatConstants.FunctionGroup.PROJ.getValue(), ChatConstants.ChatType.DOC.getValue()), ChatConstants.ApproveAction.PHOTO_EDIT_DOC.getValue());
                    return;
                }
            }
        }
    }

    private void collectAddLog(String functionGroup, String function) {
        // Builds a join point with this activity as both this and target and the two strings as
        // arguments, then hands it over with the raw values.
        org.aspectj.lang.JoinPoint joinPoint = Factory.makeJP(collectAddLogStaticPart, this, this, functionGroup, function);
        UserLogManager.getInstance().logFunction(joinPoint, functionGroup, function);
    }
}
