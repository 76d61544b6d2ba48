// Stand-in for the RongCloud IM SDK's TextMessage (io.rong.message): a text message body.
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * The SDK's class also encodes content and extra to JSON bytes and decodes them back; this stub
 * only parcels them.
 */
@MessageTag("RC:TxtMsg")
public class TextMessage extends MessageContent {
    private String content;

    public static TextMessage obtain(String text) {
        TextMessage m = new TextMessage();
        m.content = text;
        return m;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String getSearchableText() {
        return content == null ? "" : content;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(content);
    }

    public static final Creator<TextMessage> CREATOR = new Creator<TextMessage>() {
        @Override
        public TextMessage createFromParcel(Parcel in) {
            TextMessage m = new TextMessage();
            m.readFromParcel(in);
            m.content = in.readString();
            return m;
        }

        @Override
        public TextMessage[] newArray(int size) {
            return new TextMessage[size];
        }
    };
}
