// Stand-in for Minecraft's InGameHud (intermediary class_329): its render draws the hotbar, held-item tooltip,
// status bars, experience bar and level, mount health and jump bar, then the action-bar message, each as a
// labelled line at its usual height above the bottom of the screen.
package net.minecraft;

public class class_329 {
    /** The action-bar message, set through method_1758. */
    private class_2561 field_2018;
    private final class_1316 mount = new class_1316() {};

    public void method_1758(class_2561 message, boolean tinted) {
        field_2018 = message;
    }

    public void method_1753(class_332 context, class_9779 tickCounter) {
        int x = context.method_51421() / 2 - 91;
        method_1759(context, tickCounter);
        method_1749(context);
        method_1760(context);
        method_1754(context, x);
        method_56136(context, tickCounter);
        method_1741(context);
        method_1752(mount, context, x);
        method_55800(context, tickCounter);
    }

    private void method_1759(class_332 context, class_9779 tickCounter) {
        line(context, "hotbar", 22);
    }

    private void method_1749(class_332 context) {
        line(context, "held item", 59);
    }

    private void method_1760(class_332 context) {
        line(context, "status bars", 39);
    }

    private void method_1754(class_332 context, int x) {
        line(context, "experience bar", 29);
    }

    private void method_56136(class_332 context, class_9779 tickCounter) {
        line(context, "level", 35);
    }

    private void method_1741(class_332 context) {
        line(context, "mount health", 49);
    }

    private void method_1752(class_1316 mount, class_332 context, int x) {
        line(context, "jump bar", 29);
    }

    private void method_55800(class_332 context, class_9779 tickCounter) {
        if (field_2018 != null) line(context, field_2018.getString(), 68);
    }

    private static void line(class_332 context, String what, int fromBottom) {
        context.method_51433(class_310.method_1551().field_1772, what,
                context.method_51421() / 2 - 91, context.method_51443() - fromBottom, 0xFFFFFFFF, true);
    }
}
