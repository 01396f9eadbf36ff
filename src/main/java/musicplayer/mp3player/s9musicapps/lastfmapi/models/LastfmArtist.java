package musicplayer.mp3player.s9musicapps.lastfmapi.models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An artist as Last.fm's artist.getinfo describes it: name and images, smallest first.
 */
public class LastfmArtist {

    public String mName;
    public List<Artwork> mArtwork = new ArrayList<>();

    public static class Artwork {
        public String mUrl;
    }

    /** Reads the "artist" object of an artist.getinfo answer. */
    public static LastfmArtist fromJson(JSONObject json) throws JSONException {
        LastfmArtist artist = new LastfmArtist();
        artist.mName = json.optString("name");
        JSONArray images = json.optJSONArray("image");
        for (int i = 0; images != null && i < images.length(); i++) {
            JSONObject image = images.getJSONObject(i);
            Artwork artwork = new Artwork();
            artwork.mUrl = image.optString("#text");
            artist.mArtwork.add(artwork);
        }
        return artist;
    }
}
