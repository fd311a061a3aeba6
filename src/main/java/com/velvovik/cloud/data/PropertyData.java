/*
 * Turns server permission lists into boolean flags and answers later access checks from them.
 * Several static factories take a JSON object, a JSON array string, raw text or varargs of
 * permission names. They compare each name with the string constants below and set the matching
 * flag to true. The flags move between Android components through writeToParcel and CREATOR, which
 * must use the same byte order. getPropertyAccess picks either a file-level or a mount-level
 * instance and turns an integer TYPE_ code into one flag through getBoolean.
 */
package com.velvovik.cloud.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.velvovik.library.util.DebugFlag;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 权限公用类
 */

public class PropertyData implements Parcelable {
    /**
     * Top-level JSON key read by create and createForFile; only an integer value of 1 sets hide,
     * and a missing key or any other number leaves it false.
     */
    private static final String KEY_HIDE = "hide";
    /**
     * Read only by createForFile, which stores its string in collectionType unchanged.
     */
    private static final String KEY_COLLECTION_TYPE = "collection_type";
    //企业权限
    private static final String FILE_UPLOAD = "file_upload";
    private static final String ENT_GROUP = "ent_group";
    private static final String ENT_ORG = "ent_org";
    private static final String ENT_MEMBER = "ent_member";
    //空间权限
    private static final String ORG_CREATE = "org_create";
    private static final String ORG_DELETE = "org_delete";
    private static final String ORG_MEMBER = "org_member";
    private static final String ORG_UPGRADE = "org_upgrade";
    private static final String ORG_ADMIN = "org_admin";
    private static final String ORG_QUIT = "org_quit";
    // 对文件操作
    private static final String FILE_READ = "file_read";
    private static final String FILE_WRITE = "file_write";
    private static final String FILE_PREVIEW = "file_preview";
    private static final String FILE_DELETE = "file_delete";
    private static final String FILE_RECYCLE = "file_recycle";
    private static final String FILE_DELETE_COM = "file_delete_com";
    private static final String FILE_HISTORY = "file_history";
    private static final String FILE_DISCUSS = "file_discuss";
    private static final String FILE_LINK = "file_link";

    /**
     * createMySelfProperty serializes this list under the permissions key. Its order only sets the
     * order of the resulting JSON array, because the parsers match names one by one regardless of
     * position.
     */
    private static final String[] ALL_PROPERTY = {FILE_UPLOAD, ENT_GROUP,
            ENT_ORG, ENT_MEMBER, ORG_DELETE, ORG_MEMBER, ORG_UPGRADE,
            ORG_ADMIN, ORG_QUIT, FILE_READ, FILE_WRITE, FILE_PREVIEW,
            FILE_DELETE, FILE_RECYCLE, FILE_DELETE_COM, FILE_HISTORY,
            FILE_DISCUSS, FILE_LINK};

    /**
     * Integer codes passed to getPropertyAccess and resolved by getBoolean into one flag; the
     * numbers run from 1 to 18 with no gaps, and a code outside that range resolves to false.
     */
    public static final int TYPE_FILE_UPLOAD = 1;

    public static final int TYPE_ENT_GROUP = 2;  //创建群组
    public static final int TYPE_ENT_ORG = 3; //创建机构
    public static final int TYPE_ENT_MEMBER = 4;

    public static final int TYPE_ORG_DELETE = 5; //删除空间
    public static final int TYPE_ORG_MEMBER = 6; //添加空间成员
    public static final int TYPE_ORG_UPGRADE = 7;
    public static final int TYPE_ORG_ADMIN = 8; //空间管理员
    public static final int TYPE_ORG_QUIT = 9; //退出空间

    public static final int TYPE_FILE_READ = 10;
    public static final int TYPE_FILE_WRITE = 11;
    public static final int TYPE_FILE_PREVIEW = 12;
    public static final int TYPE_FILE_DELETE = 13;
    public static final int TYPE_FILE_RECYCLE = 14;
    public static final int TYPE_FILE_FILE_DELETE_COM = 15;
    public static final int TYPE_FILE_HISTORY = 16;
    public static final int TYPE_FILE_DISCUSS = 17;
    public static final int TYPE_FILE_LINK = 18;

