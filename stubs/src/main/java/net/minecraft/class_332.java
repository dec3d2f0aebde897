// Stand-in for Minecraft's DrawContext (intermediary class_332): instead of drawing, it records each fill,
// text and scissor box in `drawn`, with fill and text positions taken through the matrix stack.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    public final List<String> drawn = new ArrayList<>();
    private final class_4587 matrices = new class_4587();
    private final int width;
    private final int height;

    public class_332(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public class_4587 method_51448() {
        return matrices;
    }

    public int method_51421() {
        return width;
    }

    public int method_51443() {
        return height;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        drawn.add("fill " + at(x1, y1) + " " + at(x2, y2) + String.format(" #%08X", color));
    }

    public int method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        drawn.add("text \"" + text + "\" " + at(x, y));
        return x + 6 * text.length();
    }

    /** Like the game's, the scissor box is taken as given, not through the matrix stack. */
    public void method_44379(int x1, int y1, int x2, int y2) {
        drawn.add("scissor " + x1 + "," + y1 + " " + x2 + "," + y2);
    }

    private String at(int x, int y) {
        float[] p = matrices.apply(x, y);
        return number(p[0]) + "," + number(p[1]);
    }

    private static String number(float v) {
        double rounded = Math.round(v * 100.0) / 100.0;
        return rounded == Math.rint(rounded) ? String.valueOf((long) rounded) : String.valueOf(rounded);
    }
}
