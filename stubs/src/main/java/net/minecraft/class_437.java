// Stand-in for Minecraft's Screen (intermediary class_437): its render draws the screen's title.
package net.minecraft;

public class class_437 {
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_51433(class_310.method_1551().field_1772, "screen " + getClass().getSimpleName(), 8, 8, 0xFFFFFFFF, true);
    }
}
