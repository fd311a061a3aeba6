/*
 * Holds one mention record: who mentioned whom, and in which message sequence. It can travel
 * between Android components as a Parcel or through Java serialization. createFromParcel must read
 * the fields in the same order that writeToParcel writes them: two ints, then a long, then the
 * nested Parcelable.
 */
package com.sellelor.calendarsdk.msgmgr;

import android.os.Parcel;
import android.os.Parcelable;

import com.sellelor.calendarsdk.entity.Contacter;

import java.io.Serializable;

public class AtMessage implements Parcelable, Serializable {
    public int fromId; // @的人id
    public int toId; // 被@的人
    public long msgSeq; // @的消息
    public Contacter fromUserinfo;// @人的用户信息

    @Override
    public int describeContents() {
        return 0;
    }

    public final static Creator<AtMessage> CREATOR = new Creator<AtMessage>() {
        public AtMessage createFromParcel(Parcel source) {
            AtMessage atMessage = new AtMessage();
            atMessage.fromId = source.readInt();
            atMessage.toId = source.readInt();
            atMessage.msgSeq = source.readLong();
            // The nested Contacter is rebuilt with this class's loader, and it must stay last to
            // match writeToParcel.
            atMessage.fromUserinfo = source.readParcelable(AtMessage.class.getClassLoader());
            return atMessage;
        }

        public AtMessage[] newArray(int size) {
            return new AtMessage[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(fromId);
        parcel.writeInt(toId);
        parcel.writeLong(msgSeq);
        parcel.writeParcelable(fromUserinfo , flags);
    }

    @Override
    public boolean equals(Object o) {
        if(o == this){
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AtMessage that = (AtMessage) o;
        // Identity rests only on msgSeq, and only when both values are positive. Two distinct
        // records with msgSeq 0 compare unequal even if all their other fields match.
        if (msgSeq > 0 && that.msgSeq > 0) {
            return msgSeq == that.msgSeq;
        }

        return false;
    }
}
