// Stand-in for Minecraft's Screen (intermediary class_437): its render draws the screen's title, and method_47413,
// which the game calls each frame, renders the screen and then its tooltip (none here).
package net.minecraft;

public class class_437 {
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_51433(class_310.method_1551().field_1772, "screen " + getClass().getSimpleName(), 8, 8, 0xFFFFFFFF, true);
    }

    public final void method_47413(class_332 context, int mouseX, int mouseY, float delta) {
        method_25394(context, mouseX, mouseY, delta);
    }
}
