package com.ixnerix.paheli.object;

public class CommonObject {
    /**
     * These statics are shared across the whole process and are lost when it ends; adsObjectData
     * stays null until assigned.
     */
    public static int favouriteSelectedIndex;
    public static  CategoryDataObject categoryDataObject = new CategoryDataObject();
    public static PaheliListDataObjectc paheliListDataObjectc = new PaheliListDataObjectc();
    public static AdsObjectData adsObjectData;


    /**
     * SetUp server URL from there all responses are coming.
     */
    public static String serverURL = "http://apps-server.example/doc-android/serverad.php";
    /**
     * SetUp subString text for your answers;
     */
    public static String subStringText = "उत्तर";
    public static String getAdsDataUrl = "http://apps-server.example/dyapps/api/ads";

}
