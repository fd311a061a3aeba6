package com.cydelix.sdk;

/**
 * Describe：加入房间接口
 */
public class JoinConferenceResp extends BaseResp {

}
