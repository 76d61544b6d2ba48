// Stand-in for the RongCloud IM SDK's FileMessage (io.rong.message): a file with its name, size and MIME
// type, read from the local file it is made from.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import java.io.File;

import io.rong.imlib.MessageTag;

@MessageTag("RC:FileMsg")
public class FileMessage extends MediaMessageContent {
    private long size;
    private String type;

    /** Null when the Uri names no readable local file. */
    public static FileMessage obtain(Uri localUri) {
        if (localUri == null || localUri.getPath() == null) {
            return null;
        }
        File file = new File(localUri.getPath());
        if (!file.isFile()) {
            return null;
        }
        FileMessage m = new FileMessage();
        m.localPath = localUri;
        m.name = file.getName();
        m.size = file.length();
        return m;
    }

    /** The remote Uri once uploaded, else null. */
    public Uri getFileUrl() {
        return mediaUrl;
    }

    public void setFileUrl(Uri fileUrl) {
        this.mediaUrl = fileUrl;
    }

    public long getSize() {
        return size;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getSearchableText() {
        return name == null ? "" : name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(size);
        dest.writeString(type);
    }

    public static final Creator<FileMessage> CREATOR = new Creator<FileMessage>() {
        @Override
        public FileMessage createFromParcel(Parcel in) {
            FileMessage m = new FileMessage();
            m.readFromParcel(in);
            m.size = in.readLong();
            m.type = in.readString();
            return m;
        }

        @Override
        public FileMessage[] newArray(int size) {
            return new FileMessage[size];
        }
    };
}
