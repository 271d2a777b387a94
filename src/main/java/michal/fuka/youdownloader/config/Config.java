/*
 * Holds app-wide settings as static fields, filled first from built-in defaults and update flags
 * persisted by an earlier run, then replaced from a remote JSON file fetched on a background
 * thread. The JSON gives a global interpret limit and, in a section keyed by APPLICATION_VERSION,
 * the searchers and update flags, which are saved back to preferences. A registered ConfigListener
 * is told when the fetch finishes.
 */
package michal.fuka.youdownloader.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import michal.fuka.mediamus.support.HTTPGet;
import michal.fuka.youdownloader.model.utils.SharedPrefferencesStorage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Config {

    private static final int APPLICATION_VERSION = 1;

    /**
     * Read only when the fetch ends and invoked on the worker thread, so it must be set before
     * then to be notified.
     */
    private static ConfigListener mConfigListener;

    public interface ConfigListener {
        void onConfigLoad();
    }


    public static JSONObject config;

    public static final boolean IS_FREE_VERSION = true;

    public static int DB_INTERPRET_LIMIT = 100;

    public static List<String> SEARCHERS = new ArrayList<>();

    public static boolean MUST_UPDATE = false;
    public static boolean SHOULD_UPDATE = false;


    public static int YOUTUBE_SEARCH_COUNT = 20;

    public static void load(final Context context) {
        SEARCHERS.add("myfreemp3");
        SEARCHERS.add("mp3li");
        SEARCHERS.add("mp3snadruhou");

        // Gives the update flags a value before, or without, a successful fetch.
        MUST_UPDATE = SharedPrefferencesStorage.getBoolean(context, "must_update", Boolean.FALSE);
        SHOULD_UPDATE = SharedPrefferencesStorage.getBoolean(context, "should_update", Boolean.FALSE);

        new Thread(new Runnable() {
            @Override
            public void run() {
                String jsonConfig = HTTPGet.get("http://203.0.113.35/MP3Downloader/new_config.json");

                // A failed or empty download returns without notifying the listener.
                if (jsonConfig == null || jsonConfig.length() == 0) return;

                try {
                    config = new JSONObject(jsonConfig);
                    // If either object is missing, the exception is thrown before any setting
                    // other than config changes.
                    JSONObject globalConfig = (JSONObject)config.get("GLOBAL_CONFIG");
                    JSONObject serverProperties = (JSONObject)config.get("SERVERS");
                    DB_INTERPRET_LIMIT = globalConfig.getInt("db_interpret_limit");

                    //VERSION CONFIG
                    JSONObject versionConfig = (JSONObject) config.get(String.format(Locale.ROOT, "VERSION_%d_CONFIG", APPLICATION_VERSION));
                    // With APPLICATION_VERSION 1 this reads VERSION_1_CONFIG; if that section is
                    // missing, DB_INTERPRET_LIMIT keeps its new value while the searchers and
                    // flags stay as loaded locally.
                    JSONArray jsonSearchers = versionConfig.getJSONArray("searchers");
                    SEARCHERS = toList(jsonSearchers);

                    MUST_UPDATE = versionConfig.getBoolean("must_update");
                    SHOULD_UPDATE = versionConfig.getBoolean("should_update");

                    SharedPrefferencesStorage.setData(context, "must_update", MUST_UPDATE);
                    SharedPrefferencesStorage.setData(context, "should_update", SHOULD_UPDATE);

                } catch (JSONException ex) {
                }

                // Also reached after a JSONException, so a partial load is reported like a full
                // one.
                if (mConfigListener != null)
                    mConfigListener.onConfigLoad();
            }
        }).start();
    }

    /**
     * Elements that getString rejects are dropped, so the list can be shorter than the array.
     */
    private static List<String> toList(JSONArray array) {
        int length = array.length();
        List<String> list = new ArrayList<>(length);

        for(int i=0; i<length; i++) {
            try {
                String searcher = array.getString(i);
                list.add(searcher);
            } catch (JSONException e) {
            }
        }
        return list;
    }

    public static void setConfigListener(ConfigListener configListener) {
        mConfigListener = configListener;
    }





}
