// Stand-in for Minecraft's MinecraftClient (intermediary class_310): the client singleton with its screen,
// world, player, text renderer and options. It draws nothing itself; the host drives it.
package net.minecraft;

public class class_310 {
    private static class_310 instance;

    /** The open screen, null in the world. */
    public class_437 field_1755;
    /** The world and the player: null until the client has joined a server. */
    public Object field_1687;
    public Object field_1724;
    public final class_327 field_1772 = new class_327();
    public final class_315 field_1690;

    public class_310(class_315 options) {
        field_1690 = options;
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
    }

    /** One client tick; the game's own tick work is not modelled. */
    public void method_1574() {
    }
}
