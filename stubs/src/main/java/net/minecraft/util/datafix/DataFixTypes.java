// Stand-in for Minecraft (not served here): the data-fixer kind of a saved file.
package net.minecraft.util.datafix;

public enum DataFixTypes { SAVED_DATA_RANDOM_SEQUENCES }
