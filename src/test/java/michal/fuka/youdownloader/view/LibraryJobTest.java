/*
 * Exercises LibraryActivity over real files in the MP3Downloader folder of external storage. The
 * test writes three files with rising modification times, then checks the list order, the filter
 * and its highlight, playback through the player panel, and deletion from a row's dialog. names
 * reads titles straight from the list's items, so order and filtering are checked without drawing
 * rows. Playback is watched through Robolectric's ShadowMediaPlayer, whose create listener hands
 * the test the player the screen makes.
 */
package michal.fuka.youdownloader.view;

import android.media.MediaPlayer;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import michal.fuka.AppTest;
import michal.fuka.downloader.Downloader;
import michal.fuka.downloader.R;
import michal.fuka.mediamus.mp3s.MP3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The library of downloaded files, as a person uses it. */
public class LibraryJobTest extends AppTest {

    /**
     * Titles of the items the list holds now, in list order; every item is expected to be an MP3.
     */
    private static List<String> names(LibraryActivity a) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < a.lvLibrary.getCount(); i++) names.add(((MP3) a.lvLibrary.getItemAtPosition(i)).getTitle());
        return names;
    }

    @Test
    public void listsNewestFirstFiltersPlaysAndDeletes() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "MP3Downloader");
        folder.mkdirs();
        String[] oldestFirst = {"Nova Lane - Night Drive.mp3", "Orbit Seven - Neon Rain.mp3", "Nova Ray - Static Hearts.mp3"};
        for (int i = 0; i < oldestFirst.length; i++) {
            File f = new File(folder, oldestFirst[i]);
            // Sizes of 100, 200 and 300 bytes and times a minute apart make each file distinct;
            // the last one written is the newest, so the list must show oldestFirst reversed.
            Files.write(f.toPath(), new byte[100 * (i + 1)]);
            f.setLastModified(1_700_000_000_000L + i * 60_000L);
        }
        LibraryActivity a = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        assertEquals(Arrays.asList("Nova Ray - Static Hearts.mp3", "Orbit Seven - Neon Rain.mp3", "Nova Lane - Night Drive.mp3"), names(a));

        // The lower-case "nova" matches titles that start with "Nova", and the two kept rows stay
        // newest first.
        a.ediFilter.setText("nova");
        assertEquals(Arrays.asList("Nova Ray - Static Hearts.mp3", "Nova Lane - Night Drive.mp3"), names(a));
        // After filtering, row 1 is Nova Lane; getView draws it afresh so its name can be checked
        // for exactly one colour span, over the matched "Nova".
        TextView name = a.lvLibrary.getAdapter().getView(1, null, a.lvLibrary).findViewById(R.id.tvName);
        Spanned text = (Spanned) name.getText();
        ForegroundColorSpan[] marks = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals("Nova", text.subSequence(text.getSpanStart(marks[0]), text.getSpanEnd(marks[0])).toString());

        // The path is built from Downloader.MEDIA_STORAGE, which the test expects to be the same
        // folder as above; ShadowMediaPlayer needs media info for a data source before it can play
        // it, here 38 seconds long.
        String played = new File(Downloader.MEDIA_STORAGE, "Nova Lane - Night Drive.mp3").getAbsolutePath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(played), new ShadowMediaPlayer.MediaInfo(38000, 0));
        AtomicReference<MediaPlayer> player = new AtomicReference<>();
        ShadowMediaPlayer.setCreateListener((p, s) -> player.set(p));
        a.lvLibrary.getAdapter().getView(1, null, a.lvLibrary).findViewById(R.id.imgPlay).performClick();
        waitUntil("playing", () -> player.get() != null && player.get().isPlaying());
        assertEquals(DataSource.toDataSource(played), ((ShadowMediaPlayer) Shadow.extract(player.get())).getDataSource());
        // The panel's play button toggles, so while the track plays a click pauses it.
        a.rlPlayer.findViewById(R.id.imgPlay).performClick();
        assertFalse(player.get().isPlaying());

        // Row 0 of the filtered list is Nova Ray; the first item of its dialog deletes the file,
        // and the list refreshes asynchronously, so the test waits before checking the file is
        // gone.
        a.lvLibrary.performItemClick(a.lvLibrary.getChildAt(0), 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitUntil("the list refreshed", () -> names(a).equals(Arrays.asList("Nova Lane - Night Drive.mp3")));
        assertFalse(new File(folder, "Nova Ray - Static Hearts.mp3").exists());
    }
}
