/*
 * Holds a publication detail response: a status string, a message and one InfoBean carrying the
 * publication's company, detail text, name, sequence and image list. Every method reads or writes
 * a single field, so no value is checked or derived.
 */
package com.teldanix.ddcloud.business.bean;

import java.util.List;

public class PublicationDetail {

    private String transStat;
    /**
     * A single object rather than a list. It stays null until setInfo runs, so readers check it
     * before calling its getters.
     */
    private InfoBean info;
    private String respMsg;

    public String getTransStat() {
        return transStat;
    }

    public void setTransStat(String transStat) {
        this.transStat = transStat;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public String getRespMsg() {
        return respMsg;
    }

    public void setRespMsg(String respMsg) {
        this.respMsg = respMsg;
    }

    public static class InfoBean {

        private String publicationCom;
        private String publicationDetail;
        private String publicationName;
        private String publicationSeq;
        /**
         * Images keep the order of the stored list. getImageList returns that same list, so edits
         * through it change this bean.
         */
        private List<String> imageList;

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

        public List<String> getImageList() {
            return imageList;
        }

        /**
         * Keeps the caller's list reference, so later changes the caller makes to it show up here.
         */
        public void setImageList(List<String> imageList) {
            this.imageList = imageList;
        }
    }
}
