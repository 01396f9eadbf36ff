// Stand-in for the ad mediation library's adapter error (not served; ad services are not rebuilt).
package com.obrobex.baseadlib.ads;

public class AdErrorMessage {
    private final String message;

    public AdErrorMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