    /**
     * Every flag starts false, and the parsing factories only ever set flags to true, so a
     * permission missing from the input stays denied.
     */
    private boolean fileRead;
    private boolean fileWrite;
    private boolean filePreview;
    private boolean fileDelete;
    private boolean fileRecycle;
    private boolean fileDeleteCom;
    private boolean fileHistory;
    private boolean fileDiscuss;
    private boolean fileLink;

    private boolean fileUpload;

    private boolean entGroup;
    private boolean entOrg;
    private boolean entMember;

    private boolean orgCreate;
    private boolean orgDelete;
    private boolean orgUpgrade;
    private boolean orgMember;
    private boolean orgAdmin;
    private boolean orgQuit;

    /**
     * Comes from the hide key beside the permissions array rather than from a permission name, and
     * it is parcelled, compared in equals and hashed like the permission flags.
     */
    private boolean hide;

    /**
     * Filled by createForFile and copy and carried through the parcel as a string; other factories
     * leave it null.
     */
    private String collectionType;

    public boolean isFileRead() {
        return fileRead;
    }

    public boolean isFileWrite() {
        return fileWrite;
    }

    public boolean isFilePreview() {
        return filePreview;
    }

    public boolean isFileDelete() {
        return fileDelete;
    }

    public boolean isFileRecycle() {
        return fileRecycle;
    }

    public boolean isFileDeleteCom() {
        return fileDeleteCom;
    }

    public boolean isFileHistory() {
        return fileHistory;
    }

    public boolean isFileDiscuss() {
        return fileDiscuss;
    }

    public boolean isFileLink() {
        return fileLink;
    }

    public boolean isFileUpload() {
        return fileUpload;
    }

    public boolean isEntGroup() {
        return entGroup;
    }

    public boolean isEntOrg() {
        return entOrg;
    }

    public boolean isEntMember() {
        return entMember;
    }

    public boolean isOrgDelete() {
        return orgDelete;
    }

    public boolean isOrgUpgrade() {
        return orgUpgrade;
    }

    public boolean isOrgMember() {
        return orgMember;
    }

    public boolean isOrgAdmin() {
        return orgAdmin;
    }

    public boolean isOrgQuit() {
        return orgQuit;
    }

    /**
     * Only these five permission flags and hide have setters; the remaining flags change only
     * through the factories or copy.
     */
    public void setFileWrite(boolean write) {
        this.fileWrite = write;
    }

    public void setFilePreview(boolean preview) {
        this.filePreview = preview;
    }

    public void setFileRead(boolean read) {
        this.fileRead = read;
    }

    public void setFileLink(boolean link) {
        this.fileLink = link;
    }

    public void setFileDelete(boolean delete){
        this.fileDelete = delete;
    }

