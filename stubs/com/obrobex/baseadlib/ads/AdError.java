// Stand-in for the ad mediation library's load error (not served; ad services are not rebuilt).
package com.obrobex.baseadlib.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
