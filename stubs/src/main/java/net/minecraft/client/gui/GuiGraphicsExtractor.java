// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;
import javax.imageio.ImageIO;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Stand-in for Minecraft's GuiGraphicsExtractor: draws straight into an ARGB image, so a test can
 * save a frame as PNG and look at it. Text uses cells of 6x9 px per character (see {@link Font});
 * each glyph is drawn with an AWT monospaced font, or as a 5x7 box where AWT cannot draw text.
 */
public class GuiGraphicsExtractor {
    private static final int CHAR_WIDTH = 6;
    private static final int CHAR_HEIGHT = 9;
    /** Glyph masks per character, CHAR_WIDTH x CHAR_HEIGHT, true where the glyph has ink. */
    private static final Map<Character, boolean[][]> GLYPHS = new ConcurrentHashMap<>();
    private static final Map<Identifier, BufferedImage> TEXTURES = new ConcurrentHashMap<>();
    private static final boolean AWT_TEXT = awtTextWorks();

    private final BufferedImage target;
    /** Scissor rectangles in image pixels, {x1, y1, x2, y2}; the top one applies. */
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private int originX;
    private int originY;
    @Nullable
    private Component tooltip;
    /** Every text drawn, in order, so that what a frame shows can be read. */
    private final java.util.List<String> texts = new java.util.ArrayList<>();

    public GuiGraphicsExtractor(BufferedImage target) {
        this.target = target;
    }

    public BufferedImage image() {
        return target;
    }

    /** The texts drawn so far, in drawing order. */
    public java.util.List<String> texts() {
        return texts;
    }

    /** Moves the origin of all later drawing by (dx, dy); moves add up. */
    public void translate(int dx, int dy) {
        originX += dx;
        originY += dy;
    }

    /** Fills [x1, x2) x [y1, y2), blending by the colour's alpha. */
    public void fill(int x1, int y1, int x2, int y2, int argbColor) {
        for (int y = Math.min(y1, y2); y < Math.max(y1, y2); y++) {
            for (int x = Math.min(x1, x2); x < Math.max(x1, x2); x++) {
                plot(x, y, argbColor);
            }
        }
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        texts.add(text);
        int argb = (color >>> 24) == 0 ? color | 0xFF000000 : color;
        if (shadow) {
            int dark = (argb & 0xFF000000) | ((argb & 0xFCFCFC) >> 2);
            drawGlyphs(text, x + 1, y + 1, dark);
        }
        drawGlyphs(text, x, y, argb);
    }

