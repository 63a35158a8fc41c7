// Stand-in for Audience Network's AdSettings (the served audience-network-sdk lacks
// setDataProcessingOptions): keeps the data-processing options it was last given.
package com.facebook.ads;

public class AdSettings {
    public static String[] dataProcessingOptions;
    public static int dataProcessingCountry;
    public static int dataProcessingState;

    public static void setDataProcessingOptions(String[] options) {
        dataProcessingOptions = options;
    }

    public static void setDataProcessingOptions(String[] options, int country, int state) {
        dataProcessingOptions = options;
        dataProcessingCountry = country;
        dataProcessingState = state;
    }
}
