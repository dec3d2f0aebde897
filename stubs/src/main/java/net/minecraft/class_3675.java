// Stand-in for Minecraft's InputUtil (intermediary class_3675) with its Key (class_306) and Type (class_307):
// keyboard keys named as the game names them, key.keyboard.<letter> for A to Z.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_3675 {
    public static final class_306 field_16237 = class_307.field_1668.method_1447(-1);

    public static final class class_306 {
        private final String translationKey;

        private class_306(String translationKey) {
            this.translationKey = translationKey;
        }

        public String method_1441() {
            return translationKey;
        }
    }

    public enum class_307 {
        field_1668;

        private final Map<Integer, class_306> keys = new HashMap<>();

        /** GLFW codes 65 to 90 are the letters A to Z, -1 is the unknown key. */
        public class_306 method_1447(int code) {
            return keys.computeIfAbsent(code, c -> new class_306("key.keyboard." + (c == -1 ? "unknown"
                    : c >= 65 && c <= 90 ? String.valueOf((char) (c + 32)) : String.valueOf(c))));
        }
    }
}
