// Stand-in for the vivo ad SDK (an ad service): why an ad failed to load.
package com.vivo.mobilead.model;

public class VivoAdError {
    /** The stand-in's only failure: the ad was asked for with no position id. */
    public static final int NO_POSITION_ID = 1;

    private final int errorCode;
    private final String errorMsg;

    public VivoAdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return errorCode + ":" + errorMsg;
    }
}
