// Stand-in for Minecraft (not served here): a plain click or a shift-click on a slot.
package net.minecraft.world.inventory;

public enum ClickType { PICKUP, QUICK_MOVE }
