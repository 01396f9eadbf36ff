// Stand-in for a native-ad network SDK (not served; ad services are not rebuilt).
package com.mobi.sdk;

import java.util.List;

public interface ADListener {
    void onLoaded(List<AD> ads, String placementId);

    void onError(ADError error, String placementId);

    void onClick(AD ad, String placementId);

    void onShowed(AD ad, String placementId);
}
