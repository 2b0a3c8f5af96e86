/*
 * Paints the look and feel's check box icon into a 13x13 image and checks single pixels in the
 * raised, pressed and checked states.
 */
package LNF;

import static org.junit.Assert.assertEquals;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.Test;

public class SKMCheckBoxIconTest {

	/**
	 * The alpha byte is masked off, so the comparison is on RGB alone.
	 */
	static int pixel(Icon icon, JCheckBox box, int x, int y){
		BufferedImage out = new BufferedImage(13, 13, BufferedImage.TYPE_INT_ARGB);
		Graphics g = out.getGraphics();
		icon.paintIcon(box, g, 0, 0);
		g.dispose();
		return out.getRGB(x, y) & 0xFFFFFF;
	}

	@Test
	public void checkBoxIconPaintsRaisedPressedAndCheckedBoxes() throws Exception {
		UIManager.setLookAndFeel(new SKMLookAndFeel());
		JCheckBox box = new JCheckBox();
		Icon icon = UIManager.getIcon("CheckBox.icon");
		int dark = SKMLookAndFeel.getSecondary1().getRGB() & 0xFFFFFF;

		// Raised: dark outline, white inside it.
		assertEquals(dark, pixel(icon, box, 0, 0));
		assertEquals(0xFFFFFF, pixel(icon, box, 1, 1));

		// Pressed: dark inside the top left, white only at the bottom right.
		box.getModel().setArmed(true);
		// Armed is set together with pressed, as a real mouse press sets both on a button model.
		box.getModel().setPressed(true);
		assertEquals(dark, pixel(icon, box, 1, 1));
		assertEquals(0xFFFFFF, pixel(icon, box, 12, 12));

		box.getModel().setPressed(false);
		box.setSelected(true);
		// Once the box is released and selected, pixel (3, 6) is expected in Metal's control-info
		// colour, on the check mark.
		assertEquals(MetalLookAndFeel.getControlInfo().getRGB() & 0xFFFFFF, pixel(icon, box, 3, 6));
	}
}
