/*
 * Runs the search screen through streaming, downloading, surviving recreation and leaving, and the
 * query history, watching Robolectric's ShadowMediaPlayer and the DownloadThread items the adapter
 * holds. search loads the config, builds the screen into the screen field and installs a create
 * listener that keeps the newest player in player, which source reads; tests that count every
 * player install their own listener over it. The standin.rate system property paces the downloads,
 * and restoreRate clears it after each test. Rows are found by title with rowOf rather than by
 * position, and are clicked either as freshly drawn views or as the shown ones when the list's own
 * layout matters.
 */
package michal.fuka.youdownloader.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import com.google.common.util.concurrent.Uninterruptibles;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import michal.fuka.AppTest;
import michal.fuka.downloader.DownloadThread;
import michal.fuka.downloader.DownloadThreadState;
import michal.fuka.downloader.Downloader;
import michal.fuka.downloader.R;
import michal.fuka.mediamus.mp3s.MP3;
import michal.fuka.youdownloader.model.YouDownloader;
import michal.fuka.youdownloader.view.listview.lv_search.ListViewSearchAdapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Stream, download, the saved list and the history of the search screen, as a person uses them. */
public class PlayDownloadHistoryTest extends AppTest {

    /**
     * The create listener may run on another thread (one test checks Looper.myLooper() there), so
     * an AtomicReference carries the latest player to the test thread.
     */
    private final AtomicReference<MediaPlayer> player = new AtomicReference<>();
    /**
     * Kept so a test can recreate the very same activity, as when the screen turns.
     */
    private ActivityController<SearchActivity> screen;

    @After
    public void restoreRate() {
        System.clearProperty("standin.rate");
    }

    /** Types the query, taps search and waits for the count; each site brings each match. */
    private SearchActivity search(String query, int count) throws Exception {
        ServerJobsTest.loadConfig();
        screen = Robolectric.buildActivity(SearchActivity.class).setup();
        ShadowMediaPlayer.setCreateListener((p, s) -> player.set(p));
        return find(screen.get(), query, count);
    }

    private static SearchActivity find(SearchActivity a, String query, int count) throws Exception {
        ServerJobsTest.find(a, query);
        // The count text is compared as a string, so "" + count turns the expected number into the
        // text the screen shows.
        waitUntil("the count", () -> a.tvSearchCount.getText().toString().equals("" + count));
        return a;
    }

    private static ListViewSearchAdapter adapter(SearchActivity a) {
        return (ListViewSearchAdapter) a.lvMP3.getAdapter();
    }

    /** The shown row of a position (the list lays out what fits). */
    private static View shown(SearchActivity a, int position) {
        // ListView only has children for laid-out rows, so the child index is the position minus
        // the first visible one; a row off screen gives null.
        return a.lvMP3.getChildAt(position - a.lvMP3.getFirstVisiblePosition());
    }

    /**
     * Returns the first position whose item is an MP3 with exactly this title; rows that have
     * become downloads hold a DownloadThread and are skipped, so a title is found only while its
     * row is still a result.
     */
    private static int rowOf(SearchActivity a, String title) {
        for (int i = 0; i < adapter(a).getCount(); i++)
            if (adapter(a).getItem(i) instanceof MP3 && ((MP3) adapter(a).getItem(i)).getTitle().equals(title)) return i;
        throw new AssertionError("no row " + title);
    }

