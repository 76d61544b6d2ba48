/*
 * Photo attachment view built on LBPhotoView that shows images from local paths or server
 * references in a list that does not scroll. initAdapter wires an AttachmentAdapter whose
 * callbacks shift positions by one for the header and forward to itemOperateListener. getPhotoList
 * turns attachments into PhotoInfo for preview and editing. handlePhotoEditResult and
 * handleSelectedMedia merge the results back into the adapter's list. The adapter, photoPaths,
 * editable and the header views are state shared with the base class and are read and written
 * here.
 */
package com.selroria.mylubancommon.ui.view.attachment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.photoselect.PhotoSelectCache;
import app.util2.FileUtils;
import com.selroria.lbcommon.ui.photos.MediaItem2;
import com.selroria.lbcommon.ui.previewphoto.PhotoInfo;
import com.selroria.mylubancommon.R;
import com.selroria.mylubancommon.ui.activity.PreviewPhotoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 图片附件View（网络）
 */
public class LBWebPhotoView extends LBPhotoView {

    public LBWebPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LBWebPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initAdapter() {
        // supportRename picks the row layout; the adapter wires renaming only when that layout has
        // the rename view.
        adapter = new AttachmentAdapter(supportRename ? R.layout.add_photo_recycle_item : R.layout.add_photo_only_delete_recycler_item,
                new ArrayList<AttachmentItem>(), new AttachmentAdapter.OnAttachmentActionListener() {

            @Override
            public void onOpen(AttachmentItem item, int position) {
                // Every callback subtracts one from the adapter position to get an index in the
                // attachment list, because of the header row. Only type 1 opens a preview; other
                // types only reach itemOperateListener.
                switch (item.type) {
                    case 1:
                        if (editable) {
                            previewEditPhoto(position - 1);
                        } else {
                            Intent intent = new Intent(context, PreviewPhotoActivity.class);
                            // For the read-only preview, the photo list goes through the shared
                            // PhotoSelectCache and the index through the intent extra.
                            PhotoSelectCache.getInstance().setPhotoList(getWebPhotoList());
                            intent.putExtra("photo_position", position - 1);
                            context.startActivity(intent);
                        }
                        break;
                }
                if (itemOperateListener != null) {
                    itemOperateListener.onOpen(item, position - 1);
                }
            }

            @Override
            public void onRemove(AttachmentItem info, int position) {
                removeAttachment(position - 1);
                // Keeps photoPaths in step with the list, because handleSelectedMedia compares
                // items against it.
                if (photoPaths.contains(info.path)) {
                    photoPaths.remove(info.path);
                }
                if (itemOperateListener != null) {
                    itemOperateListener.onRemove(info, position - 1);
                }
            }

            @Override
            public void onRename(AttachmentItem item, int position) {
                if (itemOperateListener != null) {
                    itemOperateListener.onRename(item, position - 1);
                }
            }

        }, editable);

        // Vertical scrolling is turned off, so the list never scrolls by itself inside its parent.
        setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        initHeader();
        setItemAnimator(null);
        setAdapter(adapter);
    }

    @Override
    public void setEditable(boolean editable) {
        // Unlike the adapter's own setter, this rebinds every row so that swipe state updates at
        // once. Turning editing off hides the limit and add views and makes the header
        // unclickable; turning it back on does not restore them.
        this.editable = editable;
        if (adapter != null) {
            adapter.setEditable(editable);
            adapter.notifyDataSetChanged();
        }
        if (!editable) {
            limitView.setVisibility(GONE);
            addImageView.setVisibility(GONE);
            headerView.setClickable(false);
        }
    }

    @Override
    protected List<PhotoInfo> getPhotoList() {
        List<PhotoInfo> data = new ArrayList<>();
        for (AttachmentItem item : getAttachment()) {
            PhotoInfo photoInfo = new PhotoInfo();
            // path uses item.path, else the Pair's first element, else the source as a String;
            // thumbPath does the same with thumbPath and the Pair's second element. Items with a
            // local path get type 2, and the rest get type 1, the reverse of the mapping in
            // handlePhotoEditResult.
            String path = !TextUtils.isEmpty(item.path) ? item.path : (item.source instanceof Pair ? (String) ((Pair) item.source).first : (String) item.source);
            photoInfo.path = path;
            photoInfo.thumbPath = !TextUtils.isEmpty(item.thumbPath) ? item.thumbPath : (item.source instanceof Pair ? (String) ((Pair) item.source).second : (String) item.source);
            photoInfo.type = !TextUtils.isEmpty(item.path) ? 2 : 1;
            photoInfo.name = item.name;
            photoInfo.size = item.size;
            data.add(photoInfo);
        }
        return data;
    }

