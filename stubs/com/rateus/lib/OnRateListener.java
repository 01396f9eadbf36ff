// Stand-in: the rate-us dialog library's outcome callback (not served): three rated outcomes (five, four,
// three stars or fewer) and "not rated".
package com.rateus.lib;

public interface OnRateListener {
    void onFiveStars();

    void onFourStars();

    void onThreeStarsOrFewer();

    void onNotRated();
}
