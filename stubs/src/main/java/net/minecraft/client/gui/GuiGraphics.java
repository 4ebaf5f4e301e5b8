// Stand-in for Minecraft's GuiGraphics: draws the HUD into an image, blending by alpha.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class GuiGraphics {

    private final Graphics2D graphics;

    public GuiGraphics(BufferedImage image) {
        this.graphics = image.createGraphics();
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        graphics.setColor(new Color(color, true));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        graphics.setColor(new Color(color, true));
        graphics.setFont(Font.AWT_FONT);
        // No drop shadow here, unlike Minecraft's five-argument drawString, which draws one.
        graphics.drawString(text, x, y + Font.METRICS.getAscent());
        return x + font.width(text);
    }
}
