package michal.fuka.mediamus.whisperer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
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

    @Test
    public void aRowThatCantBeReadFailsTheAnswerOnce() throws Exception {
        // A name holding the field separator makes its row unreadable.
        Path data = Files.createTempDirectory("data");
        Files.copy(Path.of("stubs/data/new_config.json"), data.resolve("new_config.json"));
        Files.writeString(data.resolve("artists.txt"), "106|Marlo Finch|Open Road\n109|Mara;Sun|Low Tide\n");
        StandIn.start().setDataDir(data.toFile());
        List<List<Interpret>> answers = new CopyOnWriteArrayList<>();
        HTTPWhisperer whisperer = new HTTPWhisperer();
        whisperer.setListener(new HTTPWhisperer.HTTPWhispererListener() {
            public void onInterprets(List<Interpret> interprets) { answers.add(interprets); }

            public void onSongs(List<String> songs) { }
        });
        try {
            whisperer.getInterprets("mar");
            Thread.sleep(2000);
            assertEquals(Collections.singletonList(null), answers);
        } finally {
            StandIn.start().setDataDir(new File("stubs/data"));
        }
    }
}
