// Stand-in for the Minecraft client (not served here): keeps the toasts shown.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;

public class ToastManager {
    /** Host: each toast as "title: message". */
    public final List<String> toasts = new ArrayList<>();
}
