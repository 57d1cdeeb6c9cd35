/*
 * Wraps the list of quick-reply entries and lets each entry travel between Android components as a
 * Parcelable. writeToParcel writes an entry into a Parcel, and CREATOR rebuilds it by calling the
 * Parcel constructor, which reads the fields back in the same order.
 */
package com.bm.zhx.bean.homepage.members;

import android.os.Parcel;
import android.os.Parcelable;

import com.bm.zhx.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The quick replies, system or the doctor's own.
 */
public class QuickReplyBean extends BaseBean {

    /**
     * Starts empty, so a bean whose list was never set reads as holding no replies rather than as
     * null.
     */
    private List<ReplyBean> reply = new ArrayList<ReplyBean>();

    public List<ReplyBean> getReply() {
        return reply;
    }

    public void setReply(List<ReplyBean> reply) {
        this.reply = reply;
    }

    /**
     * Parcelable so the edit screen can receive it. type 2 marks a system reply, set by the list
     * screen.
     */
    public static class ReplyBean implements Parcelable {
        private String id;
        private String content;
        private int type;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order (id, content, type) must match the read order in the Parcel
            // constructor; swapping a step on either side shifts every later value.
            dest.writeString(this.id);
            dest.writeString(this.content);
            dest.writeInt(this.type);
        }

        public ReplyBean() {
        }

        protected ReplyBean(Parcel in) {
            this.id = in.readString();
            this.content = in.readString();
            // type is an int, so a reply whose type was never set is written and read back as 0.
            this.type = in.readInt();
        }

        public static final Creator<ReplyBean> CREATOR = new Creator<ReplyBean>() {
            @Override
            public ReplyBean createFromParcel(Parcel source) {
                return new ReplyBean(source);
            }

            @Override
            public ReplyBean[] newArray(int size) {
                return new ReplyBean[size];
            }
        };
    }
}
