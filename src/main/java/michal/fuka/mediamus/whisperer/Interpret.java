/*
 * Mutable holder for one interpret's name, id and song titles, filled by HTTPWhisperer.
 */
package michal.fuka.mediamus.whisperer;

import java.util.ArrayList;
import java.util.List;

public class Interpret {
    public String name;
    public int id;
    public List<String> songs = new ArrayList<>();
}
