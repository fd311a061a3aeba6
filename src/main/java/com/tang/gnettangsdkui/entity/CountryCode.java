/*
 * Plain serializable record that holds a country's Chinese name, English name, country code string
 * and an index.
 */
package com.tang.gnettangsdkui.entity;

import java.io.Serializable;

public class CountryCode implements Serializable {
    private static final long serialVersionUID = 6174546517729742347L;

    public String countryCHName;
    public String countryENName;
    public String countryCode;
    public int index;
}
