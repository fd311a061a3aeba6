/*
 * Holds a publication list result: a transStat and respMsg status pair, a totalNum count and a
 * list of PublicationInfoListBean entries, each holding the string fields of one item plus an
 * image list of unknown element type. Both classes are plain mutable holders whose accessors only
 * read and write fields, with no checks, so any parsing, validation or paging is left to callers.
 */
package com.teldanix.ddcloud.business.bean;

import java.util.List;

public class PublicationListBean {

    private String transStat;
    private String respMsg;
    /**
     * Stays 0 until setTotalNum is called. Nothing here ties it to the size of
     * publicationInfoList, so the two can differ.
     */
    private int totalNum;
    /**
     * Null until set. The getter and setter pass the same list reference through without copying,
     * so a caller's changes to a returned list show up in this bean.
     */
    private List<PublicationInfoListBean> publicationInfoList;

    public String getTransStat() {
        return transStat;
    }

    public void setTransStat(String transStat) {
        this.transStat = transStat;
    }

    public String getRespMsg() {
        return respMsg;
    }

    public void setRespMsg(String respMsg) {
        this.respMsg = respMsg;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public List<PublicationInfoListBean> getPublicationInfoList() {
        return publicationInfoList;
    }

    public void setPublicationInfoList(List<PublicationInfoListBean> publicationInfoList) {
        this.publicationInfoList = publicationInfoList;
    }

    /**
     * Static nested, so entries can be created without an outer PublicationListBean instance.
     */
    public static class PublicationInfoListBean {

        private String publicationTime;
        private String publicationCom;
        private String publicationDetail;
        private String publicationName;
        private String publicationSeq;
        /**
         * The element type is left unknown, so readers get elements only as Object, and the setter
         * accepts a list of any element type.
         */
        private List<?> imageList;

        public String getPublicationTime() {
            return publicationTime;
        }

        public void setPublicationTime(String publicationTime) {
            this.publicationTime = publicationTime;
        }

        public String getPublicationCom() {
            return publicationCom;
        }

        public void setPublicationCom(String publicationCom) {
            this.publicationCom = publicationCom;
        }

        public String getPublicationDetail() {
            return publicationDetail;
        }

        public void setPublicationDetail(String publicationDetail) {
            this.publicationDetail = publicationDetail;
        }

        public String getPublicationName() {
            return publicationName;
        }

        public void setPublicationName(String publicationName) {
            this.publicationName = publicationName;
        }

        public String getPublicationSeq() {
            return publicationSeq;
        }

        public void setPublicationSeq(String publicationSeq) {
            this.publicationSeq = publicationSeq;
        }

        public List<?> getImageList() {
            return imageList;
        }

        public void setImageList(List<?> imageList) {
            this.imageList = imageList;
        }
    }
}
