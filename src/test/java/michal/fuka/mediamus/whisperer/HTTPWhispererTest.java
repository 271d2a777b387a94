package michal.fuka.mediamus.whisperer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import standin.StandIn;

import static org.junit.Assert.*;

/** Artist suggestions from the backend's "name;id;song" rows; plain JVM against the stand-in. */
public class HTTPWhispererTest {

    @Test
    public void songsOfOneArtistMergeAndNamesStartingWithTheTextComeFirst() throws Exception {
        StandIn.start();
        List<Interpret> got = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        HTTPWhisperer whisperer = new HTTPWhisperer();
        whisperer.setListener(new HTTPWhisperer.HTTPWhispererListener() {
            public void onInterprets(List<Interpret> interprets) {
                got.addAll(interprets);
                done.countDown();
            }

            public void onSongs(List<String> songs) { }
        });
        // The backend answers "t" with a row per song: Novak Twins, Orbit Seven (two songs), Tessa Bloom.
        whisperer.getInterprets("t");
        assertTrue(done.await(10, TimeUnit.SECONDS));
        List<String> shown = new ArrayList<>();
        for (Interpret i : got) shown.add(i.name + " " + i.id + " " + i.songs);
        assertEquals(Arrays.asList("Tessa Bloom 108 [Little Lanterns]", "Novak Twins 103 [Summer Wires]",
                "Orbit Seven 104 [Neon Rain, Falling Upward]"), shown);
    }
}
