// Stand-in for the Minecraft client (not served here): a toast with a title and a message.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.network.chat.Component;

public final class SystemToast {
    private SystemToast() {}

    public static void add(ToastManager manager, SystemToastId id, Component title, Component message) {
        manager.toasts.add(title.getString() + ": " + message.getString());
    }

    public static class SystemToastId {
        public final long displayTime;

        public SystemToastId(long displayTime) {
            this.displayTime = displayTime;
        }
    }
}
