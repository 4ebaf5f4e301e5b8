// Stand-in for Minecraft's Font: a small monospaced AWT font.
package net.minecraft.client.gui;

import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

public class Font {

    static final java.awt.Font AWT_FONT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9);
    static final FontMetrics METRICS =
            new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(AWT_FONT);

    /**
     * Measures with AWT monospaced metrics, not Minecraft's glyphs.
     */
    public int width(String text) {
        return METRICS.stringWidth(text);
    }
}
