/*
 * Checks that each screen shows what the data served through StandIn makes it show. The tests
 * cover update prompts from the config, results of the two configured sites, top songs, favourite
 * artists, lyrics search and lyrics by language, and MyFreeMP3Searcher's re-reading of a rendered
 * page. It also holds the static helpers the other screen tests import: open builds an activity
 * through setup, rows draws each adapter row to read one text, loadConfig loads Config and waits
 * for the searchers, and find types a query, taps search and waits for the searching bar to hide.
 * config serves an edited copy of the config from a temporary folder, so defaultData points
 * StandIn back at stubs/data after every test.
 */
package michal.fuka.youdownloader.view;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import michal.fuka.AppTest;
import michal.fuka.downloader.R;
import michal.fuka.mediamus.mp3s.MP3;
import michal.fuka.mediamus.mp3s.myfreemp3.MyFreeMP3Searcher;
import michal.fuka.youdownloader.config.Config;
import michal.fuka.youdownloader.view.listview.lv_search.ListViewSearchAdapter;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each screen shows what the stand-in's data makes it show. */
public class ServerJobsTest extends AppTest {

    /**
     * A fresh folder for each test, deleted afterwards, holds the edited config.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void defaultData() {
        StandIn.start().setDataDir(new File("stubs/data"));
    }

    /**
     * setup takes the activity through its start-up lifecycle to a resumed, visible state, so its
     * bound views exist when the test reads them.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** The texts of a list's rows, as the adapter draws them. */
    static List<String> rows(ListView list, int textId) {
        // Each row is drawn fresh with getView; a row lacking the text view adds null, so the list
        // keeps one entry per adapter position.
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView tv = list.getAdapter().getView(i, null, list).findViewById(textId);
            texts.add(tv == null ? null : tv.getText().toString());
        }
        return texts;
    }

    /** What MainActivity does at start: the searchers come from the server's config. */
    static void loadConfig() throws Exception {
        Config.load(RuntimeEnvironment.getApplication());
        // The wait ends only when Config.SEARCHERS is exactly these two names in this order; any
        // other served config makes it time out.
        waitUntil("config loaded", () -> Config.SEARCHERS.equals(Arrays.asList("mp3li", "mp3snadruhou")));
    }

    static SearchActivity search(String query) throws Exception {
        loadConfig();
        return find(open(SearchActivity.class), query);
    }

    /** Types the query, taps search and waits until the searching bar is hidden again. */
    static SearchActivity find(final SearchActivity activity, String query) throws Exception {
        activity.ediSearch.setText(query);
        activity.findViewById(R.id.btnSearchMP3).performClick();
        waitUntil("search over", () -> activity.v_searching.getVisibility() != View.VISIBLE);
        return activity;
    }

    /**
     * The version text replaces the exact pair must_update false and should_update false in the
     * default config; if that text is absent, replace changes nothing and the default config is
     * served.
     */
    private void config(String version) throws Exception {
        Path data = tmp.newFolder().toPath();
        Files.writeString(data.resolve("new_config.json"), Files.readString(Path.of("stubs/data/new_config.json"))
                .replace("\"must_update\":false,\"should_update\":false", version));
        StandIn.start().setDataDir(data.toFile());
    }

    @Test
    public void mainScreenShowsTheUpdateTheConfigAsksFor() throws Exception {
        // must_update shows only the update button, hiding search, library and the banner;
        // should_update shows the banner with search and hides the update button.
        config("\"must_update\":true,\"should_update\":false");
        final MainActivity required = open(MainActivity.class);
        waitUntil("update button", () -> required.btnActualize.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, required.btnSearch.getVisibility());
        assertEquals(View.GONE, required.btnSLibrary.getVisibility());
        assertEquals(View.GONE, required.rlActualize.getVisibility());

        config("\"must_update\":false,\"should_update\":true");
        final MainActivity optional = open(MainActivity.class);
        waitUntil("banner", () -> optional.rlActualize.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, optional.btnSearch.getVisibility());
        assertEquals(View.GONE, optional.btnActualize.getVisibility());
    }

    /** The third site's page is read back until it holds the results, but only while searching. */
    @Test
    public void theRenderedPageIsAskedForAgainOnlyWhileSearching() throws Exception {
        // On a screen, as the search screen holds its WebView.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Two WebViews share one layout on a real screen: one driven by a live searcher, one whose
        // searcher is stopped first.
        LinearLayout both = new LinearLayout(screen);
        WebView running = new WebView(screen), stopped = new WebView(screen);
        both.addView(running);
        both.addView(stopped);
        screen.setContentView(both);
        MyFreeMP3Searcher stoppedSearcher = new MyFreeMP3Searcher(stopped);
        stoppedSearcher.stopSearching();
        // A page still loading gives no value.
        new MyFreeMP3Searcher(running).onSourceHtml(null);
        stoppedSearcher.onSourceHtml("<html></html>");
        // After 2.5 s the live searcher, given no page yet, must have evaluated JavaScript again,
        // while the stopped one, given a full page, must have evaluated none.
        run(2500);
        assertTrue(shadowOf(running).getLastEvaluatedJavascript() != null);
        assertEquals(null, shadowOf(stopped).getLastEvaluatedJavascript());
    }

    @Test
    public void searchListsTheResultsOfBothSitesWithTheirCount() throws Exception {
        SearchActivity activity = search("nova lane");
        ListViewSearchAdapter adapter = (ListViewSearchAdapter) activity.lvMP3.getAdapter();
        List<String> found = new ArrayList<String>();
        for (MP3 mp3 : adapter.getSearch()) {
            // The regex keeps the host and the last path segment of each http URL, so a URL on
            // mp3.li ending in /nova-lane-night-drive.mp3 becomes "mp3.li
            // nova-lane-night-drive.mp3"; sorting makes arrival order irrelevant.
            found.add(mp3.getUrl().replaceAll("^http://([^/]+)/.*/([^/]+)$", "$1 $2"));
        }
        found.sort(null);
        assertEquals(Arrays.asList("mp3.li nova-lane-night-drive.mp3", "mp3.li nova-lane-paper-moon.mp3",
                "mp3s.nadruhou.net nova-lane-night-drive.mp3", "mp3s.nadruhou.net nova-lane-paper-moon.mp3"), found);
        // Two sites times two songs gives the count 4.
        assertEquals("4", activity.tvSearchCount.getText().toString());
        assertTrue(rows(activity.lvMP3, R.id.tvTitle).contains("Nova Lane Night Drive"));
    }

    @Test
    public void topSongsOfThisYearAndOfAPeriodWithItsYears() throws Exception {
        final TopSongActivity activity = open(TopSongActivity.class);
        // This year's list is ready once it is visible with an adapter; it must hold six rows,
        // Nova Lane's Night Drive first.
        waitUntil("this year's list", () -> activity.lvFavorites.getVisibility() == View.VISIBLE
                && activity.lvFavorites.getAdapter() != null);
        List<String> artists = rows(activity.lvFavorites, R.id.tvInterpret);
        assertEquals(6, artists.size());
        assertEquals("Nova Lane", artists.get(0));
        assertEquals("Night Drive", rows(activity.lvFavorites, R.id.tvSongs).get(0));

        // tv60 switches to a period: the header reads "1958-1959", the list has eight rows, the
        // first dated 1958 and the fifth 1959.
        activity.findViewById(R.id.tv60).performClick();
        waitUntil("1958-1959", () -> activity.lvFavorites.getAdapter().getCount() == 8);
        assertEquals("1958-1959", activity.tvYear1.getText().toString());
        List<String> years = rows(activity.lvFavorites, R.id.tvYear);
        assertEquals("1958", years.get(0));
        assertEquals("1959", years.get(4));
        assertEquals("Domenico Modugno", rows(activity.lvFavorites, R.id.tvInterpret).get(1));
    }

    @Test
    public void favouriteArtistsArePickedForASearch() throws Exception {
        final FavoritesArtistsActivity activity = open(FavoritesArtistsActivity.class);
        waitUntil("artists", () -> activity.lvArtists.getAdapter() != null);
        // Lost Tapes, missing from the catalogue, comes without an id and is left out.
        assertEquals(Arrays.asList("Nova Lane", "Orbit Seven", "Marlo Finch", "Tessa Bloom", "Maren Dusk"),
                rows(activity.lvArtists, R.id.tvInterpret));
        // Position 1 is Orbit Seven; the first dialog item sets it as the activity's result with
        // its name and id 104.
        activity.lvArtists.performItemClick(null, 1, 0);
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Orbit Seven", result.getStringExtra("interpret"));
        assertEquals(104, result.getIntExtra("interpret_id", 0));
    }

    @Test
    public void lyricsSearchListsTheSongsWithLyrics() throws Exception {
        final LyricsSearchActivity activity = open(LyricsSearchActivity.class);
        activity.ediSearch.setText("orbit");
        activity.findViewById(R.id.btnSearchMP3).performClick();
        // Ready only when the adapter holds exactly one row, so more or fewer matches time out.
        waitUntil("orbit's lyrics", () -> activity.lvLyrics.getAdapter() != null
                && activity.lvLyrics.getAdapter().getCount() == 1);
        assertEquals("Neon Rain", rows(activity.lvLyrics, R.id.tvSongs).get(0));
    }

    @Test
    public void lyricsInTheirLanguagesWithTheLineOfTheLanguageBefore() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LyricsActivity.class)
                .putExtra("INTERPRET_NAME", "Nova Lane").putExtra("SONG_NAME", "Night Drive");
        final LyricsActivity activity = open(LyricsActivity.class, intent);
        // English text shows first, then the flag panel with exactly four visible flags.
        waitUntil("english text", () -> activity.tvLyricText.getText().toString().startsWith("Headlights"));
        waitUntil("flags", () -> activity.flags_universe.getVisibility() == View.VISIBLE
                && visibleFlags(activity).size() == 4);
        assertEquals(Arrays.asList("de", "en", "es", "fr"), visibleFlags(activity));

        flag(activity, "de").performClick();
        waitUntil("german text", () -> activity.tvLyricText.getText().toString().startsWith("Scheinwerfer"));
        Spannable text = (Spannable) activity.tvLyricText.getText();
        ClickableSpan[] lines = text.getSpans(0, text.length(), ClickableSpan.class);
        // Spans are sorted by start so lines[1] is the second line of the German text; clicking it
        // must show the matching English line in tvTranslate.
        Arrays.sort(lines, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        lines[1].onClick(activity.tvLyricText);
        assertEquals("The city falls asleep behind us", activity.tvTranslate.getText().toString());
    }

    /**
     * The order must follow the app's LANGUAGES, since flag turns a code's index into a view id.
     */
    private static final String[] CODES = {"en", "ar", "bg", "ca", "zh", "hr", "cs", "da", "nl", "tl", "fi",
            "fr", "de", "el", "iw", "hi", "id", "it", "ja", "ko", "lv", "lt", "no", "pl", "pt", "ro", "ru",
            "sr", "sk", "sl", "es", "sv", "uk", "vi"};

    /**
     * For "de" at index 12 this looks up img13.
     */
    private static View flag(Activity activity, String code) {
        // LyricsViewHolder binds the flag of LANGUAGES[i] to img(i+1).
        return activity.findViewById(activity.getResources().getIdentifier(
                "img" + (Arrays.asList(CODES).indexOf(code) + 1), "id", activity.getPackageName()));
    }

    /**
     * Sorted, so the expected list does not depend on the order of CODES.
     */
    private static List<String> visibleFlags(Activity activity) {
        List<String> codes = new ArrayList<String>();
        for (String code : CODES) {
            if (flag(activity, code).getVisibility() == View.VISIBLE) {
                codes.add(code);
            }
        }
        codes.sort(null);
        return codes;
    }
}
