/*
 * Fetches artist information from the Last.fm JSON API through one shared, lazily created client.
 * getArtistInfo runs the lookup on an RxJava io thread. request builds the URL from the stored or
 * resource base address and key, and read collects the body. A non-200 status or an answer with an
 * error key becomes null. The result or the failure is then posted to the listener on the main
 * thread. Settings are reread on each request, so changed preferences apply from the next call.
 */
package musicplayer.mp3player.s9musicapps.lastfmapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import io.reactivex.schedulers.Schedulers;
import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.lastfmapi.callbacks.ArtistInfoListener;
import musicplayer.mp3player.s9musicapps.lastfmapi.models.ArtistQuery;
import musicplayer.mp3player.s9musicapps.lastfmapi.models.LastfmArtist;

/**
 * Client of the Last.fm web API (JSON). The service's address and the API key are settings: the
 * default shared preferences' PREF_BASE_URL and PREF_API_KEY, else the resources lastfm_api_base
 * and lastfm_api_key.
 */
public class LastFmClient {

    public static final String PREF_BASE_URL = "lastfm_base_url";
    public static final String PREF_API_KEY = "lastfm_api_key";
    private static final int TIMEOUT_MS = 10000;

    private static LastFmClient instance;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private LastFmClient(Context context) {
        // The application context is kept rather than the caller's, since the single instance
        // lives past any one screen.
        this.context = context.getApplicationContext();
    }

    /**
     * synchronized so that concurrent first calls still create only one instance; later calls
     * ignore their context argument.
     */
    public static synchronized LastFmClient getInstance(Context context) {
        if (instance == null) {
            instance = new LastFmClient(context);
        }
        return instance;
    }

    /** Looks the artist up off the main thread; the listener hears back on the main thread. */
    public void getArtistInfo(ArtistQuery query, ArtistInfoListener listener) {
        Schedulers.io().scheduleDirect(() -> {
            LastfmArtist artist = null;
            try {
                JSONObject answer = request(new Uri.Builder()
                        .appendQueryParameter("method", "artist.getinfo")
                        .appendQueryParameter("artist", query.mArtist));
                // A missing "artist" key leaves artist null, which ends in onFailure.
                if (answer != null && answer.has("artist")) {
                    artist = LastfmArtist.fromJson(answer.getJSONObject("artist"));
                }
            } catch (Exception e) {
                // Network, timeout and JSON failures are logged and treated as no result, so the
                // listener still gets onFailure.
                Log.w("LastFmClient", "artist.getinfo " + query.mArtist + ": " + e);
            }
            // Copied into a final local because the posted lambda can only capture effectively
            // final variables.
            final LastfmArtist result = artist;
            mainHandler.post(() -> {
                if (result != null) {
                    listener.onArtistInfoLoaded(result);
                } else {
                    listener.onFailure();
                }
            });
        });
    }

    /** Calls the API with these parameters; null when the answer is an error. */
    private JSONObject request(Uri.Builder parameters) throws Exception {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Preferences take precedence over the built-in resource strings, and both are read afresh
        // on every call.
        String base = preferences.getString(PREF_BASE_URL, context.getString(R.string.lastfm_api_base));
        String key = preferences.getString(PREF_API_KEY, context.getString(R.string.lastfm_api_key));
        // api_key and format=json are added to the caller's parameters; getEncodedQuery
        // percent-encodes values, e.g. an artist "Foo Fighters" is sent as Foo%20Fighters.
        String query = parameters.appendQueryParameter("api_key", key)
                .appendQueryParameter("format", "json").build().getEncodedQuery();
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "?" + query).openConnection();
        // Both timeouts are 10 seconds; expiry throws, which lands in getArtistInfo's catch.
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            JSONObject answer = new JSONObject(read(connection.getInputStream()));
            // An answer carrying an "error" key also counts as no result, even with a 200 status.
            return answer.has("error") ? null : answer;
        } finally {
            // disconnect runs on every path, including the early null return and thrown
            // exceptions.
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream; the > 0 test ends the loop there.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // All bytes are collected before a single UTF-8 decode, so multi-byte characters split
            // across two reads still decode correctly.
            return out.toString("UTF-8");
        } finally {
            // The stream is closed even when reading or decoding throws.
            in.close();
        }
    }
}