    /** Draws the component's text; a colour in its style replaces the RGB of the given colour. */
    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        if (text.getStyle().getColor() != null) {
            color = (color & 0xFF000000) | text.getStyle().getColor().getColor();
        }
        text(font, text.getString(), x, y, color, shadow);
    }

    public void centeredText(Font font, Component text, int centerX, int y, int color) {
        text(font, text, centerX - font.width(text) / 2, y, color, false);
    }

    public void centeredText(Font font, String text, int centerX, int y, int color) {
        text(font, text, centerX - font.width(text) / 2, y, color, false);
    }

    /**
     * Draws the region (u, v, width, height) of the PNG at assets/&lt;namespace&gt;/&lt;path&gt;
     * on the classpath, a texture of textureWidth x textureHeight, at (x, y).
     */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
        BufferedImage image = TEXTURES.computeIfAbsent(texture, GuiGraphicsExtractor::loadTexture);
        for (int dy = 0; dy < height; dy++) {
            for (int dx = 0; dx < width; dx++) {
                int sx = (int) ((u + dx) * image.getWidth() / textureWidth);
                int sy = (int) ((v + dy) * image.getHeight() / textureHeight);
                if (sx >= 0 && sy >= 0 && sx < image.getWidth() && sy < image.getHeight()) {
                    plot(x + dx, y + dy, image.getRGB(sx, sy));
                }
            }
        }
    }

    /** Draws the sprite scaled into the rectangle, each pixel multiplied by the ARGB tint. */
    public void blitSprite(RenderPipeline pipeline, TextureAtlasSprite sprite, int x, int y, int width, int height,
            int argbTint) {
        BufferedImage image = sprite.contents().image();
        for (int dy = 0; dy < height; dy++) {
            for (int dx = 0; dx < width; dx++) {
                int pixel = image.getRGB(dx * image.getWidth() / width, dy * image.getHeight() / height);
                int tinted = 0;
                for (int shift = 0; shift < 32; shift += 8) {
                    int channel = ((pixel >>> shift) & 0xFF) * ((argbTint >>> shift) & 0xFF) / 255;
                    tinted |= channel << shift;
                }
                plot(x + dx, y + dy, tinted);
            }
        }
    }

    /** Clips all later drawing to [x1, x2) x [y1, y2), inside any scissor already set. */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        int[] box = {x1 + originX, y1 + originY, x2 + originX, y2 + originY};
        int[] outer = scissors.peek();
        if (outer != null) {
            box = new int[] {Math.max(box[0], outer[0]), Math.max(box[1], outer[1]),
                    Math.min(box[2], outer[2]), Math.min(box[3], outer[3])};
        }
        scissors.push(box);
    }

    /** Removes the scissor set last. */
    public void disableScissor() {
        scissors.pop();
    }

    /** Keeps the tooltip and draws it at once as a dark box with the text, near the mouse. */
    public void setTooltipForNextFrame(Font font, Component text, int mouseX, int mouseY) {
        tooltip = text;
        int width = font.width(text) + 6;
        int height = CHAR_HEIGHT + 5;
        int x = Math.max(0, Math.min(mouseX + 12, target.getWidth() - originX - width));
        int y = Math.max(0, Math.min(mouseY - 12, target.getHeight() - originY - height));
        fill(x, y, x + width, y + height, 0xF0100010);
        fill(x, y, x + width, y + 1, 0xFF505050);
        fill(x, y + height - 1, x + width, y + height, 0xFF505050);
        fill(x, y, x + 1, y + height, 0xFF505050);
        fill(x + width - 1, y, x + width, y + height, 0xFF505050);
        text(font, text, x + 3, y + 3, 0xFFFFFFFF, false);
    }

    /** The tooltip set last, or null if none was set. */
    @Nullable
    public Component tooltip() {
        return tooltip;
    }

    private void drawGlyphs(String text, int x, int y, int argb) {
        for (int i = 0; i < text.length(); i++) {
            boolean[][] glyph = GLYPHS.computeIfAbsent(text.charAt(i), GuiGraphicsExtractor::makeGlyph);
            for (int gy = 0; gy < CHAR_HEIGHT; gy++) {
                for (int gx = 0; gx < CHAR_WIDTH; gx++) {
                    if (glyph[gy][gx]) {
                        plot(x + i * CHAR_WIDTH + gx, y + gy, argb);
                    }
                }
            }
        }
    }

    /** Blends one pixel, given relative to the origin, into the image unless clipped. */
    private void plot(int x, int y, int argb) {
        int px = x + originX;
        int py = y + originY;
        if (px < 0 || py < 0 || px >= target.getWidth() || py >= target.getHeight()) {
            return;
        }
        int[] box = scissors.peek();
        if (box != null && (px < box[0] || py < box[1] || px >= box[2] || py >= box[3])) {
            return;
        }
        int srcA = argb >>> 24;
        if (srcA == 0) {
            return;
        }
        int dst = target.getRGB(px, py);
        int dstA = dst >>> 24;
        int outA = srcA + dstA * (255 - srcA) / 255;
        int out = outA << 24;
        for (int shift = 0; shift < 24; shift += 8) {
            int src = (argb >>> shift) & 0xFF;
            int old = (dst >>> shift) & 0xFF;
            int channel = (src * srcA + old * dstA * (255 - srcA) / 255) / outA;
            out |= Math.min(255, channel) << shift;
        }
        target.setRGB(px, py, out);
    }

    private static BufferedImage loadTexture(Identifier texture) {
        String path = "assets/" + texture.getNamespace() + "/" + texture.getPath();
        try (InputStream in = GuiGraphicsExtractor.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                throw new IllegalStateException("Missing texture: " + path);
            }
            BufferedImage image = ImageIO.read(in);
            if (image == null) {
                throw new IllegalStateException("Not a readable image: " + path);
            }
            return image;
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read texture: " + path, e);
        }
    }

    /** True if AWT draws visible text here without failing (it may not, e.g. without fonts). */
    private static boolean awtTextWorks() {
        try {
            boolean[][] glyph = awtGlyph('A');
            for (boolean[] row : glyph) {
                for (boolean ink : row) {
                    if (ink) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Throwable e) {
            return false;
        }
    }

    private static boolean[][] makeGlyph(char c) {
        if (AWT_TEXT) {
            return awtGlyph(c);
        }
        boolean[][] glyph = new boolean[CHAR_HEIGHT][CHAR_WIDTH];
        if (!Character.isWhitespace(c)) {
            for (int y = 0; y < 7; y++) {
                for (int x = 0; x < 5; x++) {
                    glyph[y][x] = true;
                }
            }
        }
        return glyph;
    }

    /** The character drawn by AWT in an 8 pt monospaced font, baseline at row 7 of the cell. */
    private static boolean[][] awtGlyph(char c) {
        BufferedImage cell = new BufferedImage(CHAR_WIDTH, CHAR_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = cell.createGraphics();
        try {
            g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 8));
            g.setColor(Color.WHITE);
            g.drawString(String.valueOf(c), 0, 7);
        } finally {
            g.dispose();
        }
        boolean[][] glyph = new boolean[CHAR_HEIGHT][CHAR_WIDTH];
        for (int y = 0; y < CHAR_HEIGHT; y++) {
            for (int x = 0; x < CHAR_WIDTH; x++) {
                glyph[y][x] = (cell.getRGB(x, y) >>> 24) >= 128;
            }
        }
        return glyph;
    }
}
