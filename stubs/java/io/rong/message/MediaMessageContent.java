// Stand-in for the RongCloud IM SDK's MediaMessageContent (io.rong.message): a message body that carries a
// file, kept as its local Uri and, once uploaded, its remote Uri.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.model.MessageContent;

public abstract class MediaMessageContent extends MessageContent {
    protected Uri localPath;
    protected Uri mediaUrl;
    protected String name;

    public Uri getLocalPath() {
        return localPath;
    }

    public void setLocalPath(Uri localPath) {
        this.localPath = localPath;
    }

    public Uri getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(Uri mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(localPath, flags);
        dest.writeParcelable(mediaUrl, flags);
        dest.writeString(name);
    }

    @Override
    protected void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        localPath = in.readParcelable(Uri.class.getClassLoader());
        mediaUrl = in.readParcelable(Uri.class.getClassLoader());
        name = in.readString();
    }
}