    /**
     * Builds an instance from a JSON object whose permissions array lists names. A null object
     * gives null, while a missing or non-array permissions key gives an instance with every
     * permission flag false. Duplicate names are harmless because a match only ever sets a flag to
     * true. For example, {"permissions":["file_read","file_link"],"hide":1} yields fileRead,
     * fileLink and hide true and everything else false.
     */
    public static PropertyData create(JSONObject object) {
        if (object == null) {
            return null;
        }

        PropertyData data = new PropertyData();


        // optJSONArray returns null both when the key is absent and when its value is not an
        // array, so both cases skip the loop.
        JSONArray permissionsArray = object.optJSONArray("permissions");
        if (permissionsArray != null) {
            for (int i = 0; i < permissionsArray.length(); i++) {
                // optString turns numbers or nested values into their string form, and those
                // strings simply match no constant and are ignored.
                String permissionStr = permissionsArray.optString(i);
                // Names are compared with equals, not prefix tests, so file_delete and
                // file_delete_com are told apart exactly whatever order the branches are in.
                if(FILE_DELETE.equals(permissionStr)){
                    data.fileDelete = true;
                }else if(FILE_DELETE_COM.equals(permissionStr)){
                    data.fileDeleteCom = true;
                }else if(FILE_HISTORY.equals(permissionStr)){
                    data.fileHistory = true;
                }else if(FILE_DISCUSS.equals(permissionStr)){
                    data.fileDiscuss = true;
                }else if(FILE_LINK.equals(permissionStr)){
                    data.fileLink = true;
                }else if (FILE_READ.equals(permissionStr)) {
                    data.fileRead = true;
                } else if (FILE_WRITE.equals(permissionStr)) {
                    data.fileWrite = true;
                } else if (FILE_PREVIEW.equals(permissionStr)) {
                    data.filePreview = true;
                } else if (FILE_RECYCLE.equals(permissionStr)) {
                    data.fileRecycle = true;
                } else if (FILE_UPLOAD.equals(permissionStr)) {
                    data.fileUpload = true;
                } else if (ENT_GROUP.equals(permissionStr)) {
                    data.entGroup = true;
                } else if (ENT_ORG.equals(permissionStr)) {
                    data.entOrg = true;
                } else if (ORG_ADMIN.equals(permissionStr)) {
                    data.orgAdmin = true;
                } else if (ORG_DELETE.equals(permissionStr)) {
                    data.orgDelete = true;
                } else if (ORG_QUIT.equals(permissionStr)) {
                    data.orgQuit = true;
                } else if (ORG_UPGRADE.equals(permissionStr)) {
                    data.orgUpgrade = true;
                } else if (ORG_MEMBER.equals(permissionStr)) {
                    data.orgMember = true;
                } else if (ENT_MEMBER.equals(permissionStr)) {
                    data.entMember = true;
                } else if (ORG_CREATE.equals(permissionStr)) {
                    data.orgCreate = true;
                }
            }
        }


        // optInt yields 0 for a missing key, so an input without hide leaves the flag false, and a
        // value of 2 does too.
        if (object.optInt(KEY_HIDE) == 1) {
            data.hide = true;
        }

        return data;
    }

