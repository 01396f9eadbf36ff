// Stand-in for a native-ad network SDK (not served; ad services are not rebuilt).
package com.mobi.sdk;

/** One native ad: its title and the addresses of its icon and cover images. */
public class AD {
    private final String title;
    private final String iconUrl;
    private final String coverUrl;

    public AD(String title, String iconUrl, String coverUrl) {
        this.title = title;
        this.iconUrl = iconUrl;
        this.coverUrl = coverUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
