// Stand-in for the Minecraft client (not served here): the screen of a menu; closing it closes the menu.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    /**
     * A fixed literal here, whereas Minecraft takes this from the inventory's display name.
     */
    protected final Component playerInventoryTitle = Component.literal("Inventory");
    protected int imageWidth;
    protected int imageHeight;
    protected int leftPos;
    protected int topPos;

    public AbstractContainerScreen(T menu, Inventory inventory, Component title, int imageWidth, int imageHeight) {
        super(title);
        this.menu = menu;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void tick() {
        containerTick();
    }

    protected void containerTick() {}

    protected boolean hasClickedOutside(double mouseX, double mouseY, int leftPos, int topPos) {
        return mouseX < leftPos || mouseY < topPos || mouseX >= leftPos + imageWidth || mouseY >= topPos + imageHeight;
    }

    @Override
    public void onClose() {
        minecraft.player.closeContainer();
        super.onClose();
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor gui, int mouseX, int mouseY, float partialTick) {
        extractMenuBackground(gui);
    }

    protected void extractMenuBackground(GuiGraphicsExtractor gui) {}

    protected abstract void extractLabels(GuiGraphicsExtractor gui, int mouseX, int mouseY);

    /** Background and widgets, then each slot's stack as "#slot stack" and the labels, inside the panel. */
    @Override
    public void extractRenderState(GuiGraphicsExtractor gui, int mouseX, int mouseY, float partialTick) {
        // Slots are drawn as text lines rather than item icons, and with no mouse override here,
        // the slot clicks and tooltips of Minecraft's container screen are absent.
        super.extractRenderState(gui, mouseX, mouseY, partialTick);
        gui.translate(leftPos, topPos);
        for (Slot slot : menu.slots) {
            if (slot.hasItem()) gui.text(font, Component.literal("#" + slot.index + " " + slot.getItem()), slot.x, slot.y, -1, true);
        }
        extractLabels(gui, mouseX, mouseY);
        gui.translate(-leftPos, -topPos);
    }
}
