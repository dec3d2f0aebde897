// Stand-in for Minecraft's KeyBinding (intermediary class_304): an id, a bound key and a private final
// default key (field_1654), as in the game.
package net.minecraft;

public class class_304 {
    private final String id;
    private final class_3675.class_306 field_1654;
    private class_3675.class_306 boundKey;

    public class_304(String id, int code) {
        this.id = id;
        this.field_1654 = class_3675.class_307.field_1668.method_1447(code);
        this.boundKey = field_1654;
    }

    public String method_1431() {
        return id;
    }

    public String method_1428() {
        return boundKey.method_1441();
    }

    public void method_1422(class_3675.class_306 key) {
        boundKey = key;
    }

    /** The game rebuilds its key-code lookup here; the stand-in has no key presses to look up. */
    public static void method_1426() {
    }
}
