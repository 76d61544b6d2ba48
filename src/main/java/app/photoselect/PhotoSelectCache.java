/*
 * Process-wide holder for the photos on offer and the ones the user has picked, shared through a
 * lazily built singleton. Both lists are synchronized wrappers. Their contents are replaced by
 * copying rather than by swapping the list. The getters hand out the live lists, so changes made
 * through them are seen by every caller until release() drops the instance and the next
 * getInstance() starts with two empty lists.
 */
package app.photoselect;

import android.text.TextUtils;

import com.selroria.lbcommon.ui.previewphoto.PhotoInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PhotoSelectCache {
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile PhotoSelectCache instance;

    public static PhotoSelectCache getInstance() {
        if (instance == null) {
            synchronized (PhotoSelectCache.class) {
                if (instance == null) {
                    instance = new PhotoSelectCache();
                }
            }
        }
        return instance;
    }

    public static void release() {
        if (instance != null) {
            synchronized (PhotoSelectCache.class) {
                instance = null;
            }
        }
    }

    /** 原照片数据 */
    private List<PhotoInfo> photoList = Collections.synchronizedList(new ArrayList());
    /** 已选择集合 */
    private List<PhotoInfo> selectedList = Collections.synchronizedList(new ArrayList());

    /**
     * Copies the given elements in. A null argument throws from addAll. Passing the list returned
     * by getPhotoList() clears it before the copy, leaving it empty.
     */
    public void setPhotoList(List<PhotoInfo> photoList) {
        this.photoList.clear();
        this.photoList.addAll(photoList);
    }

    public List<PhotoInfo> getPhotoList() {
        return photoList;
    }

    public void setSelectedList(List<PhotoInfo> selectedList) {
        this.selectedList.clear();
        this.selectedList.addAll(selectedList);
    }

    public List<PhotoInfo> getSelectedList() {
        return selectedList;
    }

    /**
     * 加入已选列表
     */
    public void addSelected(PhotoInfo photoInfo) {
        if (photoInfo == null) return;
        // Duplicates, as judged by PhotoInfo.equals, are ignored, so a photo is selected at most
        // once.
        if(!selectedList.contains(photoInfo)){
            selectedList.add(photoInfo);
        }
    }

    /**
     * 指定顺序，加入已选列表
     * @param index 指定已选列表加入的Index
     */
    public void insertSelected(int index, PhotoInfo photoInfo) {
        if (photoInfo == null) return;
        if (!selectedList.contains(photoInfo)) {
            // The index must be from 0 to the current size; for example, 3 on a three-item list
            // appends. Any other index makes the list throw IndexOutOfBoundsException.
            selectedList.add(index, photoInfo);
        }
    }

    /**
     * 从已选列表删除指定photo
     */
    public void removeSelectedByPath(String photoPath) {
        if (TextUtils.isEmpty(photoPath)) return;

        // Only the first photo whose path matches is removed; a null or empty path does nothing.
        Iterator<PhotoInfo> iterator = selectedList.iterator();
        while (iterator.hasNext()) {
            PhotoInfo next = iterator.next();
            if (next.path.equals(photoPath)) {
                iterator.remove();
                break;
            }
        }
    }

}
