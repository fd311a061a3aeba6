package com.tang.gnettangsdkui.entity;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * 群组通话的群信息和成员
 */
public class GroupEntity {
    private String groupId;
    private String groupName;
    private Bitmap groupAvatar;
    private ArrayList<UserEntity> participants;

    public GroupEntity(String groupId, String groupName, Bitmap groupAvatar, ArrayList<UserEntity> participants) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupAvatar = groupAvatar;
        // A null list becomes an empty one, so getParticipants never returns null.
        this.participants = participants == null ? new ArrayList<UserEntity>() : participants;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Bitmap getGroupAvatar() {
        return groupAvatar;
    }

    public void setGroupAvatar(Bitmap groupAvatar) {
        this.groupAvatar = groupAvatar;
    }

    /**
     * Returns the held list itself, so changes made by the caller change the group.
     */
    public ArrayList<UserEntity> getParticipants() {
        return participants;
    }
}
