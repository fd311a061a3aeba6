/*
 * Decodes an enterprise "property" JSON string into four permission flags: manage members, create
 * organisations, publish notices and enterprise admin. EntData builds it through create() from its
 * property text, and a null result means the text could not be decoded. Each flag reads its key as
 * an integer and is true only for exactly 1.
 */
package com.velvovik.cloud.data;

import com.velvovik.library.data.BaseData;

import org.json.JSONException;
import org.json.JSONObject;

public class EntPropertyData extends BaseData {

    private static final String ENABLE_MANAGE_MEMBER = "enable_manage_member";
    private static final String ENABLE_CREATE_ORG = "enable_create_org";
    private static final String ENABLE_PUBLISH_NOTICE = "enable_publish_notice";
    private static final String ENT_ADMIN = "ent_admin";



    public boolean isManageMember() {
        return manageMember;
    }

    public void setManageMember(boolean manageMember) {
        this.manageMember = manageMember;
    }

    public boolean isCreateOrg() {
        return createOrg;
    }

    public void setCreateOrg(boolean createOrg) {
        this.createOrg = createOrg;
    }

    public boolean isPublishNotice() {
        return publishNotice;
    }

    public void setPublishNotice(boolean publishNotice) {
        this.publishNotice = publishNotice;
    }


    public boolean isEntAdmin() {
        return entAdmin;
    }

    public void setEntAdmin(boolean entAdmin) {
        this.entAdmin = entAdmin;
    }

    /**
     * All four flags default to false, which is also what an absent key produces in create().
     */
    private boolean manageMember;
    private boolean createOrg;
    private boolean publishNotice;
    private boolean entAdmin;


    /**
     * Returns null for null input, and also for any text that is not a JSON object, including "".
     * For example, {"enable_create_org":1,"ent_admin":0} gives createOrg true and the other three
     * false.
     */
    public static EntPropertyData create(String property) {
        EntPropertyData data = new EntPropertyData();

        if(property == null){
            return null;
        }

        JSONObject jsonProperty = null;
        try {
            jsonProperty = new JSONObject(property);
        } catch (JSONException e) {
            // The parse failure is only printed; the null check below turns it into a null result.
            e.printStackTrace();
        }

        if(jsonProperty == null){
            return null;
        }

        data.manageMember = jsonProperty.optInt(ENABLE_MANAGE_MEMBER) == 1 ;
        data.createOrg = jsonProperty.optInt(ENABLE_CREATE_ORG) == 1 ;
        data.publishNotice = jsonProperty.optInt(ENABLE_PUBLISH_NOTICE) == 1 ;
        data.entAdmin = jsonProperty.optInt(ENT_ADMIN) == 1 ;
        return data;
    }
}
