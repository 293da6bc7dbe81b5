// Stand-in for the Minecraft client (not served here): a widget pressed by a click.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress(InputWithModifiers input);

    /**
     * Enter and Space never press this button, since keyPressed is not overridden here, unlike
     * Minecraft's button.
     */
    @Override
    public void onClick(MouseButtonEvent event, boolean doubled) {
        onPress(event);
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor gui, int mouseX, int mouseY, float partialTick) {
        extractContents(gui, mouseX, mouseY, partialTick);
    }

    /** Drawn as "[label]", with " (inactive)" while it cannot be pressed. */
    protected void extractContents(GuiGraphicsExtractor gui, int mouseX, int mouseY, float partialTick) {
        String label = "[" + getMessage().getString() + "]" + (active ? "" : " (inactive)");
        gui.text(Minecraft.getInstance().font, Component.literal(label), getX(), getY(), -1, true);
    }

    protected void defaultButtonNarrationText(NarrationElementOutput out) {}
}
