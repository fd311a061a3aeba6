/*
 * Company detail response holding five lists: business statistics, senior managers, industry
 * registration records, other invested corporations and shareholders, plus status and message. The
 * outer class and all five nested entry types implement Serializable.
 */
package com.teldanix.ddcloud.business.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and a field change
 * stops older serialized copies from being read.
 */
public class DiscoveryCompamy implements Serializable {

    public String respMsg;
    public String transStat;

    public List<BusinessListBean> businessList;
    public List<HighManagerListBean> highManagerList;
    public List<IndustryListBean> industryList;
    public List<OtherCorpListBean> otherCorpList;
    public List<ShareHolderListBean> shareHolderList;

    public static class OtherCorpListBean implements Serializable {

        public String corpTypeCaption;
        public String registerDepartment;
        public String contributivePercent;
        /**
         * Typed Object while registFund is a String; a non-serializable value stored here makes
         * serialization of the whole object fail.
         */
        public Object contributiveFund;
        public String investRegistNo;
        public String registFund;
        public String investCorpName;

    }

    public static class ShareHolderListBean implements Serializable {

        public String contributiveFund;
        public String name;
        /**
         * Object, unlike contributiveFund in the same class, which is a String.
         */
        public Object contributiveDate;
        public String contributivePercent;

    }

    public static class HighManagerListBean implements Serializable {

        public String name;
        public String positionCaption;

    }

    public static class BusinessListBean implements Serializable {

        /**
         * Every field is Object, so readers must check the runtime type before use.
         */
        public Object avgsal;
        public Object avgsalTrade;
        public Object avgsalTradeLocal;
        public Object staffnumRange;
        public Object staffnumTrade;
        public Object avgsalUpdateTime;
        public Object staffnumTradeLocal;
        public Object staffnumUpdateTime;

    }

    public static class IndustryListBean implements Serializable {

        public String fundCurrency;
        public String registDate;
        public String corpTypeCaption;
        public String openDate;
        public String registerNo;
        public String manageRange;
        public String lastCheckYear;
        public String tradeCode;
        public String artificialName;
        public String registerDepartment;
        public String orgCode;
        public String organType;
        public String registFund;
        public String flag;

    }
}
