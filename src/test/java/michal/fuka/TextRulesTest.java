package michal.fuka;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import michal.fuka.mediamus.lyrics.LyricsLanguages;
import michal.fuka.mediamus.mp3s.MP3;
import michal.fuka.mediamus.support.PHPFunctions;
import michal.fuka.mediamus.support.StringUtils;
import michal.fuka.mediamus.youtube.YoutubeVideoInfoParser;
import michal.fuka.youdownloader.model.utils.FileNameValidator;
import michal.fuka.youdownloader.view.listview.ViewSort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Rules on texts that the search, download and lyrics jobs rest on; plain JVM. */
public class TextRulesTest {

    private static MP3 mp3(String title, String type) {
        MP3 mp3 = new MP3();
        mp3.setTitle(title);
        mp3.setType(type);
        return mp3;
    }

    @Test
    public void viewSortPutsNearerThenShorterTitlesFirstAndOtherRowsLast() {
        ViewSort.setmSearchQuery("Nova Night");
        List<Object> items = new ArrayList<Object>();
        Object download = new Object();
        for (Object item : new Object[]{mp3("Nova Lane - Night Drive", null), download,
                mp3("nova night", null), mp3("Nova Nightx", null), mp3("Nova Nighy", null)}) {
            items = ViewSort.addSorted(items, item);
        }
        List<String> titles = new ArrayList<String>();
        for (Object item : items) {
            titles.add(item instanceof MP3 ? ((MP3) item).getTitle() : "other");
        }
        // Distance ignores case; of the two one edit away the shorter comes first.
        assertEquals(Arrays.asList("nova night", "Nova Nighy", "Nova Nightx", "Nova Lane - Night Drive", "other"), titles);
    }

    @Test
    public void namesAndTextsAreCleaned() {
        assertEquals("ace", StringUtils.toEng("áčé"));
        assertEquals("nova", StringUtils.lowerCase("NoVa"));
        assertEquals("nOVA", StringUtils.firstLower("NOVA"));
        assertEquals("Nova lane", StringUtils.firstUpper("nova lane"));
        assertEquals("a, b, c", StringUtils.implode(", ", new String[]{"a", "b", "c"}));
        assertEquals("a", StringUtils.implode(", ", Arrays.asList("a")));
        assertEquals("ACDC Back in Black", FileNameValidator.validate(" AC/DC:  Back in Black?* "));
        assertEquals("A B", FileNameValidator.validate("A\t<B>|\""));
    }

    @Test
    public void extensionComesFromTheType() {
        assertEquals(".mp3", mp3("a", null).getExtension());
        assertEquals(".mp4", mp3("a", "video/mp4").getExtension());
        assertEquals(".mp3", mp3("a", "mp3").getExtension());
    }

    @Test
    public void videoInfoVariablesAndRefusal() {
        Map<String, String> vars = PHPFunctions.parse_str("a=1&&b&c=2=3&d=");
        assertEquals(1, vars.size());
        assertEquals("1", vars.get("a"));
        assertTrue(PHPFunctions.parse_str("a").isEmpty());
        assertNull(new YoutubeVideoInfoParser().parse("errorcode=150&reason=Not+available"));
    }

    @Test
    public void lyricsAddressesEndInOneExtension() {
        assertEquals("http://203.0.113.10/MP3Downloader/images/YQ==/Yg==.dat", new LyricsLanguages().getUrl("YQ==", "Yg==", "en"));
        assertEquals("http://203.0.113.10/MP3Downloader/images/YQ==/Yg==_de.dat", new LyricsLanguages().getUrl("YQ==", "Yg==", "de"));
    }
}
