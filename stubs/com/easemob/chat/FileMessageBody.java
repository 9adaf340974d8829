// Stand-in for the EaseMob chat SDK (a chat service not available here): plain in-process replacement.
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Body of a file message: where the file is stored locally and remotely, and its share secret.
 */
public class FileMessageBody implements Parcelable {

    /** Creates bodies from a Parcel. */
    public static final Parcelable.Creator<FileMessageBody> CREATOR =
            new Parcelable.Creator<FileMessageBody>() {
                @Override
                public FileMessageBody createFromParcel(Parcel in) {
                    FileMessageBody body = new FileMessageBody();
                    body.localUrl = in.readString();
                    body.remoteUrl = in.readString();
                    body.secret = in.readString();
                    return body;
                }

                @Override
                public FileMessageBody[] newArray(int size) {
                    return new FileMessageBody[size];
                }
            };

    private String localUrl;
    private String remoteUrl;
    private String secret;

    /** Creates an empty body. */
    public FileMessageBody() {
    }

    /** Returns the local file path. */
    public String getLocalUrl() {
        return localUrl;
    }

    /** Sets the local file path. */
    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    /** Returns the remote URL (full http URL, or relative to the storage URL). */
    public String getRemoteUrl() {
        return remoteUrl;
    }

    /** Sets the remote URL. */
    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    /** Returns the share secret sent with the download, or null. */
    public String getSecret() {
        return secret;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(localUrl);
        dest.writeString(remoteUrl);
        dest.writeString(secret);
    }
}
