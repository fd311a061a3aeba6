/*
 * Carries the parameters for joining a conference, including server addresses, ids and a map from
 * channel keys to lists of values. getChannelKey and getChannelValue flatten that map into int
 * arrays, and toString renders everything for logs.
 */
package com.sellelor.calendarsdk.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfJoinInfo implements Serializable
{
    private static final long serialVersionUID = -8281799228828373458L;
    
    public String us;
    public int up;
    public int app;
    public int skin;
    public int site;
    public int hs;
    public int acc;
    public int ahc;
    public int aav;
    public int auv;
    public String dm;
    public String version;
    public String mv;
    public int confId;
    public int userId;
    public int account;
    public String ctsIp;
    public String ctsBackUpIp;
    public String dtsIp;
    public String lang;
    public int pinCode;
    
    /**
     * Must be set before either getter is called; only toString handles it being null.
     */
    public Map<Integer, List<Integer>> channels;
    
    /**
     * key must be present in channels, because a missing key leaves value null and value.size()
     * throws. The array keeps list order, so the list [10, 11] under key 3 yields [10, 11].
     */
    public int[] getChannelValue(int key)
    {
        List<Integer> value = channels.get(key);
        
        int[] valueArray = new int[value.size()];
        int i = 0;

        for (int v : value)
        {
            valueArray[i++] = v;
        }
        return valueArray;
    }

    /**
     * Keys come out in the map's own iteration order; a map holding only key 3 gives [3].
     */
    public int[] getChannelKey()
    {
        Set<Integer> set = channels.keySet();
        
        int[] keys = new int[set.size()];
        int i = 0;

        for (int k : set)
        {
            keys[i++] = k;
        }
        return keys;
    }
    
    @Override
    public String toString()
    {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ConfJoinInfo->" + "us:" + (us == null ? "null" : us) +
                " up:" + up +
                " app:" + app +
                " skin:" + skin +
                " site:" + site +
                " hs:" + hs +
                " acc:" + acc +
                " ahc:" + ahc +
                " aav:" + aav +
                " auv:" + auv +
                " pinCode:" + pinCode +
                " lang:" + lang +
                " dm:" + (dm == null ? "null" : dm) +
                " version:" + (version == null ? "null" : version) +
                " mv:" + mv +
                " confId:" + confId +
                " userId:" + userId +
                " account:" + account +
                " ctsIp:" + (ctsIp == null ? "null" : ctsIp) +
                " dtsIp:" + (dtsIp == null ? "null" : dtsIp));
        // Each key is written as " Channels", then the key and its values with a trailing comma,
        // for example " Channels3:[10,11,]"; a null map prints " Channels[]".
        if (channels != null)
        {
            for (Integer i : channels.keySet())
            {
                stringBuilder.append(" Channels");
                stringBuilder.append(i);
                stringBuilder.append(":[");
                List<Integer> item = channels.get(i);
                for (Integer item1 : item)
                {
                    stringBuilder.append(item1).append(",");
                }
                stringBuilder.append("]");
            }
        }
        else
        {
            stringBuilder.append(" Channels[]");
        }
        
        return stringBuilder.toString();
    }
}
