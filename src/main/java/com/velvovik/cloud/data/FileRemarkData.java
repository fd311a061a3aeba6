package com.velvovik.cloud.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velvovik.cloud.YKConfig;
import com.velvovik.library.data.BaseData;
import com.velvovik.library.data.ImageLoadAble;
import com.velvovik.library.data.LetterDefaultLoadAble;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class FileRemarkData extends BaseData implements Parcelable,LetterDefaultLoadAble {

    public static final Creator<FileRemarkData> CREATOR = new Creator<FileRemarkData>() {
        @Override
        public FileRemarkData createFromParcel(Parcel in) {
            return new FileRemarkData(in);
        }

        @Override
        public FileRemarkData[] newArray(int size) {
            return new FileRemarkData[size];
        }
    };
    private int memberId;
    private String message;
    private long dateline;
    private String name;
    private ArrayList<String> highlightArr = new ArrayList<String>();
    private String logUrl = "";

    public FileRemarkData() {
    }

    public FileRemarkData(Parcel in) {
        memberId = in.readInt();
        message = in.readString();
        dateline = in.readLong();
        name = in.readString();
    }

    public ArrayList<String> getHighlightArr() {
        return highlightArr;
    }

    public void setHighlightArr(ArrayList<String> highlightArr) {
        this.highlightArr = highlightArr;
    }

    public static FileRemarkData create(JSONObject jsonObject){
        FileRemarkData data;
        if(jsonObject==null) {
            data = null;
        }else{
            data = new FileRemarkData();
            data.setMemberId(jsonObject.optInt("member_id"));
            data.setMessage(jsonObject.optString("message"));
            data.setDateline(jsonObject.optLong("datelinems"));
            data.setName(jsonObject.optString("member_name"));
        }
        return data;
    }

    public String getMessage() {
        return TextUtils.isEmpty(message)?"":DialogMessageData.createReceiveMessageContent(message);
    }

    public void setMessage(String message) {
        this.message = message;
        if(!TextUtils.isEmpty(message)) {
            ArrayList<String> tempArr = new ArrayList<String>();
            Pattern pattern = Pattern.compile("\\[@ id=(.*?)\\](.*?)\\[/@\\]");
            Matcher matcher = pattern.matcher(message);
            while (matcher.find()) {
                tempArr.add(matcher.group(2));
            }
            if(tempArr.size()==0){
                pattern = Pattern.compile("(@(\\w|\\s|[\\u4e00-\\u9fa5])+)\\u0008");
                matcher = pattern.matcher(message);
                while (matcher.find()) {
                    tempArr.add(matcher.group(1));
                }

                pattern = Pattern.compile("(@(\\w|\\s|[\\u4e00-\\u9fa5])+):\\u0008");
                matcher = pattern.matcher(message);
                while (matcher.find()) {
                    tempArr.add(matcher.group(1));
                }
            }
            this.highlightArr = tempArr;
        }
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getMemberId() {
        return memberId;
    }

    @Override
    public String getOutId() {
        return null;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public long getDateline() {
        return dateline;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(memberId);
        dest.writeString(message);
        dest.writeLong(dateline);
        dest.writeString(name);
    }

    @Override
    public ImageLoadAble.ImageType getAvatarType() {
        return ImageLoadAble.ImageType.MEMBER;
    }

    @Override
    public String getAvatarUrl() {
        return getLogUrl();
    }

    public String getLogUrl(){
        if(TextUtils.isEmpty(logUrl)){
            logUrl = String.format(YKConfig.URL_USER_AVATAR_FORMAT_BY_MEMBERID,memberId);
        }
        return logUrl;
    }
}
