// Stand-in for Cobblemon's battle screen.
package com.cobblemon.mod.common.client.gui.battle;

import net.minecraft.class_437;

public class BattleGUI extends class_437 {
}