    /**
     * Parses a JSON object string and hands it to create. A null string or text that fails to
     * parse yields null; the parse error is printed, not rethrown.
     */
    public static PropertyData generateMountPropertyData(String permissionsJsonStr) {
        if (permissionsJsonStr != null) {
            JSONObject object = null;
            try {
                object = new JSONObject(permissionsJsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // object is still null here when the JSONObject constructor threw.
            if (object != null) {
                return create(object);
            }
        }
        return null;
    }

    /**
     * Uses the same name matching as create, but reads its array from the key "permisson" and also
     * reads collection_type. Because the keys differ, JSON whose list sits under "permissions"
     * yields no permission flags here, and JSON with "permisson" yields none in create.
     */
    public static PropertyData createForFile(JSONObject object) {
        if (object == null) {
            return null;
        }
        PropertyData data = new PropertyData();

        JSONArray permissionsArray = object.optJSONArray("permisson");
        if (permissionsArray != null) {
            for (int i = 0; i < permissionsArray.length(); i++) {
                String permissionStr = permissionsArray.optString(i);
                if(FILE_DELETE.equals(permissionStr)){
                    data.fileDelete = true;
                }else if(FILE_DELETE_COM.equals(permissionStr)){
                    data.fileDeleteCom = true;
                }else if(FILE_HISTORY.equals(permissionStr)){
                    data.fileHistory = true;
                }else if(FILE_DISCUSS.equals(permissionStr)){
                    data.fileDiscuss = true;
                }else if(FILE_LINK.equals(permissionStr)){
                    data.fileLink = true;
                }else if (FILE_READ.equals(permissionStr)) {
                    data.fileRead = true;
                } else if (FILE_WRITE.equals(permissionStr)) {
                    data.fileWrite = true;
                } else if (FILE_PREVIEW.equals(permissionStr)) {
                    data.filePreview = true;
                } else if (FILE_RECYCLE.equals(permissionStr)) {
                    data.fileRecycle = true;
                } else if (FILE_UPLOAD.equals(permissionStr)) {
                    data.fileUpload = true;
                } else if (ENT_GROUP.equals(permissionStr)) {
                    data.entGroup = true;
                } else if (ENT_ORG.equals(permissionStr)) {
                    data.entOrg = true;
                } else if (ORG_ADMIN.equals(permissionStr)) {
                    data.orgAdmin = true;
                } else if (ORG_DELETE.equals(permissionStr)) {
                    data.orgDelete = true;
                } else if (ORG_QUIT.equals(permissionStr)) {
                    data.orgQuit = true;
                } else if (ORG_UPGRADE.equals(permissionStr)) {
                    data.orgUpgrade = true;
                } else if (ORG_MEMBER.equals(permissionStr)) {
                    data.orgMember = true;
                } else if (ENT_MEMBER.equals(permissionStr)) {
                    data.entMember = true;
                }
            }
        }

        if (object.optInt(KEY_HIDE) == 1) {
            data.hide = true;
        }
        // optString returns an empty string when the key is absent, so after this factory
        // collectionType is never null.
        data.collectionType = object.optString(KEY_COLLECTION_TYPE);

        return data;
    }

    /**
     * Text front end to createForFile. A null string or text that fails to parse gives null, and a
     * parse failure is also logged through DebugFlag with the exception message.
     */
    public static PropertyData generateFilePropertyData(String permissionsJsonStr) {
        if (permissionsJsonStr != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(permissionsJsonStr);
            } catch (JSONException e) {
                DebugFlag.logException(PropertyData.class.getSimpleName(), "json parse exception" + e
                        .getMessage());
            }

            if (jsonObject != null) {
                return createForFile(jsonObject);
            }
        }
        return null;
    }

    /**
     * Accepts a bare JSON array of names, for example ["file_read","file_write"], and recognizes
     * the same names as createForFile. There is no surrounding object, so hide stays false and
     * collectionType stays null. An empty array gives an instance with every flag false, while
     * null or unparsable text gives null.
     */
    public static PropertyData generateFilePropertyDataFromArray(String permissionsJsonStr) {
        if (permissionsJsonStr != null) {
            JSONArray jsonObject = null;
            try {
                jsonObject = new JSONArray(permissionsJsonStr);
            } catch (JSONException e) {
                DebugFlag.logException(PropertyData.class.getSimpleName(), "json parse exception" + e
                        .getMessage());
            }

            // Reaching here means the text parsed as an array, even an empty one, so from this
            // point the method always returns an instance.
            if (jsonObject != null) {
                PropertyData data = new PropertyData();


                for (int i = 0; i < jsonObject.length(); i++) {
                    String permissionStr = jsonObject.optString(i);
                    if(FILE_DELETE.equals(permissionStr)){
                        data.fileDelete = true;
                    }else if(FILE_DELETE_COM.equals(permissionStr)){
                        data.fileDeleteCom = true;
                    }else if(FILE_HISTORY.equals(permissionStr)){
                        data.fileHistory = true;
                    }else if(FILE_DISCUSS.equals(permissionStr)){
                        data.fileDiscuss = true;
                    }else if(FILE_LINK.equals(permissionStr)){
                        data.fileLink = true;
                    }else if (FILE_READ.equals(permissionStr)) {
                        data.fileRead = true;
                    } else if (FILE_WRITE.equals(permissionStr)) {
                        data.fileWrite = true;
                    } else if (FILE_PREVIEW.equals(permissionStr)) {
                        data.filePreview = true;
                    } else if (FILE_RECYCLE.equals(permissionStr)) {
                        data.fileRecycle = true;
                    } else if (FILE_UPLOAD.equals(permissionStr)) {
                        data.fileUpload = true;
                    } else if (ENT_GROUP.equals(permissionStr)) {
                        data.entGroup = true;
                    } else if (ENT_ORG.equals(permissionStr)) {
                        data.entOrg = true;
                    } else if (ORG_ADMIN.equals(permissionStr)) {
                        data.orgAdmin = true;
                    } else if (ORG_DELETE.equals(permissionStr)) {
                        data.orgDelete = true;
                    } else if (ORG_QUIT.equals(permissionStr)) {
                        data.orgQuit = true;
                    } else if (ORG_UPGRADE.equals(permissionStr)) {
                        data.orgUpgrade = true;
                    } else if (ORG_MEMBER.equals(permissionStr)) {
                        data.orgMember = true;
                    } else if (ENT_MEMBER.equals(permissionStr)) {
                        data.entMember = true;
                    }
                }

                return data;


            }
        }
        return null;
    }

    /**
     * Same parsing as generateFilePropertyDataFromArray, but only file_read, file_write and
     * file_preview are recognized. Any other name, such as file_delete or file_link, is ignored,
     * so at most three flags can end up true.
     */
    public static PropertyData generateMessageFilePropertyData(String permissionsJsonStr){
        if (permissionsJsonStr != null) {
            JSONArray jsonObject = null;
            try {
                jsonObject = new JSONArray(permissionsJsonStr);
            } catch (JSONException e) {
                DebugFlag.logException(PropertyData.class.getSimpleName(), "json parse exception" + e
                        .getMessage());
            }

            if (jsonObject != null) {
                PropertyData data = new PropertyData();

                for (int i = 0; i < jsonObject.length(); i++) {
                    String permissionStr = jsonObject.optString(i);
                    if (FILE_READ.equals(permissionStr)) {
                        data.fileRead = true;
                    } else if (FILE_WRITE.equals(permissionStr)) {
                        data.fileWrite = true;
                    } else if (FILE_PREVIEW.equals(permissionStr)) {
                        data.filePreview = true;
                    }
                }

                return data;


            }
        }
        return null;
    }

    /**
     * Matches names by substring search on the raw text instead of parsing it, so any text
     * containing the names works, whether a JSON array or a comma list. Quotes, brackets and
     * ordering play no part, and a name repeated several times sets its flag just once. A null
     * argument throws NullPointerException at the first string call.
     */
    public static PropertyData generatePropertyDataForEnt(String permissionsJsonStr) {
        PropertyData data = new PropertyData();

        // file_delete is a prefix of file_delete_com, so occurrences of the longer name are
        // removed before searching. For text holding only "file_delete_com" the remainder has no
        // file_delete, so fileDelete stays false and only fileDeleteCom becomes true; for
        // "file_delete,file_delete_com" both become true.
        if (permissionsJsonStr.replace(FILE_DELETE_COM, "").contains(FILE_DELETE)) {
            data.fileDelete = true;
        }

        if (permissionsJsonStr.contains(FILE_DELETE_COM)) {
            data.fileDeleteCom = true;
        }

        if (permissionsJsonStr.contains(FILE_HISTORY)) {
            data.fileHistory = true;
        }

        if (permissionsJsonStr.contains(FILE_DISCUSS)) {
            data.fileDiscuss = true;
        }

        if (permissionsJsonStr.contains(FILE_LINK)) {
            data.fileLink = true;
        }

        // The other names are not prefixes of one another (ent_member and org_member differ in
        // their first part), so plain contains is enough for them.
        if (permissionsJsonStr.contains(FILE_READ)) {
            data.fileRead = true;
        }

        if (permissionsJsonStr.contains(FILE_WRITE)) {
            data.fileWrite = true;
        }

        if (permissionsJsonStr.contains(FILE_PREVIEW)) {
            data.filePreview = true;
        }

        if (permissionsJsonStr.contains(FILE_RECYCLE)) {
            data.fileRecycle = true;
        }

        if (permissionsJsonStr.contains(FILE_UPLOAD)) {
            data.fileUpload = true;
        }

        if (permissionsJsonStr.contains(ENT_GROUP)) {
            data.entGroup = true;
        }

        if (permissionsJsonStr.contains(ENT_ORG)) {
            data.entOrg = true;
        }

        if (permissionsJsonStr.contains(ORG_ADMIN)) {
            data.orgAdmin = true;
        }

        if (permissionsJsonStr.contains(ORG_DELETE)) {
            data.orgDelete = true;
        }

        if (permissionsJsonStr.contains(ORG_QUIT)) {
            data.orgQuit = true;
        }

        if (permissionsJsonStr.contains(ORG_UPGRADE)) {
            data.orgUpgrade = true;
        }

        if (permissionsJsonStr.contains(ORG_MEMBER)) {
            data.orgMember = true;
        }

        if (permissionsJsonStr.contains(ENT_MEMBER)) {
            data.entMember = true;
        }

        return data;


    }

    /**
     * Overwrites this instance's fields with those of target in place, so any holder of this
     * object sees the new values at once; target must not be null or the first read throws.
     */
    public void copy(PropertyData target) {
        fileRead = target.fileRead;
        fileWrite = target.fileWrite;
        filePreview = target.filePreview;
        fileDelete = target.fileDelete;
        fileRecycle = target.fileRecycle;
        fileDeleteCom = target.fileDeleteCom;
        fileHistory = target.fileHistory;
        fileDiscuss = target.fileDiscuss;
        fileLink = target.fileLink;

        fileUpload = target.fileUpload;
        entGroup = target.entGroup;
        entOrg = target.entOrg;
        entGroup = target.entGroup;
        entMember = target.entMember;
        orgDelete = target.orgDelete;
        orgUpgrade = target.orgUpgrade;
        orgMember = target.orgMember;
        orgAdmin = target.orgAdmin;
        orgQuit = target.orgQuit;

        hide = target.hide;
        collectionType = target.collectionType;
    }

    /**
     * Builds a JSON string shaped like the input of create, {"permissions":[...]}, with the
     * ALL_PROPERTY names. Gson writes the String array as a JSON array. Feeding the result to
     * generateMountPropertyData therefore yields an instance with the flag for every listed name
     * set to true.
     */
    public static String createMySelfProperty(){
        Gson gson = new Gson();
        HashMap<String,String[]> propertyMap = new HashMap<String,String[]>();
        propertyMap.put("permissions",ALL_PROPERTY);
        return gson.toJson(propertyMap);
    }

    /**
     * Builds an instance from names passed directly. For example,
     * createSpecialPropertyData("file_read", "file_preview") sets just those two flags; it
     * recognizes the same names as createForFile. A null element matches nothing, while a null
     * array throws at clone. With no arguments, the result has every flag false.
     */
    public static PropertyData createSpecialPropertyData(String... permissions){
        PropertyData data = new PropertyData();

        String[] strings = permissions.clone();

        for (int i = 0; i < strings.length; i++) {
            String permissionStr = strings[i];
            if(FILE_DELETE.equals(permissionStr)){
                data.fileDelete = true;
            }else if(FILE_DELETE_COM.equals(permissionStr)){
                data.fileDeleteCom = true;
            }else if(FILE_HISTORY.equals(permissionStr)){
                data.fileHistory = true;
            }else if(FILE_DISCUSS.equals(permissionStr)){
                data.fileDiscuss = true;
            }else if(FILE_LINK.equals(permissionStr)){
                data.fileLink = true;
            }else if (FILE_READ.equals(permissionStr)) {
                data.fileRead = true;
            } else if (FILE_WRITE.equals(permissionStr)) {
                data.fileWrite = true;
            } else if (FILE_PREVIEW.equals(permissionStr)) {
                data.filePreview = true;
            } else if (FILE_RECYCLE.equals(permissionStr)) {
                data.fileRecycle = true;
            } else if (FILE_UPLOAD.equals(permissionStr)) {
                data.fileUpload = true;
            } else if (ENT_GROUP.equals(permissionStr)) {
                data.entGroup = true;
            } else if (ENT_ORG.equals(permissionStr)) {
                data.entOrg = true;
            } else if (ORG_ADMIN.equals(permissionStr)) {
                data.orgAdmin = true;
            } else if (ORG_DELETE.equals(permissionStr)) {
                data.orgDelete = true;
            } else if (ORG_QUIT.equals(permissionStr)) {
                data.orgQuit = true;
            } else if (ORG_UPGRADE.equals(permissionStr)) {
                data.orgUpgrade = true;
            } else if (ORG_MEMBER.equals(permissionStr)) {
                data.orgMember = true;
            } else if (ENT_MEMBER.equals(permissionStr)) {
                data.entMember = true;
            }
        }

        return data;
    }

    /**
     * Returns 0 because the parcel carries only bytes and a string, no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nineteen booleans as single bytes, 1 for true and 0 for false, followed by
     * collectionType. createFromParcel reads them back in exactly this order, so adding, removing
     * or reordering a field here must be mirrored there, or every later value shifts into the
     * wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.fileRead ? 1 : 0));
        dest.writeByte((byte) (this.fileWrite ? 1 : 0));
        dest.writeByte((byte) (this.filePreview ? 1 : 0));

        dest.writeByte((byte) (this.fileDelete ? 1 : 0));
        dest.writeByte((byte) (this.fileRecycle ? 1 : 0));
        dest.writeByte((byte) (this.fileDeleteCom ? 1 : 0));
        dest.writeByte((byte) (this.fileHistory ? 1 : 0));
        dest.writeByte((byte) (this.fileDiscuss ? 1 : 0));
        dest.writeByte((byte) (this.fileLink ? 1 : 0));

        dest.writeByte((byte) (this.fileUpload ? 1 : 0));
        dest.writeByte((byte) (this.entGroup ? 1 : 0));
        dest.writeByte((byte) (this.entOrg ? 1 : 0));
        dest.writeByte((byte) (this.entMember ? 1 : 0));
        dest.writeByte((byte) (this.orgDelete ? 1 : 0));
        dest.writeByte((byte) (this.orgUpgrade ? 1 : 0));
        dest.writeByte((byte) (this.orgMember ? 1 : 0));
        dest.writeByte((byte) (this.orgAdmin ? 1 : 0));
        dest.writeByte((byte) (this.orgQuit ? 1 : 0));
        dest.writeByte((byte) (this.hide ? 1 : 0));
        // Parcel.writeString accepts null and readString returns it as null, so a null
        // collectionType survives the round trip.
        dest.writeString(this.collectionType);
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    /**
     * Rebuilds an instance by reading bytes in the order writeToParcel wrote them; any non-zero
     * byte counts as true.
     */
    public static final Parcelable.Creator<PropertyData> CREATOR = new Creator<PropertyData>() {
        @Override
        public PropertyData createFromParcel(Parcel source) {
            PropertyData cus = new PropertyData();
            cus.fileRead = source.readByte() != 0;
            cus.fileWrite = source.readByte() != 0;
            cus.filePreview = source.readByte() != 0;

            cus.fileDelete = source.readByte() != 0;
            cus.fileRecycle = source.readByte() != 0;
            cus.fileDeleteCom = source.readByte() != 0;
            cus.fileHistory = source.readByte() != 0;
            cus.fileDiscuss = source.readByte() != 0;
            cus.fileLink = source.readByte() != 0;

            cus.fileUpload = source.readByte() != 0;
            cus.entGroup = source.readByte() != 0;
            cus.entOrg = source.readByte() != 0;
            cus.entMember = source.readByte() != 0;
            cus.orgDelete = source.readByte() != 0;
            cus.orgUpgrade = source.readByte() != 0;
            cus.orgMember = source.readByte() != 0;
            cus.orgAdmin = source.readByte() != 0;
            cus.orgQuit = source.readByte() != 0;
            cus.hide = source.readByte() != 0;
            cus.collectionType = source.readString();
            return cus;
        }


        @Override
        public PropertyData[] newArray(int size) {
            return new PropertyData[size];
        }


    };

    /**
     * Compares the nineteen parcelled booleans one by one and returns false at the first
     * difference; collectionType is not compared, so two instances differing only there are equal.
     * instanceof is used, so an instance of a subclass can also compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || !(o instanceof PropertyData)) return false;

        PropertyData that = (PropertyData) o;

        if (entGroup != that.entGroup) return false;
        if (entMember != that.entMember) return false;
        if (entOrg != that.entOrg) return false;
        if (fileDelete != that.fileDelete) return false;
        if (fileDeleteCom != that.fileDeleteCom) return false;
        if (fileDiscuss != that.fileDiscuss) return false;
        if (fileHistory != that.fileHistory) return false;
        if (fileLink != that.fileLink) return false;
        if (filePreview != that.filePreview) return false;
        if (fileRead != that.fileRead) return false;
        if (fileRecycle != that.fileRecycle) return false;
        if (fileUpload != that.fileUpload) return false;
        if (fileWrite != that.fileWrite) return false;
        if (hide != that.hide) return false;
        if (orgAdmin != that.orgAdmin) return false;
        if (orgDelete != that.orgDelete) return false;
        if (orgMember != that.orgMember) return false;
        if (orgQuit != that.orgQuit) return false;
        if (orgUpgrade != that.orgUpgrade) return false;

        return true;
    }

    /**
     * Folds the same nineteen flags as equals in a fixed order, multiplying by 31 before each
     * addition, so equal objects get equal hashes. For example, an instance with only hide true
     * hashes to 1, while one with only fileRead true gets 31 to the 18th power wrapped into int
     * range, which is fine for hashing.
     */
    @Override
    public int hashCode() {
        int result = (fileRead ? 1 : 0);
        result = 31 * result + (fileWrite ? 1 : 0);
        result = 31 * result + (filePreview ? 1 : 0);
        result = 31 * result + (fileDelete ? 1 : 0);
        result = 31 * result + (fileRecycle ? 1 : 0);
        result = 31 * result + (fileDeleteCom ? 1 : 0);
        result = 31 * result + (fileHistory ? 1 : 0);
        result = 31 * result + (fileDiscuss ? 1 : 0);
        result = 31 * result + (fileLink ? 1 : 0);
        result = 31 * result + (fileUpload ? 1 : 0);
        result = 31 * result + (entGroup ? 1 : 0);
        result = 31 * result + (entOrg ? 1 : 0);
        result = 31 * result + (entMember ? 1 : 0);
        result = 31 * result + (orgDelete ? 1 : 0);
        result = 31 * result + (orgUpgrade ? 1 : 0);
        result = 31 * result + (orgMember ? 1 : 0);
        result = 31 * result + (orgAdmin ? 1 : 0);
        result = 31 * result + (orgQuit ? 1 : 0);
        result = 31 * result + (hide ? 1 : 0);
        return result;
    }

    public String getCollectionType() {
        return collectionType;
    }

    /**
     * Chooses which instance decides. With a positive entId and a non-null fileProperty, the
     * file-level flags are used; otherwise mountProperty is consulted and then must not be null.
     * Example: entId 5 and a fileProperty with fileRead true, asked for TYPE_FILE_READ, returns
     * true; entId 0 ignores fileProperty and returns the fileRead of mountProperty.
     */
    public static boolean getPropertyAccess(int entId, PropertyData fileProperty, PropertyData mountProperty, int propertyType) {
        boolean access = true;
        if (entId > 0 && fileProperty != null) {
            if (!fileProperty.getBoolean(propertyType)) {
                access = false;
            }
        } else {
            if (!mountProperty.getBoolean(propertyType)) {
                access = false;
            }
        }

        return access;
    }

    /**
     * Maps each TYPE_ code from 1 to 18 to its flag; any other code falls through the switch and
     * leaves access false, and hide has no code here.
     */
    private boolean getBoolean(int propertyType) {
        boolean access = false;
        switch (propertyType) {
            case TYPE_ENT_MEMBER:
                access = entMember;
                break;
            case TYPE_ENT_ORG:
                access = entOrg;
                break;
            case TYPE_ENT_GROUP:
                access = entGroup;
                break;
            case TYPE_FILE_UPLOAD:
                access = fileUpload;
                break;
            case TYPE_FILE_WRITE:
                access = fileWrite;
                break;
            case TYPE_FILE_RECYCLE:
                access = fileRecycle;
                break;
            case TYPE_FILE_READ:
                access = fileRead;
                break;
            case TYPE_FILE_PREVIEW:
                access = filePreview;
                break;
            case TYPE_FILE_LINK:
                access = fileLink;
                break;
            case TYPE_FILE_HISTORY:
                access = fileHistory;
                break;
            case TYPE_FILE_FILE_DELETE_COM:
                access = fileDeleteCom;
                break;
            case TYPE_FILE_DISCUSS:
                access = fileDiscuss;
                break;
            case TYPE_FILE_DELETE:
                access = fileDelete;
                break;
            case TYPE_ORG_DELETE:
                access = orgDelete;
                break;
            case TYPE_ORG_ADMIN:
                access = orgAdmin;
                break;
            case TYPE_ORG_MEMBER:
                access = orgMember;
                break;
            case TYPE_ORG_QUIT:
                access = orgQuit;
                break;
            case TYPE_ORG_UPGRADE:
                access = orgUpgrade;
                break;
        }
        return access;
    }
}
