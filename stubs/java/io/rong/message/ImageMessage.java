// Stand-in for the RongCloud IM SDK's ImageMessage (io.rong.message): a picture with its thumbnail.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.MessageTag;

@MessageTag("RC:ImgMsg")
public class ImageMessage extends MediaMessageContent {
    private Uri thumUri;

    /** thumb and local are file Uris; until an upload sets the media Uri, the local one stands for it. */
    public static ImageMessage obtain(Uri thumb, Uri local) {
        ImageMessage m = new ImageMessage();
        m.thumUri = thumb;
        m.localPath = local;
        m.mediaUrl = local;
        return m;
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public void setThumUri(Uri thumUri) {
        this.thumUri = thumUri;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(thumUri, flags);
    }

    public static final Creator<ImageMessage> CREATOR = new Creator<ImageMessage>() {
        @Override
        public ImageMessage createFromParcel(Parcel in) {
            ImageMessage m = new ImageMessage();
            m.readFromParcel(in);
            m.thumUri = in.readParcelable(Uri.class.getClassLoader());
            return m;
        }

        @Override
        public ImageMessage[] newArray(int size) {
            return new ImageMessage[size];
        }
    };
}
