// Stand-in for the companion menu mod's web chat panel: keeps every line it is given.
package fr.telsavel.menu.client;

import java.util.ArrayList;
import java.util.List;

public final class WebChat {
    public static final List<String> LINES = new ArrayList<>();

    private WebChat() {}

    public static void onMessage(String line) {
        LINES.add(line);
    }
}
