// Stand-in for the Minecraft client (not served here): a named key binding that counts presses.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final String name;
    private final int key;
    private int clickCount;

    /**
     * Type and category are ignored here.
     */
    public KeyMapping(String name, InputConstants.Type type, int key, Category category) {
        this.name = name;
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** Host: counts a press when this mapping is bound to the key. */
    public void press(int key) {
        if (this.key == key) clickCount++;
    }

    public enum Category { MULTIPLAYER }
}
