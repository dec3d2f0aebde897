// Stand-in for Minecraft's RenderTickCounter (intermediary class_9779): only passed along to render calls.
package net.minecraft;

public class class_9779 {
}
