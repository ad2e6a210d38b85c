/*
 * Describes a terminal through public fields: SN, OS and software versions, type, vendor and an
 * int NetworkState. Two non-static nested objects hold location text and the imei and imsi
 * strings.
 */
package com.milania.hdblite.model;

import java.io.Serializable;

public class SanXiaDeviceModel implements Serializable {

    public LocationBean Location;
    public int NetworkState;
    public SimInfo Sim;
    public String SN;
    public String OSVer;
    public String SoftwareVer;
    public String TermType;
    public String Vendor;

    public class SimInfo {

        public String imei;
        public String imsi;
    }

    public class LocationBean {

        public String Address;
        public String City;
        public String CityCode;
        public String Latitude;
        public String Longitude;
    }
}
