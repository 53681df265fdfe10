// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.client.gui.components;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for Minecraft's EditBox: a one-line text field with a maximum length and a hint shown
 * while it is empty. Text is typed and erased at its end, where the cursor stays. Keys are GLFW key
 * codes (see {@link net.minecraft.client.input.KeyEvent}).
 */
public class EditBox implements GuiEventListener {
    private static final int KEY_BACKSPACE = 259;
    private static final int HINT_COLOR = 0xFF808080;

    private final Font font;
    private int x;
    private int y;
    private int width;
    private final int height;
    private String value = "";
    private int maxLength = 32;
    private int textColor = 0xFFE0E0E0;
    private boolean bordered = true;
    private boolean visible = true;
    private boolean focused;
    @Nullable
    private Component hint;

    /** The message names the field for narration, which the stand-in does not do, so it is not kept. */
    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        this.font = font;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** Sets the most characters the field holds, cutting the current value to it. */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
        }
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public boolean isFocused() {
        return focused;
    }

    /** Sets the text, cut to the maximum length. */
    public void setValue(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    public String getValue() {
        return value;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /** True if the field is visible and the point is inside it. */
    public boolean isMouseOver(double mouseX, double mouseY) {
        return visible && mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    /** A click inside the visible field focuses it. */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (!isMouseOver(event.x(), event.y())) {
            return false;
        }
        focused = true;
        return true;
    }

    /**
     * Adds the typed character when the field is visible and focused, unless the text would then
     * be longer than the maximum. Control characters are ignored.
     */
    public boolean charTyped(CharacterEvent event) {
        if (!visible || !focused || Character.isISOControl(event.codepoint())) {
            return false;
        }
        String typed = new String(Character.toChars(event.codepoint()));
        if (value.length() + typed.length() <= maxLength) {
            value += typed;
        }
        return true;
    }

    /** Backspace erases the last character of the visible, focused field. */
    public boolean keyPressed(KeyEvent event) {
        if (!visible || !focused || event.key() != KEY_BACKSPACE) {
            return false;
        }
        if (!value.isEmpty()) {
            value = value.substring(0, value.length() - 1);
        }
        return true;
    }

    /**
     * Draws the visible field: the value, or the hint in grey while it is empty and unfocused, in a
     * 1 px border box when bordered, and a cursor bar after the text when focused. What does not
     * fit is cut off.
     */
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (!visible) {
            return;
        }
        int textX = x;
        int textY = y;
        int textWidth = width;
        if (bordered) {
            graphics.fill(x, y, x + width, y + height, focused ? 0xFFFFFFFF : 0xFFA0A0A0);
            graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
            textX = x + 4;
            textY = y + (height - 8) / 2;
            textWidth = width - 8;
        }
        if (value.isEmpty() && !focused && hint != null) {
            graphics.text(font, font.plainSubstrByWidth(hint.getString(), textWidth), textX, textY, HINT_COLOR, false);
            return;
        }
        String shown = font.plainSubstrByWidth(value, textWidth);
        graphics.text(font, shown, textX, textY, textColor, false);
        if (focused) {
            int cursorX = textX + font.width(shown);
            graphics.fill(cursorX, textY - 1, cursorX + 1, textY + font.lineHeight, textColor);
        }
    }
}
