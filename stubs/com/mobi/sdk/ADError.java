// Stand-in for a native-ad network SDK (not served; ad services are not rebuilt).
package com.mobi.sdk;

public class ADError {
    public int errorCode;
    private final String message;

    public ADError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
