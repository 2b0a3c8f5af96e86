package LNF;

import java.awt.Graphics;

/**
 * The two-tone borders of the look and feel's check boxes: dark Secondary1 on the edges in shadow,
 * white on the edges in light.
 */
class SKMUtils {

    /**
     * A box standing flush with its panel: a dark outline with a white one a pixel down and right,
     * and the two corners where they meet in the middle grey.
     */
    static void drawFlush3DBorder(Graphics g, int x, int y, int w, int h) {
        g.setColor(SKMLookAndFeel.getSecondary1());
        g.drawRect(x, y, w - 2, h - 2);
        g.setColor(SKMLookAndFeel.getWhite());
        g.drawRect(x + 1, y + 1, w - 2, h - 2);
        g.setColor(SKMLookAndFeel.getSecondary2());
        g.drawLine(x, y + h - 1, x + 1, y + h - 2);
        g.drawLine(x + w - 1, y, x + w - 2, y + 1);
    }

    /**
     * A box pushed in: the dark outline with a second dark line inside its top and left edges,
     * and white only along the bottom and right.
     */
    static void drawPressed3DBorder(Graphics g, int x, int y, int w, int h) {
        g.setColor(SKMLookAndFeel.getSecondary1());
        g.drawRect(x, y, w - 2, h - 2);
        g.drawLine(x + 1, y + 1, x + w - 3, y + 1);
        g.drawLine(x + 1, y + 1, x + 1, y + h - 3);
        g.setColor(SKMLookAndFeel.getWhite());
        g.drawLine(x + 1, y + h - 1, x + w - 1, y + h - 1);
        g.drawLine(x + w - 1, y + 1, x + w - 1, y + h - 1);
    }
}
