// Stand-in for the companion menu mod's web party panel: says whether it already shows the party.
package fr.telsavel.menu.client;

public final class WebParty {
    public static boolean owns;

    private WebParty() {}

    public static boolean ownsHud() {
        return owns;
    }
}
