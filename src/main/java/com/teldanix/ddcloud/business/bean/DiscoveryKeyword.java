/*
 * Response with status strings plus lists of corporation names and keywords.
 */
package com.teldanix.ddcloud.business.bean;

import java.util.List;

public class DiscoveryKeyword {

    public String respMsg;
    public String transStat;
    public List<String> corporationList;
    public List<String> keywordList;
}
