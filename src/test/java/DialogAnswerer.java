import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

/**
 * Answers the JOptionPane dialogs that the code under test opens, so that none stays open: an
 * input dialog gets the next queued answer (none, as if cancelled, once the queue is empty), and
 * any other is answered OK (or Yes). Every message is kept, in the order shown.
 */
class DialogAnswerer implements ActionListener {

	LinkedList answers = new LinkedList();
	Vector messages = new Vector();
	private Vector seen = new Vector();
	private Timer timer = new Timer(20, this);

	DialogAnswerer(){
		timer.start();
	}

	void stop(){
		timer.stop();
	}

	public void actionPerformed(ActionEvent e){
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++){
			if (!(windows[i] instanceof JDialog) || !windows[i].isShowing())
				continue;
			JOptionPane pane = (JOptionPane)((JDialog)windows[i]).getContentPane().getComponent(0);
			if (pane.getValue() != JOptionPane.UNINITIALIZED_VALUE)
				continue;
			// A dialog resets its value once it has shown, so it is answered a tick after it is
			// first seen.
			if (!seen.contains(pane)){
				seen.add(pane);
				continue;
			}
			messages.add(pane.getMessage());
			if (pane.getWantsInput())
				pane.setInputValue(answers.poll());
			pane.setValue(new Integer(JOptionPane.OK_OPTION));
		}
	}
}
