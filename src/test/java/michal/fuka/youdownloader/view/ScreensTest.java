/*
 * Builds each of eight screens with Robolectric from an intent carrying INTERPRET_NAME and
 * SONG_NAME, the extras the lyrics screen is given in the other tests. Each screen must then have
 * a content view. run(200) after each screen gives its started work time before the next one
 * opens.
 */
package michal.fuka.youdownloader.view;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import michal.fuka.AppTest;

import static org.junit.Assert.assertNotNull;

public class ScreensTest extends AppTest {

    /** ButterKnife's inject throws when a bound view is missing from a layout. */
    @Test
    public void eachScreenOpensWithItsBoundViews() throws Exception {
        Class<?>[] screens = {MainActivity.class, SearchActivity.class, LibraryActivity.class,
                HistoryActivity.class, TopSongActivity.class, FavoritesArtistsActivity.class,
                LyricsSearchActivity.class, LyricsActivity.class};
        for (Class<?> screen : screens) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                    .putExtra("INTERPRET_NAME", "Nova Lane").putExtra("SONG_NAME", "Night Drive");
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
            assertNotNull(screen.getSimpleName(), activity.getWindow().getDecorView().findViewById(android.R.id.content));
            run(200);
        }
    }
}
