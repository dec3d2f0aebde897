// Stand-in for Minecraft's JumpingMount (intermediary class_1316): only passed along to the jump bar.
package net.minecraft;

public interface class_1316 {
}
