// Stand-in for the RongCloud IM SDK's MessageContent (io.rong.imlib.model): the body of a message. Each kind
// (text, image, file, voice, group notice) is a subclass with its own Parcel form; extra is the app's JSON.
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {
    protected String extra;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /** Text the store searches in; empty for kinds without text. */
    public String getSearchableText() {
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(extra);
    }

    protected void readFromParcel(Parcel in) {
        extra = in.readString();
    }
}
