// Stand-in for Minecraft's ChatHud (intermediary class_338): keeps the added messages and draws the newest
// ten, newest lowest, from x 4 and 40 px above the bottom of the screen.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_338 {
    private final List<class_2561> messages = new ArrayList<>();

    public void method_1812(class_2561 message) {
        messages.add(0, message);
    }

    public void method_1805(class_332 context, int currentTick, int mouseX, int mouseY, boolean focused) {
        for (int i = 0; i < Math.min(10, messages.size()); i++) {
            context.method_51433(class_310.method_1551().field_1772, messages.get(i).getString(),
                    4, context.method_51443() - 40 - 9 * i, 0xFFFFFFFF, true);
        }
    }
}
