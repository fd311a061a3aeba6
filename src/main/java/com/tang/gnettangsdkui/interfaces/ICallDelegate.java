/*
 * Callback set that the call UI uses to hand user actions and call events to its host. Through it
 * the host can switch between PBX and plain phone, accept, reject, cancel or finish a call, and
 * follow participants entering and leaving. The UI also pulls data back through it: phone number
 * lists, quick reply texts, profiles and a join key.
 */
package com.tang.gnettangsdkui.interfaces;

import com.tang.gnettangsdkui.entity.UserEntity;

import java.util.ArrayList;

/**
 * 呼叫回调提供选择的电话号码以及接听，挂断
 */
public interface ICallDelegate {
    void onSwitchToPBX();

    void onSwitchToPurePhone();

    void onHideView();

    void onAcceptCall();

    void onRejectCall();

    void onCancelCall();

    void onTimeOut();

    void onParticipantEnter(UserEntity userEntity);

    void onParticipantLeave(UserEntity userEntity);

    void onCallFailure();

    void onCallPeerPhoneSucceeded();

    void onCallSuccess();

    void onFinishCall(int second);

    /**
     * Overloaded by onInviteMember(String), which carries the number to invite.
     */
    void onInviteMember();

    ArrayList<String> getMyPhoneNumberList();

    /**
     * Returns the phone numbers to offer for the given country code string.
     */
    ArrayList<String> getPhoneNumberList(String countryCode);

    void onNewPhoneNumberCalled(String phoneNumber);

    void onSendQuickReplayMessage(int index);

    ArrayList<String> getQuickReplayMessages();

    void onInviteMember(String number);

    void onStartGetUserProfile(String userId);

    void onStartGetGroupProfile(String groupId);

    void onStartGetJoinKey();
}
