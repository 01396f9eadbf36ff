/*
 * Holds one public, mutable static application id string for the ad code.
 */
package musicplayer.mp3player.s9musicapps.ads;

public class AdConfig {

    public static String appId = "201574";

}
