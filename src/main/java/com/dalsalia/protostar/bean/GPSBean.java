package com.dalsalia.protostar.bean;

/**
 * The last location found, kept under "GPS_DATA" and sent with the logins.
 */
public class GPSBean {
    public String gpsAccuracy;
    public String gpsAltitude;
    public String gpsBearing;
    public String gpsCity;
    public String gpsCountry;
    public String gpsDistrict;
    public String gpsLatitude;
    public String gpsLongitude;
    public String gpsProvince;
    public String gpsSpeed;
}
