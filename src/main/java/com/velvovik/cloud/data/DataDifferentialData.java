/*
 * Defines the action names as string constants, covering member, enterprise, role, group and
 * organization changes, plus API and invite actions. The static initializer gathers all 22 of them
 * into ALL_ACT_ARR, so code holding an action string can test it against the full set in one
 * place. The class has no instance state; all of its members are static.
 */
package com.velvovik.cloud.data;

import java.util.ArrayList;

public class DataDifferentialData {
    public static final String ACT_MODIFY_MEMBER = "modify_member"; //"更新用户信息"
    public static final String ACT_MODIFY_ENT= "modify_ent"; //"更新企业信息"
    public static final String ACT_JOIN_ENT= "join_ent"; //"加入企业"
    public static final String ACT_MODIFY_ENT_MEMBER= "modify_ent_member";
    public static final String ACT_QUIT_ENT= "quit_ent"; //"退出企业"
    public static final String ACT_ADD_ENT_ROLE= "add_ent_role"; //"添加企业角色"
    public static final String ACT_MODIFY_ENT_ROLE= "modify_ent_role"; //"编辑企业角色"
    public static final String ACT_DEL_ENT_ROLE= "del_ent_role"; //"删除企业角色"
    public static final String ACT_JOIN_GROUP= "join_group";
    public static final String ACT_QUIT_GROUP= "quit_group";
    public static final String ACT_MODIFY_ORG= "modify_org"; //"更新圈子信息"
    public static final String ACT_JOIN_ORG= "join_org";
    public static final String ACT_QUIT_ORG= "quit_org"; //"退出圈子"
    public static final String ACT_DEL_ORG= "del_org"; //"删除圈子"
    public static final String ACT_MODIFY_ORG_ROLE= "modify_org_role";
    public static final String ACT_MODIFY_ORG_STATE= "modify_org_state";
    public static final String ACT_JOIN_ORG_GROUP= "join_org_group";
    public static final String ACT_QUIT_ORG_GROUP= "quit_org_group";
    public static final String ACT_MODIFY_ORG_GROUP_ROLE= "modify_org_group_role";
    public static final String ACT_MODIFY_MEMBER_ENT= "modify_member_ent";
    public static final String ACT_API_ENT= "api_ent";
    public static final String ACT_ORG_INVITE= "org_invite";
    /**
     * Filled once by the static initializer when the class loads, with each constant added exactly
     * once in declaration order.
     */
    public static final ArrayList<String> ALL_ACT_ARR= new ArrayList<>();

    static {
        // A new ACT_ constant needs a matching add here, or it will be missing from ALL_ACT_ARR.
        ALL_ACT_ARR.add(ACT_MODIFY_MEMBER);
        ALL_ACT_ARR.add(ACT_MODIFY_ENT);
        ALL_ACT_ARR.add(ACT_JOIN_ENT);
        ALL_ACT_ARR.add(ACT_MODIFY_ENT_MEMBER);
        ALL_ACT_ARR.add(ACT_QUIT_ENT);
        ALL_ACT_ARR.add(ACT_ADD_ENT_ROLE);
        ALL_ACT_ARR.add(ACT_MODIFY_ENT_ROLE);
        ALL_ACT_ARR.add(ACT_DEL_ENT_ROLE);
        ALL_ACT_ARR.add(ACT_JOIN_GROUP);
        ALL_ACT_ARR.add(ACT_QUIT_GROUP);
        ALL_ACT_ARR.add(ACT_MODIFY_ORG);
        ALL_ACT_ARR.add(ACT_JOIN_ORG);
        ALL_ACT_ARR.add(ACT_QUIT_ORG);
        ALL_ACT_ARR.add(ACT_DEL_ORG);
        ALL_ACT_ARR.add(ACT_MODIFY_ORG_ROLE);
        ALL_ACT_ARR.add(ACT_MODIFY_ORG_STATE);
        ALL_ACT_ARR.add(ACT_JOIN_ORG_GROUP);
        ALL_ACT_ARR.add(ACT_QUIT_ORG_GROUP);
        ALL_ACT_ARR.add(ACT_MODIFY_ORG_GROUP_ROLE);
        ALL_ACT_ARR.add(ACT_MODIFY_MEMBER_ENT);
        ALL_ACT_ARR.add(ACT_API_ENT);
        ALL_ACT_ARR.add(ACT_ORG_INVITE);
    }
}
