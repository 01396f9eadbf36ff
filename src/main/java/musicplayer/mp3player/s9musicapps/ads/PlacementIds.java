/*
 * Two mutable static string ids, one main, one backup placement.
 */
package musicplayer.mp3player.s9musicapps.ads;

public class PlacementIds {
    public static String mainPlacementId = "YOUR_FAN_PLACEMENT_ID_MAIN";

    public static String backupPlacementId = "YOUR_FAN_PLACEMENT_ID_BACKUP";
}
