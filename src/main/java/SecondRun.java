import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;

import LNF.SKMLookAndFeel;

/**
 * The main window: a camera frame with its tripwires drawn over it, and tabs for the regions, the
 * behaviours and the settings. The regions, the Enable values, the thresholds and the ground
 * plane are saved to one XML file.
 */
public class SecondRun extends JFrame implements ActionListener {

	Vector regions = new Vector();		// The BehaviorAttribute objects, in the order they are saved.
	BufferedImage image;
	File configFile;
	Calibrate groundPlane = null;
	BehaviorSettings settings = new BehaviorSettings();
	BehaviorEditorPanel behaviors;
	JList regionList = new JList();
	JLabel view;
	private Point clickStart = null;	// First click of the tripwire being drawn.

	/**
	 * Takes the camera frame and the configuration file, which the first save creates.
	 */
	public static void main(String[] args) throws Exception {
		UIManager.setLookAndFeel(new SKMLookAndFeel());
		SecondRun sr = new SecondRun(ImageIO.read(new File(args[0])), new File(args[1]));
		sr.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		sr.setVisible(true);
	}

	public SecondRun(BufferedImage image, File configFile) throws Exception {
		super("Video Analytics Configuration");
		this.image = image;
		this.configFile = configFile;
		if (configFile.exists())
			load(new XMLParser(new String(Files.readAllBytes(configFile.toPath()))));
		if (groundPlane == null)
			groundPlane = new Calibrate(image);

		// The image is shown at full size from the label's top left, so a point on the label is an
		// image pixel and the tripwires are drawn with a subsample of 1.0.
		view = new JLabel(new ImageIcon(image), JLabel.LEFT){
			protected void paintComponent(Graphics g){
				super.paintComponent(g);
				if (settings.isTripEnabled()){
					Iterator itr = regions.iterator();
					while (itr.hasNext()){
						Object region = itr.next();
						if (region instanceof Tripwire){
							((Tripwire)region).setSubsample(1.0);
							((Tripwire)region).drawTripwire(g);
						}
					}
				}
			}
		};
		view.setVerticalAlignment(JLabel.TOP);
		// Two clicks on the image give a new tripwire's start and finish.
		view.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e){
				if (clickStart == null){
					clickStart = e.getPoint();
					return;
				}
				Tripwire t = new Tripwire();
				t.setStart(clickStart);
				t.setFinish(e.getPoint());
				t.setName("Tripwire " + (regions.size() + 1));
				clickStart = null;
				regions.add(t);
				updateRegionList();
				t.modify(SecondRun.this);
			}
		});
		regionList.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e){
				if (e.getClickCount() == 2 && regionList.getSelectedValue() != null)
					((BehaviorAttribute)regionList.getSelectedValue()).modify(SecondRun.this);
			}
		});
		settings.trip.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				view.repaint();
			}
		});

		behaviors = new BehaviorEditorPanel(settings.trip_active.isSelected(), settings.speed_active.isSelected(),
				settings.focus_active.isSelected(), settings.loiter_active.isSelected(), regions.size(), 0,
				settings.abandoned_active.isSelected());
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("Regions", new JScrollPane(regionList));
		tabs.addTab("Behaviors", behaviors);
		tabs.addTab("Settings", settings);

		JPanel buttons = new JPanel(new FlowLayout());
		String[] commands = {"Calibration Wizard", "Check Distances", "Save"};
		for (int i = 0; i < commands.length; i++){
			JButton b = new JButton(commands[i]);
			b.addActionListener(this);
			buttons.add(b);
		}

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(view), BorderLayout.CENTER);
		getContentPane().add(tabs, BorderLayout.EAST);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		updateRegionList();
		pack();
	}

	public void actionPerformed(ActionEvent event){
		if (event.getActionCommand().equals("Calibration Wizard")){
			groundPlane.setVisible(true);
		} else if (event.getActionCommand().equals("Check Distances")){
			try {
				new GPoints(image, new XMLParser(groundPlane.toXML())).setVisible(true);
			} catch (Exception e){
				JOptionPane.showMessageDialog(this, e.toString(), "Problem", JOptionPane.ERROR_MESSAGE);
			}
		} else if (event.getActionCommand().equals("Save")){
			saveMe();
		}
	}

	/**
	 * Refreshes the list from the regions, the Behaviors table's trip count and the image.
	 */
	void updateRegionList(){
		regionList.setListData(regions);
		behaviors.updateTripCount(regions.size());
		view.repaint();
	}

	/**
	 * Writes every region, the Behaviors table's Enable values, the thresholds, then the ground
	 * plane, to the configuration file. A threshold that is not an integer shows its field's
	 * dialog and its last valid value is written.
	 */
	void saveMe(){
		String analytics = "<BEHAVIORS ABANDONED=\"" + behaviors.isAbandonedActive() + "\" FOCUS=\""
				+ behaviors.isFocusActive() + "\" SPEEDING=\"" + behaviors.isSpeedingActive() + "\" TRIPWIRE=\""
				+ behaviors.isTripActive() + "\" LOITER=\"" + behaviors.isLoiteringActive() + "\"/>\n"
				+ "<THRESHOLDS LOITER=\"" + settings.loiter_thresh.getText() + "\" ABANDONED=\""
				+ settings.abandoned_thresh.getText() + "\" SPEEDING=\"" + settings.speed_thresh.getText() + "\"/>\n";
		try {
			FileWriter out = new FileWriter(configFile);
			Iterator itr = regions.iterator();
			while (itr.hasNext())
				out.write(((BehaviorAttribute)itr.next()).toXML());
			out.write(analytics);
			out.write(groundPlane.toXML());
			out.close();
		} catch (IOException e){
			JOptionPane.showMessageDialog(this, "Could not save " + configFile + ": " + e.getMessage(),
					"Problem", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Reads the configuration as saveMe writes it: TRIPWIRE elements as Tripwire.toXML writes
	 * them, the Enable values into the analytics boxes, which the Behaviors table starts from, the
	 * thresholds through their fields' checks, and a GROUNDPLANE element, which Calibrate reads itself.
	 */
	private void load(XMLParser p) throws Exception {
		Tripwire t = null;
		for (int e = p.next(); e != XMLParser.END_DOCUMENT; e = p.next()){
			if (e != XMLParser.START_TAG)
				continue;
			String n = p.getName();
			if (n.equals("GROUNDPLANE")){
				groundPlane = new Calibrate(image, p);
			} else if (n.equals("BEHAVIORS")){
				settings.abandoned_active.setSelected(Boolean.valueOf(attribute(p, "ABANDONED")).booleanValue());
				settings.focus_active.setSelected(Boolean.valueOf(attribute(p, "FOCUS")).booleanValue());
				settings.speed_active.setSelected(Boolean.valueOf(attribute(p, "SPEEDING")).booleanValue());
				settings.trip_active.setSelected(Boolean.valueOf(attribute(p, "TRIPWIRE")).booleanValue());
				settings.loiter_active.setSelected(Boolean.valueOf(attribute(p, "LOITER")).booleanValue());
			} else if (n.equals("THRESHOLDS")){
				settings.loiter_thresh.setText(attribute(p, "LOITER"));
				settings.abandoned_thresh.setText(attribute(p, "ABANDONED"));
				settings.speed_thresh.setText(attribute(p, "SPEEDING"));
			} else if (n.equals("TRIPWIRE")){
				t = new Tripwire();
				t.setName(attribute(p, "NAME"));
				t.setDirectionType(Boolean.valueOf(attribute(p, "ONEWAY")).booleanValue());
				regions.add(t);
			} else if (n.equals("SIZE")){
				t.setWidth(attribute(p, "WIDTH"));
				t.setHeight(attribute(p, "HEIGHT"));
			} else if (n.equals("MAX")){
				t.maxChange = Integer.parseInt(attribute(p, "CHANGE"));
				t.maxCTime = Integer.parseInt(attribute(p, "RATE"));
			} else if (n.equals("MIN")){
				t.minChange = Integer.parseInt(attribute(p, "CHANGE"));
				t.minCTime = Integer.parseInt(attribute(p, "RATE"));
			} else if (n.equals("VALUE")){
				t.maxCount = Integer.parseInt(attribute(p, "MAX"));
				t.minCount = Integer.parseInt(attribute(p, "MIN"));
			} else if (n.equals("START")){
				t.setStart(new Point(Integer.parseInt(attribute(p, "X")), Integer.parseInt(attribute(p, "Y"))));
			} else if (n.equals("FINISH")){
				t.setFinish(new Point(Integer.parseInt(attribute(p, "X")), Integer.parseInt(attribute(p, "Y"))));
			}
		}
	}

	/**
	 * The value of the current tag's attribute.
	 */
	private static String attribute(XMLParser p, String name){
		for (int i = 0; i < p.getAttributeCount(); i++)
			if (p.getAttributeName(i).trim().equals(name))
				return p.getAttributeValue(i);
		return null;
	}
}
