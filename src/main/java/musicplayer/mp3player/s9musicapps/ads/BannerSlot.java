/*
 * Names the two banner slots sent on AnalyticsHub.bannerReadyEvents.
 */
package musicplayer.mp3player.s9musicapps.ads;

public enum BannerSlot {
    HOME_BANNER, ALBUM_BANNER
}
