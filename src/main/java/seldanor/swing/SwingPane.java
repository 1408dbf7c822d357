/*
 * Builds the pendulum experiment's main panel: three tabbed areas side by side (simulation with
 * help page, a measurement table, two graphs), with one button under each. The constructor
 * registers the table and both graphs with the model as measurements, so once a released
 * pendulum's simulated time passes one period, each receives the length and the period, or the
 * period squared for the graph whose symbol is "T2". actionPerformed dispatches on the command
 * strings set on the buttons. All visible text comes from the Viestit bundle for the given locale.
 */
package seldanor.swing;

import seldanor.util.Graph;
import seldanor.util.Measurements;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;

/**
 * Main panel for the swing-set applet. Consists of a simulation model, 
 * a measurement log, and graphs for measurement data.
 */
public class SwingPane extends JPanel implements ActionListener {
  
  SwingModel swing;
  private Measurements mittaukset;
  private Graph graph1;
  private Graph graph2;
  private JToggleButton mittaButton;

  ResourceBundle messages;
  
  /**
   * Construct a new default panel.
   */
  public SwingPane(Locale l) {
    super();
    
    messages = ResourceBundle.getBundle("seldanor.swing.Viestit",l);
    /* Simulation model in a canvas */
    swing = new SwingModel();
    
    /* create tabbed pane */
    JTabbedPane jtb1 = new JTabbedPane();
    // The model is itself the canvas, so this tab shows the pendulum that reacts to the mouse.
    jtb1.addTab(messages.getString("otsikko"),swing);
    
    /* HTML help page showing the usage of swing-set experiment */
    JEditorPane jep = new JEditorPane();
    jep.setEditable(false);
    // getResource resolves the relative help page name against the seldanor.swing package.
    URL helppi = SwingPane.class.getResource(messages.getString("avustus.html"));
    // Without the page, the help tab is left out and only a message is printed.
    if(helppi!=null) {
      try {
	jep.setPage(helppi);
	JScrollPane jeppane = new JScrollPane(jep);
	jeppane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
	jeppane.setPreferredSize(new Dimension(400,300));
	jtb1.addTab(messages.getString("avustus"),jeppane);
      } catch (IOException e) {
	System.err.println("bad url: "+helppi);
      }
    } else {
      System.err.println("File "+messages.getString("avustus.html")+" not found!");
    }
    
    /* Measurement table */
    mittaukset = new Measurements();
    mittaukset.setXTitle("l / m");
    mittaukset.setValues1Title("T / s");
    // The table is two columns wide and as tall as the other tabs.
    mittaukset.setSize(mittaukset.getColWidth()*2,300);
        
    JTabbedPane jtb = new JTabbedPane();
    jtb.addTab(messages.getString("mittaukset"),mittaukset);
    
    
    /* Graphical presentation of measurement results */
    JTabbedPane jtb2 = new JTabbedPane();
    graph1 = new Graph(swing);
    graph1.setSize(400,300);
    graph1.setConfig(1);
    // Flag 16 follows the measurement toggle, which starts selected, so it is set here to match.
    graph1.addConfig(16);
    // Lengths run from 0.15 m to 1.8 m; at 1.8 m, T = 2π·√(1.8/9.80665) ≈ 2.69 s, inside the 0 to
    // 3.2 range.
    graph1.setXInterval(0,1.8);
    graph1.setV1Interval(0,3.2);
    graph1.values1title = "T / s";
    graph1.xtitle = "l / m";
    // getValue uses these symbols, so for the length 500 it gets T ≈ 1.42 s, with 500/1000 = 0.5
    // m.
    graph1.values1symbol = "T";
    graph1.values1derivative = "dT";
    jtb2.addTab(messages.getString("(l,T)-koord."),graph1);
    graph2 = new Graph(swing);
    graph2.values1title = "T^2 (s^2)";
    graph2.xtitle = "l / m";
    // With "T2", the model sends period squared here; at 1.8 m that is about 7.25 s², under the
    // 8.0 limit.
    graph2.values1symbol = "T2";
    graph2.values1derivative = "dT2";
    graph2.setXInterval(0,1.8);
    graph2.setV1Interval(0,8.0);
    graph2.setConfig(1);
    graph2.addConfig(16);
    graph2.setSize(400,300);
    jtb2.addTab(messages.getString("(l,T^2)-koord."),graph2);
    
    /* Layouting the panel */
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    setLayout(gbl);
    
    // All three tab groups share row 1, and the buttons go in row 2 beneath them.
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbl.setConstraints(jtb1,gbc);
    add(jtb1);

    gbc.gridx = 1;
    gbc.gridy = 1;
    gbl.setConstraints(jtb,gbc);
    add(jtb);
    
    gbc.gridx = 2;
    gbc.gridy = 1;
    gbl.setConstraints(jtb2,gbc);
    add(jtb2);

    /* Reset button */
    JButton resetButton = new JButton(messages.getString("alkuun"));
    resetButton.setActionCommand("reset");
    resetButton.addActionListener(this);
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbl.setConstraints(resetButton,gbc);
    add(resetButton);

    // mittaus on/off
    mittaButton = new JToggleButton(messages.getString("mitta_toggle"),true);
    mittaButton.setActionCommand("mittaukset");
    mittaButton.addActionListener(this);
    mittaButton.setToolTipText(messages.getString("mitta_toggle_tip"));
    gbc.gridx = 1;
    gbc.gridy = 2;
    gbl.setConstraints(mittaButton,gbc);
    add(mittaButton);
    
    // fit button
    JPanel buttonpanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JButton resultButton = new JButton(messages.getString("sovita"));
    resultButton.setActionCommand("result");
    resultButton.addActionListener(this);
    buttonpanel2.add(resultButton,FlowLayout.LEFT);
    gbc.gridx = 2;
    gbc.gridy = 2;
    gbl.setConstraints(buttonpanel2,gbc);
    add(buttonpanel2);
    
    this.setVisible(true);
    // The table registers only as a measurement; only the graphs also get reset and update
    // callbacks.
    swing.registerMeasurements(graph1);
    swing.registerMeasurements(graph2);
    swing.registerMeasurements(mittaukset);
    swing.registerCallback(graph1);
    swing.registerCallback(graph2);
  }
  
  public void actionPerformed(ActionEvent e) {
    if(e.getActionCommand().equals("result")) {
      graph1.fillValues();
      graph1.addConfig(4);
      graph2.fillValues();
      graph2.addConfig(4);
      graph1.repaint();
      graph2.repaint();
    }
    if(e.getActionCommand().equals("mittaukset")) {
      // getSelectedObjects returns null once the toggle is off, so flag 16 is removed from both
      // graphs.
      if(mittaButton.getSelectedObjects() != null) {
	graph1.addConfig(16);
	graph2.addConfig(16);
      } else {
	graph1.remConfig(16);
	graph2.remConfig(16);
      }
      graph1.repaint();
      graph2.repaint();
    }
    if(e.getActionCommand().equals("reset")) {
      // The model is reset first, which stops any running swing before the stored results are
      // cleared.
      swing.resetSimulation();
      mittaukset.resetMeasurements();
      graph1.resetMeasurements();
      graph2.resetMeasurements();
    }
  }
  
}
