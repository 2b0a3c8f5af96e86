/*
 * Draws a line between two stored points, scaled by subsample, edits its settings in a Swing
 * window, and writes them as an XML element. When painting, drawTripwire multiplies the stored
 * coordinates by subsample. Each shape is drawn twice: first in black shifted by OFFSET as a
 * shadow, then in its own colour. The one-way arrow's direction follows the start-to-finish order,
 * so flipPoints reverses it by swapping the points, and the flipped flag records that swap for the
 * direction menu in modify. modify writes into the same fields that drawing and toXML read, and
 * calls the given SecondRun after edits.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Tripwire implements BehaviorAttribute, ActionListener {
	/**
	 * When true, drawTripwire adds the arrow; toXML writes this value as ONEWAY.
	 */
	boolean oneway = true;
	/**
	 * Scale factor from stored point coordinates to drawing coordinates; at 0.5 a point stored at
	 * (100, 40) is drawn at (50, 20).
	 */
	private double subsample = 0.0;
	/**
	 * True after an odd number of flipPoints calls; modify reads it to preselect the
	 * reverse-direction entry.
	 */
	private boolean flipped = false;
	private Point start = null;
	private Point finish = null;
	private String name = null;
	/**
	 * Size in drawing pixels of the rectangle centred on the midpoint, not scaled by subsample;
	 * the modify sliders limit it to 0..200.
	 */
	private int height = 1;
	private int width = 1;
	/**
	 * These limits are only read here, by toXML, which writes them to the MAX, MIN and VALUE
	 * elements.
	 */
	int maxChange = 50;
	int maxCTime = 1;
	int minChange = 0;
	int minCTime = 1;
	int maxCount = 50;
	int minCount = 0;
	/**
	 * Arrow size unit in pixels: the shaft reaches 1.25*HEAD each side of the midpoint and is
	 * 0.5*HEAD thick, and the head reaches HEAD each way from its centre line.
	 */
	private static final int HEAD = 8;
	private static final int OFFSET = 1;
	private static final int NPOINTS = 7;
	/**
	 * Reused vertex buffers for the seven-point arrow polygon, overwritten on every draw.
	 */
	private int[] x_points = new int[NPOINTS];
	private int[] y_points = new int[NPOINTS];

	public void drawTripwire(Graphics g) {
		// Nothing is drawn until a finish point is set; start is expected to be set by then.
		if (finish == null)
			return;
		g.setColor(Color.BLACK);
		g.drawLine((int) Math.round(start.x * subsample + OFFSET),
				(int) Math.round(start.y * subsample + OFFSET),
				(int) Math.round(finish.x * subsample + OFFSET),
				(int) Math.round(finish.y * subsample + OFFSET));
		g.setColor(Color.YELLOW);
		g.drawLine((int) Math.round(start.x * subsample), (int) Math.round(start.y * subsample), (int) Math.round(finish.x * subsample), (int) Math.round(finish.y * subsample));
		if (oneway) {
			g.setColor(Color.GREEN);
			// arrow at the wire's midpoint, perpendicular to the wire
			double length = Math.sqrt(
					(finish.x - start.x) * (finish.x - start.x) + 
					(finish.y - start.y) * (finish.y - start.y));
			// Unit vector from start to finish; the shaft runs along the perpendicular (y, -x) and
			// the head points along (-y, x).
			double x = (finish.x - start.x) / length;
			double y = (finish.y - start.y) / length;
			// Points 0 and 1 are the shaft ends, 10 pixels either side of the midpoint; for a wire
			// from (0,0) to (10,0) at subsample 1 the polygon is (5,10), (5,-10), (9,-10), (9,10),
			// (15,10), (7,18), (-1,10), so the arrow points toward +y.
			x_points[0] = (int) Math.round((start.x + finish.x) * subsample / 2.0) - (int) Math.round(HEAD * 1.25 * y);
			y_points[0] = (int) Math.round((start.y + finish.y) * subsample / 2.0) - (int) Math.round(HEAD * 1.25 * -x);
			x_points[1] = (int) Math.round((start.x + finish.x) * subsample / 2.0) + (int) Math.round(HEAD * 1.25 * y);
			y_points[1] = (int) Math.round((start.y + finish.y) * subsample / 2.0) + (int) Math.round(HEAD * 1.25 * -x);
			// Points 2 and 3 move the shaft ends 0.5*HEAD along the wire, giving a 20 by 4 pixel
			// bar.
			x_points[2] = x_points[1] + (int) Math.round(HEAD * 0.5 * x);
			y_points[2] = y_points[1] + (int) Math.round(HEAD * 0.5 * y);
			x_points[3] = x_points[0] + (int) Math.round(HEAD * 0.5 * x);
			y_points[3] = y_points[0] + (int) Math.round(HEAD * 0.5 * y);
			// Points 4 and 6 are the head's base corners, 6 and 10 pixels along the wire either
			// side of point 3, and point 5 is the tip, HEAD beyond the shaft end on the side away
			// from point 1.
			x_points[4] = x_points[3] - (int) Math.round(HEAD * 0.25 * x) + (int) Math.round(HEAD * x);
			y_points[4] = y_points[3] - (int) Math.round(HEAD * 0.25 * y) + (int) Math.round(HEAD * y);
			x_points[5] = x_points[3] - (int) Math.round(HEAD * 0.25 * x) - (int) Math.round(HEAD * y);
			y_points[5] = y_points[3] - (int) Math.round(HEAD * 0.25 * y) - (int) Math.round(HEAD * -x);
			x_points[6] = x_points[3] - (int) Math.round(HEAD * 0.25 * x) - (int) Math.round(HEAD * x);
			y_points[6] = y_points[3] - (int) Math.round(HEAD * 0.25 * y) - (int) Math.round(HEAD * y);
			
			g.fillPolygon(x_points, y_points, NPOINTS);
		}
		g.setColor(Color.BLACK);
		// width / 2 and height / 2 are integer divisions, so a width of 5 puts the left edge 2
		// pixels left of the midpoint.
		g.drawRect((int) Math.round((start.x + finish.x) * subsample / 2 - width / 2 + OFFSET),
				(int) Math.round((start.y + finish.y) * subsample / 2 - height / 2 + OFFSET),
				width, height);
		g.setColor(Color.RED);
		g.drawRect((int) Math.round((start.x + finish.x) * subsample / 2 - width / 2),
				(int) Math.round((start.y + finish.y) * subsample / 2 - height / 2),
				width, height);
		g.setColor(Color.BLACK);
		g.drawString(name, (int) Math.round((start.x + finish.x) * subsample / 2 + OFFSET),
				(int) Math.round((start.y + finish.y) * subsample / 2 + OFFSET));
		g.setColor(Color.WHITE);
		g.drawString(name, (int) Math.round((start.x + finish.x) * subsample / 2),
				(int) Math.round((start.y + finish.y) * subsample / 2));

	}

	/**
	 * Swapping the points reverses the arrow; the wire from (0,0) to (10,0) becomes (10,0) to
	 * (0,0) and the tip moves from (7,18) to (3,-18).
	 */
	public void flipPoints() {
		flipped = !flipped;
		Point p = start;
		start = finish;
		setFinish(p);
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}

	public void setSubsample(double s) {
		subsample = s;
	}

	public void setStart(Point s) {
		start = s;
	}

	/**
	 * Integer.parseInt throws NumberFormatException when the text is not a decimal integer.
	 */
	public void setHeight(String h) {
		height = Integer.parseInt(h);
	}

	public void setWidth(String w) {
		width = Integer.parseInt(w);
	}

	public void setFinish(Point f) {
		finish = f;
	}

	public void setName(String n) {
		name = n;
	}

	public void setDirectionType(boolean oneWay) {
		oneway = oneWay;
	}

	/**
	 * Controls write straight into this object's fields: the sliders and direction menu apply at
	 * once, and the name applies on Enter or Save. Cancel only closes the window, so earlier
	 * changes stay.
	 */
	public void modify(final SecondRun sr) {
		final JFrame theDialog = new JFrame();
		JPanel myPanel = new JPanel(new GridLayout(0, 2));
		myPanel.add(new JLabel("Name: "));
		final JTextField nameField = new JTextField(name);
		nameField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				name = nameField.getText();
				sr.updateRegionList();
			}
		});
		myPanel.add(nameField);
		myPanel.add(new JLabel("Arrow:"));
		final String[] directions = { "One-way (default direction)", "One-way (reverse diretion)", "Two-way" };
		final JComboBox direction = new JComboBox(directions);
		// Two-way takes precedence over flipped when preselecting the menu entry.
		if (!oneway)
			direction.setSelectedIndex(2);
		else if (flipped)
			direction.setSelectedIndex(1);
		else
			direction.setSelectedIndex(0);
		direction.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object selected = direction.getSelectedItem();
				if (selected != null) {
					String selectedString = selected.toString();
					// Points are flipped only when the chosen one-way entry differs from the
					// current flipped state, so reselecting the same entry does not toggle it but
					// still makes the tripwire one-way. Two-way leaves flipped untouched.
					if (selectedString.equalsIgnoreCase(directions[1]) && !flipped) {
						oneway = true;
						flipPoints();
					} else if (selectedString.equalsIgnoreCase(directions[0]) && flipped) {
						oneway = true;
						flipPoints();
					} else if (selectedString.equalsIgnoreCase(directions[2])) {
						oneway = false;
					} else {
						oneway = true;
					}
				}
				sr.updateRegionList();
			}
		});
		myPanel.add(direction);
		myPanel.add(new JLabel("Min Height: "));
		// Horizontal slider from 0 to 200 starting at the current height; a current value outside
		// that range makes the JSlider constructor throw IllegalArgumentException.
		final JSlider heightField = new JSlider(0, 0, 200, height);
		heightField.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				height = heightField.getValue();
			}
		});
		myPanel.add(heightField);
		myPanel.add(new JLabel("Min Width: "));
		final JSlider widthField = new JSlider(0, 0, 200, width);
		widthField.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				width = widthField.getValue();
			}
		});
		myPanel.add(widthField);
		JButton action = new JButton("Save Parameters");
		// Save takes the field's text even if Enter was never pressed, and closes the window
		// before calling SecondRun.
		action.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				name = nameField.getText();
				theDialog.dispose();
				sr.saveMe();
				sr.updateRegionList();
			}
		});
		JPanel actionPanel = new JPanel();
		actionPanel.add(action);
		myPanel.add(actionPanel);
		JButton cancelAction = new JButton("Cancel Action");
		JPanel cancelPanel = new JPanel();
		cancelAction.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				theDialog.dispose();
			}
		});
		cancelPanel.add(cancelAction);
		myPanel.add(cancelPanel);
		theDialog.setContentPane(myPanel);
		theDialog.pack();
		theDialog.setVisible(true);
	}

	public void actionPerformed(ActionEvent arg0) {
	}

	/**
	 * Needs start, finish and name set; the points are written in stored coordinates, not scaled
	 * by subsample.
	 */
	public String toXML() {
		String xml = "";
		// Escaping '&' first keeps the entities added by the later replacements from being escaped
		// again; a name of a<b becomes a&lt;b. XMLParser.next reverses these replacements.
		xml += "<TRIPWIRE NAME=\"" + name.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;") + "\" " +
		"ONEWAY=\"" + oneway + "\">\n";
		xml += "<SIZE WIDTH=\"" + width + "\" HEIGHT=\"" + height + "\"/>\n";
		xml += "<MAX CHANGE=\"" + maxChange + "\" RATE=\"" + maxCTime + "\"/>\n";
		xml += "<MIN CHANGE=\"" + minChange + "\" RATE=\"" + minCTime + "\"/>\n";
		xml += "<VALUE MAX=\"" + maxCount + "\" MIN=\"" + minCount + "\"/>\n";
		xml += "<START X=\"" + start.x + "\" Y=\"" + start.y + "\"/>\n";
		xml += "<FINISH X=\"" + finish.x + "\" Y=\"" + finish.y + "\"/>\n";
		xml += "</TRIPWIRE>\n";
		return xml;
	}

}