    private static void pick(SearchActivity a, int position, String choice) {
        // The options dialog is matched by label text, so a renamed choice fails here with an
        // AssertionError rather than clicking the wrong item.
        a.lvMP3.performItemClick(shown(a, position), position, position);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < dialog.getListView().getCount(); i++)
            if (dialog.getListView().getItemAtPosition(i).toString().equals(choice)) {
                shadowOf(dialog).clickOnItem(i);
                return;
            }
        throw new AssertionError("no choice " + choice);
    }

    private static void tapPlay(SearchActivity a, int position) {
        // Draws a new view for the position through the adapter and clicks its play image, so this
        // works even when the row is off screen.
        adapter(a).getView(position, null, a.lvMP3).findViewById(R.id.imgPlay).performClick();
    }

    private static String playLabel(SearchActivity a, int position) {
        // The label a freshly drawn row gives, which these tests expect to be "Play" or "Pause".
        return ((TextView) adapter(a).getView(position, null, a.lvMP3).findViewById(R.id.tvPlay)).getText().toString();
    }

    /** Playing by the player's state, which a released player also answers. */
    private static boolean started(MediaPlayer player) {
        return shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED;
    }

    private static long playing(List<MediaPlayer> players) {
        return players.stream().filter(PlayDownloadHistoryTest::started).count();
    }

    private DataSource source() {
        // The data source the newest player was given, read through its shadow.
        return ((ShadowMediaPlayer) Shadow.extract(player.get())).getDataSource();
    }

    /** Each row as its result's URL or its download. */
    private static List<Object> rows(SearchActivity a) {
        List<Object> rows = new ArrayList<>();
        // Results become their URL strings while downloads stay as their DownloadThread objects,
        // so two lists are equal only when the same downloads sit at the same places.
        for (Object item : adapter(a).getItems()) rows.add(item instanceof MP3 ? ((MP3) item).getUrl() : item);
        return rows;
    }

    @Test
    public void streamsAResultWithPauseTimeAndSeek() throws Exception {
        SearchActivity a = search("night drive", 2);
        MP3 mp3 = (MP3) adapter(a).getItem(0);
        // 38000 ms of media info makes the result playable and is where the "00:38" duration below
        // comes from.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getUrl()), new ShadowMediaPlayer.MediaInfo(38000, 0));
        adapter(a).getView(0, null, a.lvMP3).findViewById(R.id.imgPlay).performClick();
        waitUntil("playing", () -> player.get() != null && player.get().isPlaying());
        assertEquals(View.VISIBLE, a.rlPlayer.getVisibility());
        assertEquals(DataSource.toDataSource(mp3.getUrl()), source());
        TextView time = a.rlPlayer.findViewById(R.id.tvTime), duration = a.rlPlayer.findViewById(R.id.tvDuration);
        // A second between 1 and 9 on the clock proves the panel's time advances while playing.
        waitUntil("the time shown", () -> time.getText().toString().matches("00:0[1-9]"));
        assertEquals("00:38", duration.getText().toString());
        assertEquals("Pause", ((TextView) shown(a, 0).findViewById(R.id.tvPlay)).getText().toString());

        a.rlPlayer.findViewById(R.id.imgPlay).performClick();
        assertFalse(player.get().isPlaying());
        View bar = a.rlPlayer.findViewById(R.id.pbTime), progress = a.rlPlayer.findViewById(R.id.relProgress);
        // A down and an up at half the bar's width on the progress area seek to the middle: 38000
        // / 2 = 19000 ms, which the wait checks exactly.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            progress.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, bar.getWidth() / 2f, 1, 0));
        waitUntil("sought to the middle", () -> player.get().getCurrentPosition() == 19000);
        a.rlPlayer.findViewById(R.id.imgPlay).performClick();
        assertTrue(player.get().isPlaying());
        // Resumed from 19 s, the clock must reach a value starting with "00:2", that is 20 to 29
        // seconds.
        waitUntil("the time after the seek shown", () -> time.getText().toString().startsWith("00:2"));
        a.onBackPressed();
        assertFalse(player.get().isPlaying());
    }

    @Test
    public void onlyTheTrackLastAskedForPlaysAndOneThatEndedPlaysAgain() throws Exception {
        SearchActivity a = search("night drive", 2);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(((MP3) adapter(a).getItem(0)).getUrl()), new ShadowMediaPlayer.MediaInfo(38000, 0));
        // The second result is only 2000 ms long, so it reaches its end quickly in the last part
        // of the test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(((MP3) adapter(a).getItem(1)).getUrl()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        AtomicReference<CountDownLatch> hold = new AtomicReference<>(); // holds the next load at its new player
        // Each player is recorded and set to fail invalid calls the way a device does; a player
        // made off a looper thread takes the latch in hold once and blocks on it for up to 10 s,
        // freezing that load until the test counts the latch down.
        ShadowMediaPlayer.setCreateListener((p, s) -> {
            s.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as a device does
            players.add(p);
            CountDownLatch held = Looper.myLooper() == null ? hold.getAndSet(null) : null;
            if (held != null) Uninterruptibles.awaitUninterruptibly(held, 10, TimeUnit.SECONDS);
        });

        CountDownLatch paused = new CountDownLatch(1);
        hold.set(paused);
        // The first tap starts a load that the latch freezes, and the second asks for a pause
        // meanwhile; after release the second player made is prepared yet none may be playing.
        tapPlay(a, 0);
        tapPlay(a, 0); // pause while it loads
        paused.countDown();
        waitUntil("the first loaded", () -> players.size() == 2 && shadowOf(players.get(1)).isPrepared());
        run(300);
        assertEquals(0, playing(players));

        CountDownLatch replaced = new CountDownLatch(1);
        hold.set(replaced);
        // The second result is tapped and, while its load is frozen, the first again; after
        // release only the fourth player, the first track's, plays, so the load that was overtaken
        // must not start.
        tapPlay(a, 1);
        tapPlay(a, 0); // the first again while the second loads
        run(300);
        replaced.countDown();
        waitUntil("the first playing", () -> players.size() == 4 && started(players.get(3)));
        run(300);
        assertEquals(1, playing(players));
        // The panel's button pauses that track, leaving no player started.
        a.rlPlayer.findViewById(R.id.imgPlay).performClick();
        assertEquals(0, playing(players));

        // The short track runs to its end; pressing play afterwards starts that same fifth player
        // again.
        tapPlay(a, 1);
        waitUntil("the second playing", () -> players.size() == 5 && started(players.get(4)));
        waitUntil("the second at its end", () -> !started(players.get(4)));
        a.rlPlayer.findViewById(R.id.imgPlay).performClick();
        assertTrue(started(players.get(4)));
    }

    @Test
    public void anotherTrackTakesThePlayingRowAndTheOldPlayersAreReleased() throws Exception {
        // Downloads here run to their end, and standin.rate is set to "0" as in the other tests
        // that finish a download.
        System.setProperty("standin.rate", "0");
        new File(Downloader.MEDIA_STORAGE).mkdirs();
        // "nova" gives six rows, each of the two sites bringing its three Nova matches.
        SearchActivity a = search("nova", 6);
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        // This replaces the listener search installed, so the player field stays unset and the
        // test reads the players list instead.
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(p));
        int first = rowOf(a, "Nova Lane - Night Drive"), second = rowOf(a, "Nova Lane - Paper Moon");
        int result = rowOf(a, "Nova Ray - Static Hearts");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(((MP3) adapter(a).getItem(result)).getUrl()), new ShadowMediaPlayer.MediaInfo(35000, 0));
        for (int r : new int[]{first, second}) {
            adapter(a).getView(r, null, a.lvMP3).findViewById(R.id.imgDownload).performClick();
            // After the click the row's item is the DownloadThread, read back from the adapter at
            // the same position.
            DownloadThread download = (DownloadThread) adapter(a).getItem(r);
            // Media info keyed by the downloaded file's absolute path lets the finished row play
            // from disk.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(download.getFileName()).getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(38000, 0));
            waitUntil("the download finished", () -> download.getState() == DownloadThreadState.FINISHED);
        }
        // A finished download, another one, then a result: each start leaves only its own row on Pause.
        int[] order = {first, second, result};
        for (int i = 0; i < order.length; i++) {
            int r = order[i];
            tapPlay(a, r);
            // The newest player created must be the one playing, and the tapped row must read
            // "Pause".
            waitUntil("the track playing", () -> playLabel(a, r).equals("Pause") && players.get(players.size() - 1).isPlaying());
            if (i > 0) assertEquals("Play", playLabel(a, order[i - 1]));
        }
        // Each load released the player before it, the one made with the panel too.
        for (MediaPlayer p : players.subList(0, players.size() - 1))
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(p).getState());
    }

    @Test
    public void turningTheScreenWhileATrackPlaysKeepsTheResultsAndTheQuery() throws Exception {
        SearchActivity a = search("night drive", 2);
        List<Object> before = rows(a);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(((MP3) adapter(a).getItem(0)).getUrl()), new ShadowMediaPlayer.MediaInfo(38000, 0));
        tapPlay(a, 0);
        waitUntil("playing", () -> player.get() != null && player.get().isPlaying());
        // recreate builds a new activity from the same controller, as on a turn; rows as URLs and
        // downloads must match, and the query comes back as the search field's hint.
        SearchActivity turned = screen.recreate().get();
        assertEquals(before, rows(turned));
        assertEquals("night drive", String.valueOf(turned.ediSearch.getHint()));
    }

    @Test
    public void downloadsSuspendsResumesCancelsAndPlaysTheFile() throws Exception {
        System.setProperty("standin.rate", "4000"); // slow enough to watch the row advance
        new File(Downloader.MEDIA_STORAGE).mkdirs();
        SearchActivity a = search("nova", 6);
        int r = rowOf(a, "Nova Lane - Night Drive");
        adapter(a).getView(r, null, a.lvMP3).findViewById(R.id.imgDownload).performClick();
        DownloadThread download = (DownloadThread) adapter(a).getItem(r);
        // The speed bar appears as soon as a download starts.
        assertEquals(View.VISIBLE, a.rlSpeedBar.getVisibility());
        List<Integer> seen = new ArrayList<>();
        // Records each distinct positive progress of the shown row's bar and ends once two differ,
        // proving the bar moves.
        waitUntil("the progress row advances", () -> {
            ProgressBar bar = shown(a, r).findViewById(R.id.pbProgress);
            if (bar != null && bar.getProgress() > 0 && !seen.contains(bar.getProgress())) seen.add(bar.getProgress());
            return seen.size() >= 2;
        });
        TextView speed = a.rlSpeedBar.findViewById(R.id.tvSpeed);
        // The speed line has the form "Speed: <digits>KB left: ...MB".
        waitUntil("the speed shown", () -> speed.getText().toString().matches("Speed: \\d+KB left: .*MB"));

        pick(a, r, "Pause download");
        // A paused row is laid out without a progress bar.
        waitUntil("paused row", () -> shown(a, r).findViewById(R.id.pbProgress) == null);
        File file = new File(download.getFileName());
        // Once paused, the file on disk holds exactly getReadLength bytes.
        assertEquals(download.getReadLength(), file.length());
        waitUntil("the speed bar gone", () -> a.rlSpeedBar.getVisibility() == View.GONE);
        // Resumed and paused again while its first bytes are on the way: no bar leaves to lay the
        // list out again, the list's own refresh has to show the paused row.
        System.setProperty("standin.rate", "100");
        pick(a, r, "Resume download");
        waitUntil("progress row", () -> shown(a, r).findViewById(R.id.pbProgress) != null);
        pick(a, r, "Pause download");
        waitUntil("paused row again", () -> download.getState() == DownloadThreadState.PAUSED
                && shown(a, r).findViewById(R.id.pbProgress) == null);
        System.setProperty("standin.rate", "0");
        pick(a, r, "Resume download");
        // The finished row gains an open image, and the file must equal the served MP3 byte for
        // byte.
        waitUntil("finished row", () -> shown(a, r).findViewById(R.id.imgOpen) != null);
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/audio/nova-lane-night-drive.mp3").toPath()),
                Files.readAllBytes(file.toPath()));

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(38000, 0));
        shown(a, r).findViewById(R.id.imgPlay).performClick();
        waitUntil("the file playing", () -> player.get() != null && player.get().isPlaying());
        assertEquals(DataSource.toDataSource(file.getAbsolutePath()), source());
        shown(a, r).findViewById(R.id.imgOpen).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(file), open.getData());
        assertEquals("audio/*", open.getType());

        System.setProperty("standin.rate", "4000");
        // rows is the list count before this download, so cancelling must remove exactly one row.
        int c = rowOf(a, "Nova Lane - Paper Moon"), rows = a.lvMP3.getCount();
        adapter(a).getView(c, null, a.lvMP3).findViewById(R.id.imgDownload).performClick();
        DownloadThread cancelled = (DownloadThread) adapter(a).getItem(c);
        // The download is paused first and cancelled from that state; cancelling must drop the
        // thread from both the adapter and YouDownloader's map.
        pick(a, c, "Pause download");
        waitUntil("paused", () -> cancelled.getState() == DownloadThreadState.PAUSED);
        pick(a, c, "Cancel download");
        assertFalse(adapter(a).getItems().contains(cancelled));
        assertFalse(YouDownloader.getInstance().getThreadsMap().containsKey(cancelled));
        assertEquals(rows - 1, a.lvMP3.getCount());
        a.onBackPressed();
    }

    @Test
    public void leavingAndComingBackShowsTheSameResultsAndRunningDownloads() throws Exception {
        // standin.rate 20000 paces the downloads so they are still running when the screen comes
        // back.
        System.setProperty("standin.rate", "20000");
        new File(Downloader.MEDIA_STORAGE).mkdirs();
        SearchActivity a = search("nova", 6);
        int r = rowOf(a, "Nova Lane - Paper Moon");
        List<DownloadThread> downloads = new ArrayList<>();
        // Three rows, so that each goes back to its place whatever order the downloads come in.
        for (int row : new int[]{rowOf(a, "Nova Ray - Static Hearts"), r, rowOf(a, "Nova Lane - Night Drive")}) {
            adapter(a).getView(row, null, a.lvMP3).findViewById(R.id.imgDownload).performClick();
            downloads.add((DownloadThread) adapter(a).getItem(row));
        }
        DownloadThread download = downloads.get(1);
        List<Object> before = rows(a);
        try {
            a.finish(); // what back does on a device; Robolectric's back skips the app's finish
            SearchActivity back = Robolectric.buildActivity(SearchActivity.class).setup().get();
            assertEquals("nova", back.ediSearch.getHint().toString());
            assertEquals(before, rows(back));
            // assertSame requires the new screen to show the very DownloadThread object started
            // before, at its old position.
            assertSame(download, adapter(back).getItem(r));
            waitUntil("the running download's row", () -> shown(back, r).findViewById(R.id.pbProgress) != null);
        } finally {
            // Stopping and removing each download keeps them from running on into later tests
            // through YouDownloader's shared instance.
            for (DownloadThread d : downloads) {
                d.stop();
                YouDownloader.getInstance().remove(d);
            }
        }
    }

    @Test
    public void historyListsTheQueriesNewestFirstNumbered() throws Exception {
        // Two searches in a row; the history screen is built from the intent the history tool
        // started, and must list the latest query first as "1.".
        SearchActivity a = find(search("night drive", 2), "paper moon", 2);
        a.findViewById(R.id.llToolHistory).performClick();
        HistoryActivity h = Robolectric.buildActivity(HistoryActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals(Arrays.asList("1.", "2."), ServerJobsTest.rows(h.lvHistory, R.id.tvIndex));
        assertEquals(Arrays.asList("paper moon", "night drive"), ServerJobsTest.rows(h.lvHistory, R.id.tvSearchQuery));
    }
}
