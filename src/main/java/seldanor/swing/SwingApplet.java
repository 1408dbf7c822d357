package seldanor.swing;

import java.util.Locale;

import javax.swing.JApplet;
import javax.swing.SwingUtilities;

public class SwingApplet extends JApplet {
  SwingPane p;
  
  public void init() {
    // Execute a job on the event-dispatching thread:
    // creating this applet's GUI.
    // A host such as IcedTea-Web's javaws calls init on the event-dispatch thread already, where
    // invokeAndWait would throw.
    if(SwingUtilities.isEventDispatchThread()) {
      createGUI();
      return;
    }
    try {
      // Builds the GUI on the event-dispatch thread; init returns only after it exists.
      SwingUtilities.invokeAndWait(new Runnable() {
	  public void run() {
	    createGUI();
	  }
	});
    } catch (Exception e) { 
      System.err.println("createGUI didn't successfully complete");
    }
    
  }
  
  public void createGUI() {
    String kieli = getParameter("kieli");
    Locale l = Locale.getDefault();
    // Without the kieli parameter the JVM's default locale is used.
    if(kieli!=null) {
      l = new Locale(kieli);
    }
    p = new SwingPane(l);
    getContentPane().add(p);
    setVisible(true);
  }
    
  public void start() {
  }
  
  public void stop() {
  }

  /**
   * Stops the swing and ends its timer thread when the host drops the applet.
   */
  public void destroy() {
    p.swing.timer.cancel();
  }
    
}
