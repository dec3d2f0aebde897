// Stand-in for Minecraft's MatrixStack (intermediary class_4587): a real push/pop stack of 2D translate and
// scale transforms (z is ignored), which DrawContext applies to what it draws.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public class class_4587 {
    /** Each entry is {translateX, translateY, scaleX, scaleY}. */
    private final Deque<float[]> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new float[] {0f, 0f, 1f, 1f});
    }

    public void method_22903() {
        stack.push(stack.peek().clone());
    }

    public void method_22909() {
        stack.pop();
    }

    public void method_22904(double x, double y, double z) {
        float[] m = stack.peek();
        m[0] += m[2] * (float) x;
        m[1] += m[3] * (float) y;
    }

    public void method_22905(float x, float y, float z) {
        float[] m = stack.peek();
        m[2] *= x;
        m[3] *= y;
    }

    float[] apply(float x, float y) {
        float[] m = stack.peek();
        return new float[] {m[0] + m[2] * x, m[1] + m[3] * y};
    }
}
