/* Stand-in for the Baidu location SDK (a device that cannot run here): only the members the calendar SDK calls. */
package com.baidu.location;

/** A structured address; address is the whole address as one string. */
public class Address {
    public final String country;
    public final String province;
    public final String city;
    public final String district;
    public final String street;
    public final String streetNumber;
    public final String address;

    public Address(String country, String province, String city, String district, String street, String streetNumber) {
        this.country = country;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.streetNumber = streetNumber;
        StringBuilder sb = new StringBuilder();
        for (String s : new String[] {country, province, city, district, street, streetNumber}) {
            if (s != null) {
                sb.append(s);
            }
        }
        this.address = sb.toString();
    }
}
