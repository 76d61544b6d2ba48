/*
 * Serializable record of one picked image or video: its type, file and thumbnail paths, duration,
 * size and display name.
 */
package com.selroria.lbcommon.ui.photos;

import java.io.Serializable;

public class MediaItem2 implements Serializable {

  public enum MediaType2 {
    Image,
    Video
  }

  public MediaType2 type;

  public String thumbPath;

  public String localPath;

  public int duration;

  public long size;

  public String displayName;

  public MediaItem2(MediaType2 type, String localPath, String thumbPath, int duration, long size, String displayName) {
    this.type = type;
    this.localPath = localPath;
    this.thumbPath = thumbPath;
    this.duration = duration;
    this.size = size;
    this.displayName = displayName;
  }

  public MediaItem2(MediaType2 type, String path, int size, String displayName) {
    this.type = type;
    this.localPath = path;
    // Videos built through this constructor keep a null thumbPath and a duration of 0.
    if(type == MediaType2.Image) this.thumbPath = path;
    this.size = size;
    this.displayName = displayName;
  }

  @Override
  public boolean equals(Object o) {
    // Equality looks only at localPath: two items with the same path are equal even if their type
    // or size differ.
    String otherPath = ((MediaItem2)o).localPath;
    if(this.localPath.equals(otherPath)) {
      return true;
    } else {
      return false;
    }
  }
}
