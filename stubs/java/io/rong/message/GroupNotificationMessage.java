// Stand-in for the RongCloud IM SDK's GroupNotificationMessage (io.rong.message): a notice about a group
// (operator, operation such as "Rename", the operation's JSON data and a readable message).
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * The SDK's class also encodes these fields to JSON bytes for sending and decodes them back; this
 * stub keeps only the Parcel form.
 */
@MessageTag("RC:GrpNtf")
public class GroupNotificationMessage extends MessageContent {
    private String operatorUserId;
    private String operation;
    private String data;
    private String message;

    public static GroupNotificationMessage obtain(String operatorUserId, String operation, String data, String message) {
        GroupNotificationMessage m = new GroupNotificationMessage();
        m.operatorUserId = operatorUserId;
        m.operation = operation;
        m.data = data;
        m.message = message;
        return m;
    }

    public String getOperatorUserId() {
        return operatorUserId;
    }

    public String getOperation() {
        return operation;
    }

    public String getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String getSearchableText() {
        return message == null ? "" : message;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(operatorUserId);
        dest.writeString(operation);
        dest.writeString(data);
        dest.writeString(message);
    }

    public static final Creator<GroupNotificationMessage> CREATOR = new Creator<GroupNotificationMessage>() {
        @Override
        public GroupNotificationMessage createFromParcel(Parcel in) {
            GroupNotificationMessage m = new GroupNotificationMessage();
            m.readFromParcel(in);
            m.operatorUserId = in.readString();
            m.operation = in.readString();
            m.data = in.readString();
            m.message = in.readString();
            return m;
        }

        @Override
        public GroupNotificationMessage[] newArray(int size) {
            return new GroupNotificationMessage[size];
        }
    };
}
