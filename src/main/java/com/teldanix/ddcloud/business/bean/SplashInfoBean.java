/*
 * Holds transStat, respMsg and a list of SplashInfo entries, each with an image, url, description
 * and seq.
 */
package com.teldanix.ddcloud.business.bean;

import java.util.List;

public class SplashInfoBean {

    public String transStat;
    public String respMsg;
    public List<SplashInfo> splashInfos;

    public class SplashInfo {

        public String splashScreenImage;
        public String url;
        public String splashScreenDesc;
        public String splashScreenSeq;
    }
}
