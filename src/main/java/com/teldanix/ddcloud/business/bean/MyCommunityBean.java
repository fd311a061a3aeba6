/*
 * Holds a community list response: status, message and a list of circle entries. Their flags, such
 * as isTop and isNewTheme, are stored as strings, so readers compare text rather than booleans.
 */
package com.teldanix.ddcloud.business.bean;

import java.util.List;

public class MyCommunityBean {
    public String transStat;
    public String respMsg;
    public List<CircleInfoListBean> circleInfoList;

    public static class CircleInfoListBean {
        public String circleType;
        public String circleName;
        public String imageUrl;
        public String circleStat;
        public String isTop;
        public String circleId;
        public String firstWord;
        public String checkStat;
        public String isNewTheme;
        public String circleTerm;
    }
}
