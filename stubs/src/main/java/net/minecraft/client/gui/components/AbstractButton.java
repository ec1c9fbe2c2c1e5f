/* Stand-in for Minecraft 1.21.1's AbstractButton (not served here). */
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {
    protected AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress();

    /**
     * Adds no narration here, unlike the real button.
     */
    protected void defaultButtonNarrationText(NarrationElementOutput output) {}
}
