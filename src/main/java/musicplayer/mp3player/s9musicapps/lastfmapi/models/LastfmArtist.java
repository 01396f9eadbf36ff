package musicplayer.mp3player.s9musicapps.lastfmapi.models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An artist as Last.fm's artist.getinfo describes it: name, page and images, smallest first.
 */
public class LastfmArtist {

    public String mName;
    public String mUrl;
    public List<Artwork> mArtwork = new ArrayList<>();

    public static class Artwork {
        public String mUrl;
        public String mSize;
    }

    /** Reads the "artist" object of an artist.getinfo answer. */
    public static LastfmArtist fromJson(JSONObject json) throws JSONException {
        LastfmArtist artist = new LastfmArtist();
        artist.mName = json.optString("name");
        artist.mUrl = json.optString("url");
        JSONArray images = json.optJSONArray("image");
        for (int i = 0; images != null && i < images.length(); i++) {
            JSONObject image = images.getJSONObject(i);
            Artwork artwork = new Artwork();
            artwork.mUrl = image.optString("#text");
            artwork.mSize = image.optString("size");
            artist.mArtwork.add(artwork);
        }
        return artist;
    }
}
