/*
 * Plain data holder for one photo folder: title, remark, count, cover URL and the folder's media
 * items, which start as an empty list.
 */
package app.executor;

import com.selroria.lbcommon.ui.photos.MediaItem2;

import java.util.ArrayList;
import java.util.List;

public class PhotoFolder {

    /**
     * 标题
     */
    public String title;

    /**
     * 备注
     */
    public String remark;

    /**
     * 总数
     */
    public int count;

    /**
     * 封面
     */
    public String coverUrl;

    /**
     * 下属照片item
     */
    public List<MediaItem2> photos = new ArrayList<>();

}
