/*
 * Paints a square check box icon whose size comes from getControlSize, so overriding that one
 * method resizes the frame, the check mark and the reported width and height together. paintIcon
 * picks a frame from the enabled, pressed and flat-border states and leaves a foreground color set
 * on the Graphics. drawCheck then paints the mark in that color: the control-info color when
 * enabled, primary1 when disabled.
 */
package LNF;

import java.awt.Component;
import java.awt.Graphics;
import java.io.Serializable;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.plaf.UIResource;

public class SKMCheckBoxIcon
    implements Icon, UIResource, Serializable {

    protected int getControlSize() { return 13; }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    // The cast means this icon can only be painted for a JCheckBox; any other component throws
    // ClassCastException.
    JCheckBox cb = (JCheckBox) c;
    int controlSize = getControlSize();
      ButtonModel model = cb.getModel();
      // The pressed look needs both flags, so it disappears while the user drags the pointer off a
      // held-down box.
      boolean drawDownWithBackground = model.isPressed() && model.isArmed();

    if (model.isEnabled()) {
        if (cb.isBorderPaintedFlat() ) {
             g.setColor(SKMLookAndFeel.getSecondary1());
            g.drawRect(x+1, y, controlSize - 1,controlSize - 1);
        }
        if (drawDownWithBackground) {
             if ( cb.isBorderPaintedFlat() ) {
                g.setColor(SKMLookAndFeel.getPrimary1());
                g.fillRect(x+2, y+1, controlSize - 2,controlSize - 2);
            } else {
                g.setColor(SKMLookAndFeel.getPrimary1());

                g.fillRect(x, y, controlSize - 1,controlSize - 1);
                SKMUtils.drawPressed3DBorder(g, x, y, controlSize, controlSize);
            }
        } else if (!cb.isBorderPaintedFlat()) {
            SKMUtils.drawFlush3DBorder(g, x, y, controlSize, controlSize);
        }
        g.setColor(SKMLookAndFeel.getControlInfo());
    } else { // disabled
        g.setColor( SKMLookAndFeel.getPrimary1());
        g.drawRect( x, y, controlSize - 1, controlSize - 1);
    }

    if ( model.isSelected() ) {
        if ( cb.isBorderPaintedFlat()) {
            // Moves the mark one pixel right to line up with the flat outline, which is drawn
            // starting at x+1.
            x+=1;
        }
        drawCheck(c,g,x,y);
    }
  }



  /**
   * Draw the check mark.
   * Subclasses can override this.
   */
  protected void drawCheck(Component c, Graphics g, int x, int y) {
    int controlSize = getControlSize();
    // With the size of 13 this is a 2-by-5 stem at (x+3, y+5), then lines from (x+9, y+3) to (x+5,
    // y+7) and from (x+9, y+4) to (x+5, y+8), which form a diagonal two pixels thick.
    g.fillRect( x+3, y+5, 2, controlSize-8 );
    g.drawLine( x+(controlSize-4), y+3, x+5, y+(controlSize-6) );
    g.drawLine( x+(controlSize-4), y+4, x+5, y+(controlSize-5) );
  }

  public int getIconWidth() {
    return getControlSize();
  }

  public int getIconHeight() {
    return getControlSize();
  }
}
