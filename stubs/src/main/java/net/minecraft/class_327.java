// Stand-in for Minecraft's TextRenderer (intermediary class_327): only passed along to draw calls.
package net.minecraft;

public class class_327 {
}
