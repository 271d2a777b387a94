package michal.fuka.mediamus.favorites;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import michal.fuka.AppTest;
import michal.fuka.mediamus.whisperer.Interpret;

import static org.junit.Assert.*;

/** A period's top songs from res/raw: a year is written on its first line, "-" on the next ones. */
public class FavoritesSongsTest extends AppTest {

    private static List<Interpret> load(FavoriteYears period) throws Exception {
        List<List<Interpret>> got = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        FavoritesSongs songs = new FavoritesSongs();
        songs.setFavoritesListener(list -> {
            got.add(list);
            done.countDown();
        });
        songs.getFavorites(period, RuntimeEnvironment.getApplication());
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return got.get(0);
    }

    @Test
    public void eachSongCarriesTheYearOfTheLineBefore() throws Exception {
        for (FavoriteYears period : FavoriteYears.values()) {
            if (period == FavoriteYears.YEAR_CURRENT) continue;
            List<Interpret> songs = load(period);
            int from = Integer.parseInt(period.getDescription().split("-")[0]), year = 0, line = 0;
            BufferedReader raw = new BufferedReader(new InputStreamReader(
                    RuntimeEnvironment.getApplication().getResources().openRawResource(period.getRes()), StandardCharsets.UTF_8));
            for (String text; (text = raw.readLine()) != null; line++) {
                String[] fields = text.split("\\^");
                year = fields[0].equals("-") ? year : Integer.parseInt(fields[0]);
                Interpret song = songs.get(line);
                assertEquals(period + " line " + (line + 1), year + " " + fields[1] + " [" + fields[2] + "]",
                        song.id + " " + song.name + " " + song.songs);
                assertTrue(period + " starts with its year", year >= from);
            }
            assertEquals(line, songs.size());
        }
    }
}
