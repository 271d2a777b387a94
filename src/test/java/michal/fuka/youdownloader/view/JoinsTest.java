/*
 * Drives the search screen, its tools panel and ClipboardService through Robolectric along the
 * paths that join them. Typed letters bring artist suggestions, an artist brings its songs, and a
 * song fills the query and searches; Enter also searches. Short text brings the tools panel back,
 * and each tool starts its own screen. A copied video link is downloaded when the served data
 * knows its id and otherwise opens the search screen with that id. Screens and the config come
 * from ServerJobsTest's helpers, waitUntil awaits the asynchronous steps, and finished reads the
 * download threads held by YouDownloader's single instance.
 */
package michal.fuka.youdownloader.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import michal.fuka.AppTest;
import michal.fuka.downloader.DownloadThread;
import michal.fuka.downloader.DownloadThreadState;
import michal.fuka.downloader.Downloader;
import michal.fuka.downloader.R;
import michal.fuka.youdownloader.model.YouDownloader;
import michal.fuka.youdownloader.model.services.ClipboardService;

import static michal.fuka.youdownloader.view.ServerJobsTest.loadConfig;
import static michal.fuka.youdownloader.view.ServerJobsTest.open;
import static michal.fuka.youdownloader.view.ServerJobsTest.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The suggestions, the tools panel and copied links, which nothing used to start. */
public class JoinsTest extends AppTest {

    @Test
    public void suggestionsLeadFromLettersToArtistToSongSearch() throws Exception {
        // The suggestions and the search both need the searchers from the server config, so the
        // config is loaded before the screen opens.
        loadConfig();
        final SearchActivity activity = open(SearchActivity.class);
        // With "nov" the suggestion panel shows and the tools hide at once, but the artist rows
        // arrive later, hence the wait.
        activity.ediSearch.setText("nov");
        assertEquals(View.VISIBLE, activity.rlWhisperer.getVisibility());
        assertEquals(View.GONE, activity.rlTools.getVisibility());
        waitUntil("artists", () -> activity.lvWhisperer.getVisibility() == View.VISIBLE);
        // Each name that starts with the text goes to the front.
        assertEquals(Arrays.asList("Novak Twins", "Nova Ray", "Nova Lane"), rows(activity.lvWhisperer, R.id.tvInterpret));

        // Position 2 is "Nova Lane", the third artist asserted above; clicking it replaces the
        // rows with that artist's songs.
        activity.lvWhisperer.performItemClick(null, 2, 0);
        waitUntil("songs", () -> activity.lvWhisperer.getAdapter().getCount() == 4);
        assertEquals("Paper Moon", activity.lvWhisperer.getAdapter().getItem(2));

        // Clicking the song at position 2, "Paper Moon", joins artist and song into the query and
        // starts a search; "2" is the count of matches for that query.
        activity.lvWhisperer.performItemClick(null, 2, 0);
        assertEquals("Nova Lane Paper Moon", activity.ediSearch.getText().toString());
        waitUntil("search over", () -> activity.v_searching.getVisibility() != View.VISIBLE);
        assertEquals("2", activity.tvSearchCount.getText().toString());
    }

    @Test
    public void enterStartsASearch() throws Exception {
        loadConfig();
        final SearchActivity activity = open(SearchActivity.class);
        activity.ediSearch.setText("orbit neon");
        // The searching bar is already visible when the assertion runs right after the key-down
        // Enter, so the key handler starts the search before it returns.
        activity.ediSearch.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(View.VISIBLE, activity.v_searching.getVisibility());
        waitUntil("search over", () -> activity.v_searching.getVisibility() != View.VISIBLE);
        assertEquals("2", activity.tvSearchCount.getText().toString());
    }

    @Test
    public void toolsComeBackAfterTheSuggestionsAndOpenTheirScreens() throws Exception {
        // No config is loaded, because this test only checks panel visibility and which screens
        // are started.
        SearchActivity activity = open(SearchActivity.class);
        // "orb" (three letters) keeps the tools hidden; cutting it to "or" (two letters) hides the
        // suggestions and shows the tools with their spacer again.
        activity.ediSearch.setText("orb");
        assertEquals(View.GONE, activity.rlTools.getVisibility());
        activity.ediSearch.setText("or");
        assertEquals(View.GONE, activity.rlWhisperer.getVisibility());
        assertEquals(View.VISIBLE, activity.rlTools.getVisibility());
        assertEquals(View.VISIBLE, activity.rlToolsSpace.getVisibility());

        // tools and screens are parallel arrays, so the i-th tool view must start the i-th
        // activity.
        int[] tools = {R.id.llToolHistory, R.id.llToolFavoritesSongs, R.id.llToolLyrics, R.id.llToolFavoritesArtists};
        Class<?>[] screens = {HistoryActivity.class, TopSongActivity.class, LyricsSearchActivity.class,
                FavoritesArtistsActivity.class};
        Class<?>[] opened = new Class<?>[tools.length];
        for (int i = 0; i < tools.length; i++) {
            activity.findViewById(tools[i]).performClick();
            // getNextStartedActivity takes the intent out of the queue, so reading it after each
            // click keeps opened in the same order as screens.
            opened[i] = Class.forName(shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        assertArrayEquals(screens, opened);
    }

    @Test
    public void aCopiedVideoLinkIsDownloadedOrSearchedFor() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // mIsRunning is a static field, so it is reset before the service is built, keeping state
        // from an earlier test out of this one.
        ClipboardService.mIsRunning = false;
        Robolectric.buildService(ClipboardService.class, new Intent(app, ClipboardService.class)).create().startCommand(0, 1);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The known id must end in a finished download whose file matches the served audio byte
        // for byte.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "https://www.youtube.com/watch?v=Nv7LaNe2dRv"));
        waitUntil("download finished", () -> finished("Nova Lane - Night Drive (Official Audio).mp4"));
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/data/audio/nova-lane-night-drive-video.m4a")),
                Files.readAllBytes(new File(Downloader.MEDIA_STORAGE, "Nova Lane - Night Drive (Official Audio).mp4").toPath()));

        // An id the served data does not know leads instead to SearchActivity being started, with
        // the id as its "id" extra.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "https://www.youtube.com/watch?v=Unknown0000"));
        waitUntil("search screen", () -> {
            // peekNextStartedActivity leaves the intent in the queue, so getNextStartedActivity
            // below can still read its extra.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return started != null && started.getComponent().getClassName().equals(SearchActivity.class.getName());
        });
        assertEquals("Unknown0000", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("id"));
    }

    /**
     * Scans every DownloadThread in YouDownloader's map and matches on the end of the file name,
     * so whatever folder comes before the name does not matter; true only once such a thread is
     * FINISHED.
     */
    private static boolean finished(String fileName) {
        for (DownloadThread thread : YouDownloader.getInstance().getThreadsMap().keySet()) {
            if (thread.getFileName().endsWith(fileName) && thread.getState() == DownloadThreadState.FINISHED) {
                return true;
            }
        }
        return false;
    }
}
