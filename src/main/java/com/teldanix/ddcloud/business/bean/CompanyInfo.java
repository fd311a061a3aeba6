/*
 * Response with status strings and a list of corporations, each with name, date, registered fund
 * and legal representative, all as strings.
 */
package com.teldanix.ddcloud.business.bean;

import java.util.List;

public class CompanyInfo {

    public String respMsg;
    public String transStat;
    public List<CorporationListBean> corporationList;

    public static class CorporationListBean {

        public String name;
        public String date;
        public String registeredFund;
        public String legalRepresentative;

    }
}
