/*
 * Holds one person's name, pinyin, contact and id fields as strings, with getters, setters and a
 * toString.
 */
package com.teldanix.ddcloud.business.bean;

public class PersonBean{
    /**
     * Name, PinYin and FirstPinYin start with capitals, so the setters below assign them without
     * this.
     */
    private String Name;//-- 姓名
    private String PinYin;//-- 名称拼音
    private String FirstPinYin;//--名称拼音首字母
    private String headUrl;// --用户头像 URL
    private String usrMp;   //--手机号
    private String custId;//--用户 Id
    private String isFriend;//是否为关注人



    public String getPinYin() {
        return PinYin;
    }

    public void setPinYin(String pinYin) {
        PinYin = pinYin;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getFirstPinYin() {
        return FirstPinYin;
    }

    public void setFirstPinYin(String firstPinYin) {
        FirstPinYin = firstPinYin;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getUsrMp() {
        return usrMp;
    }

    public void setUsrMp(String usrMp) {
        this.usrMp = usrMp;
    }

    public String getCustId() {
        return custId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }
    public String getIsFriend() {
        return isFriend;
    }

    /**
     * Stores its argument in isFriend; custId is not touched.
     */
    public void setIsFriend(String custId) {
        this.isFriend = custId;
    }

    /**
     * Builds a fixed-format string from six fields, and unset ones appear as null. For example, a
     * bean with only Name set to Li gives PersonBean{Name='Li', PinYin='null', FirstPinYin='null',
     * headUrl='null', usrMp='null', custId='null'}.
     */
    @Override
    public String toString() {
        return "PersonBean{" +
                "Name='" + Name + '\'' +
                ", PinYin='" + PinYin + '\'' +
                ", FirstPinYin='" + FirstPinYin + '\'' +
                ", headUrl='" + headUrl + '\'' +
                ", usrMp='" + usrMp + '\'' +
                ", custId='" + custId + '\'' +
                '}';
    }
}