    @Override
    protected void handlePhotoEditResult(int resultCode) {
        // A result other than RESULT_OK leaves the list untouched.
        if (resultCode == Activity.RESULT_OK) {
            // On OK, every image item is dropped and the edited selection is inserted at index 0,
            // so non-image items end up after the photos. For example, [image A, doc B] edited to
            // [A', C] becomes [A', C, doc B].
            Iterator<AttachmentItem> iterator = getAttachment().iterator();
            while (iterator.hasNext()) {
                AttachmentItem item = iterator.next();
                if (item.type == 1) {
                    iterator.remove();
                }
            }
            adapter.notifyDataSetChanged();
            List<AttachmentItem> res = new ArrayList<>();
            for (PhotoInfo photo : PhotoSelectCache.getInstance().getSelectedList()) {
                AttachmentItem attachment = new AttachmentItem();
                switch (photo.type) {
                    // Type 1 photos are remote: path stays null and the reference goes into
                    // source, which the adapter passes to displayImage2. Type 2 photos are local
                    // files, whose path also serves as the thumbnail and whose size is read from
                    // disk.
                    case 1:
                        attachment.path = null;
                        attachment.thumbPath = null;
                        attachment.type = 1;
                        attachment.name = TextUtils.isEmpty(photo.name) ? FileUtils.getFileName(photo.path) : photo.name;
                        attachment.size = photo.size;
                        attachment.source = photo.path;
                        break;
                    case 2:
                        attachment.thumbPath = attachment.path = photo.path;
                        attachment.type = 1;
                        attachment.name = TextUtils.isEmpty(photo.name) ? FileUtils.getFileName(photo.path) : photo.name;
                        attachment.size = FileUtils.getFileSize(photo.path);
                        break;
                }
                res.add(attachment);
            }
            insertAttachments(0, res);
        }
    }

    @Override
    protected void handleSelectedMedia(Intent data) {
        // A null selection counts as empty, which removes every removal candidate found below.
        List<MediaItem2> media = (List<MediaItem2>) data.getBundleExtra("select_media").get("select_media_data");
        if (media == null) {
            media = new ArrayList<>();
        }

        List<String> deleted = new ArrayList<>();
        Map<String, AttachmentItem> deletedObj = new HashMap<>();
        // Removal candidates are local image items whose path is not in photoPaths.
        for (AttachmentItem item : getAttachment()) {
            if (item.type == 1 && !photoPaths.contains(item.path) && !TextUtils.isEmpty(item.path)) {
                deleted.add(item.path);
                deletedObj.put(item.path, item);
            }
        }

        List<AttachmentItem> insert = new ArrayList<>();
        // A picked path that matches a candidate keeps that item and clears it from the
        // candidates; any other picked path becomes a new item appended at the end. For example,
        // with local X and Y in the list and Y and Z picked, X is removed, Y stays and Z is
        // appended.
        for (MediaItem2 mediaItem : media) {
            if (!deleted.contains(mediaItem.localPath)) {
                AttachmentItem attachment = new AttachmentItem();
                attachment.path = mediaItem.localPath;
                attachment.thumbPath = mediaItem.thumbPath;
                attachment.type = 1;
                attachment.name = FileUtils.getFileName(mediaItem.localPath);
                attachment.size = FileUtils.getFileSize(mediaItem.localPath);
                insert.add(attachment);
            } else {
                deleted.remove(mediaItem.localPath);
            }
        }
        for (String localPath : deleted) {
            // Removed by object through the map, since the candidates were collected as paths.
            adapter.getData().remove(deletedObj.get(localPath));
        }
        adapter.getData().addAll(insert);
        adapter.notifyDataSetChanged();
        updateLimitText();
    }
}
