package seldanor.swing;

import seldanor.util.Graph;
import seldanor.util.Measurement;
import seldanor.util.SimpleCanvas;
import seldanor.util.SimulationCallback;
import seldanor.util.SimulationModel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.text.NumberFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Pendulum drawn in canvas pixels, where 100 px of string stands for 1 m. Angles are in degrees
 * from the vertical, positive to the right.
 */
public class SwingModel extends SimpleCanvas implements SimulationModel {
  
  public SwingModel()
  {
    super();
    setSize(400,300);
  }
  
  int length = 50;
  double angle = 0;
  int radius = 10;
  int narux = 170, naruy=75;
  /**
   * Drag limits for the string: 15 px to 180 px, i.e. 0.15 m to 1.8 m.
   */
  int maxlength = 180;
  int minlength = 15;

  public void drawIt(Graphics2D g2d) {
    g2d.setColor(Color.white);
    g2d.fillRect(0,0,getWidth(),getHeight());
    
    g2d.setColor(Color.black);
    g2d.drawLine(70,50,270,50);
    for(int i=0;i<10;i++) {
      g2d.drawLine(75+20*i,50,85+20*i,30);
    }
    
    g2d.drawLine(narux,50,narux,naruy-5);
    g2d.drawOval(narux-5,naruy-5,10,10);
    
    AffineTransform at = new AffineTransform();
    at.translate(narux,naruy);
    // Rotates the x axis onto the string, so the drawing below runs along the string from the
    // pivot. Angle 0 points straight down.
    at.rotate((90-angle)*Math.PI/180);
    g2d.setTransform(at);
    
    // Starts at the edge of the 10 px pivot circle and stops at the bob's edge.
    g2d.drawLine(5,0,length-radius,0);
    
    g2d.setColor(Color.red);
    g2d.fillArc(length-radius,-radius,2*radius,2*radius,0,90);
    g2d.fillArc(length-radius,-radius,2*radius,2*radius,180,90);
    g2d.setColor(Color.yellow);
    g2d.fillArc(length-radius,-radius,2*radius,2*radius,90,90);
    g2d.fillArc(length-radius,-radius,2*radius,2*radius,270,90);
    g2d.setColor(Color.black);
    g2d.drawOval(length-radius,-radius,2*radius,2*radius);
    
    if(kiinni) {
      g2d.drawLine(0,-radius-5,length,-radius-5);
      g2d.drawLine(0,-radius-10,0,-radius);
      g2d.drawLine(length,-radius-10,length,-radius);
    }

    // The label is placed in unrotated canvas coordinates, beside the string's midpoint. Length 50
    // shows as 0.5 m.
    at.setToIdentity();
    g2d.setTransform(at);    
    if(kiinni){
      NumberFormat nf = NumberFormat.getInstance();
      g2d.drawString(nf.format(length/100.0)+" m",
		     narux+radius+10+(int)(Math.sin(angle*Math.PI/180)*length/2.0),
		     naruy+10+(int)(length/2.0*Math.cos(angle*Math.PI/180)));
    }
  }
  
  boolean kiinni = false;
  public void mousePressed(MouseEvent e) {
    // Any press stops the swing, so the next playSimulation never runs alongside an older task.
    pauseSimulation();
    // Bob centre, computed as in drawIt. A press within radius+2 px of it grabs the bob.
    int pallox = narux+(int)(Math.sin(angle*Math.PI/180)*length);
    int palloy = naruy+(int)(Math.cos(angle*Math.PI/180)*length);
    if(Math.sqrt((pallox-e.getX())*(pallox-e.getX())+
		 (palloy-e.getY())*(palloy-e.getY()))<radius+2) {
      kiinni = true;
    }
    repaint();
  }
  
  public void mouseDragged(MouseEvent e) {
    if(kiinni) {
      int oldlen = length;
      double oldangle = angle;
      length = (int) Math.sqrt((narux-e.getX())*(narux-e.getX())+
			       (naruy-e.getY())*(naruy-e.getY()));
      if(length>maxlength) { length = maxlength; }
      if(length<minlength) { length = minlength; }
      // A pointer beyond maxlength can make |dx| exceed the clamped length. asin then gives NaN,
      // and the previous position is kept.
      angle = Math.asin((e.getX()-narux)/(length*1.0))*180.0/Math.PI;
      if(Double.isNaN(angle)){
	length = oldlen;
	angle = oldangle;
      }
      // The swing is limited to ±45 degrees.
      if(angle>45){ angle = 45; }
      if(angle<-45){ angle = -45; }
    }
    repaint();
  }
  
  public void mouseReleased(MouseEvent e) {
    if(kiinni) { 
      // A new swing starts from rest at the dragged angle, with time counted from zero.
      startangle = angle;
      simTime = 0;
      playSimulation();
    }
    kiinni = false;
  }

  /**
   * Runs on the Timer thread every timeIncrement ms. Elapsed time comes from the wall clock, so a
   * late tick still advances by the real interval.
   */
  private static class SwingTimerTask extends TimerTask {
    long lastTime;
    boolean mitattu;
    final SwingModel swingModel;
    
    SwingTimerTask(SwingModel model) {
      this.swingModel = model;
      
      mitattu = false;
    }
    
    public void run() {
      // Holds the model while a press or reset on the event thread stops the swing; a tick that
      // waited for it and finds itself stopped changes nothing.
      synchronized(swingModel) {
	if(swingModel.swingtask!=this) { return; }
	long tmpTime = new Date().getTime();
	// The first tick adds zero time.
	if(lastTime==0) { lastTime = tmpTime; }
	swingModel.simTime += tmpTime-lastTime;
	swingModel.angle = swingModel.eqMotion();
	lastTime = tmpTime;
	// Records one measurement per swing, once a full period has passed. For 50 px (0.5 m) that
	// is about 1.42 s.
	if(!mitattu && swingModel.simTime/1000.0>swingModel.swingPeriod(swingModel.length/100.0)) {
	  swingModel.mittaus();
	  mitattu = true;
	}
      }
      swingModel.repaint();
    }
  }
  
  /**
   * Small-angle solution θ0·cos(√(g/l)·t), with l in metres and t in seconds. The result stays in
   * degrees, like startangle.
   */
  private double eqMotion() {
    return startangle*Math.cos(Math.sqrt(9.80665/(length/100.0))*simTime/1000.0);
  }

  private double swingPeriod(double _length) {
    return 2*Math.PI*Math.sqrt(_length/9.80665);
  }
  
  /**
   * Sends length*10 (50 px gives 500, read back as 0.5 m) with T. A graph whose symbol is T2 gets
   * T² instead.
   */
  public void mittaus() {
    Iterator i = mittarit.iterator();
    double period = swingPeriod(length/100.0);
    while(i.hasNext()) {
      Measurement m = (Measurement) i.next();
      if(m instanceof Graph) {
	if(((Graph)m).values1symbol.equals("T2")) {
	  m.measurement(length*10,period*period,0.0);
	} else {
	  m.measurement(length*10,period,0.0);
	}
      } else {
	m.measurement(length*10,period,0.0);
      }
    }
  }
  
  Timer timer = new Timer();
  long curTime = 0L;
  long simTime = 0L;
  long timeIncrement = 50L; /* Milliseconds */
  double startangle = 0.0;
  SwingTimerTask swingtask;
  Set callbacks;
  Set mittarit;
  
  {
    callbacks = new HashSet();
    mittarit = new HashSet();
  }
  
  public synchronized void playSimulation() {
    swingtask = new SwingTimerTask(this);
    timer.schedule(swingtask, 0L, timeIncrement);
  }
  
  public synchronized void pauseSimulation() {
    if(swingtask!=null) {
      swingtask.cancel();
      swingtask = null;
      // Keeps the bob drawn where it was when stopped.
      angle = eqMotion();
    }
    repaint();
  }
  
  /**
   * startangle and simTime are left as they are; mouseReleased sets both before the next swing.
   */
  public synchronized void resetSimulation() {
    if(swingtask!=null) {
      swingtask.cancel();
      swingtask = null;
    }
    angle = 0;
    length = 50;
    repaint();
    Iterator i = callbacks.iterator();
    while(i.hasNext()) {
      SimulationCallback cb = (SimulationCallback) i.next();
      cb.simulationReset(this);
    }
  }
  
  public long getTimeLimit() {
    return 0;
  }
  
  public void setTime(long time) {
    Iterator i = callbacks.iterator();
    while(i.hasNext()) {
      SimulationCallback cb = (SimulationCallback) i.next();
      cb.simulationUpdate(this);
    }
    repaint();
  }
  
  /**
   * The model's time axis carries the string length: length*10, which getValue divides by 1000 to
   * give metres.
   */
  public long getTime() {
    return length*10L;
  }
  
  /**
   * Get a value corresponding to a symbol.
   *
   * @param object The object for which the value corresponds. Symbols may
   *               belong to some object but some may not.
   * @param val Character string representing the corresponding symbol.
   * @return A value corresponding to the symbol given by param <i>val</i>. 
   */
  public double getValue(String object, String val) {
    return getValue(object, val, getTime());
  }

  /**
   * Get a value corresponding to a symbol.
   *
   * @param object The object for which the value corresponds. Symbols may
   *               belong to some object but some may not.
   * @param val Character string representing the corresponding symbol.
   * @param time time offset for which the symbol is calculated
   * @return A value corresponding to the symbol given by param <i>val</i>. 
   * The time used is given by param <i>time</i>.
   */
  public double getValue(String object, String val, long time) {
    if(val.equals("T")) { // Period of the swing
      return swingPeriod(time/1000.0);
    } else if(val.equals("T2")) { // "Square" of the swing period
      return swingPeriod(time/1000.0)*swingPeriod(time/1000.0);
    } else if(val.equals("dT")) { // change in the period
      // T = 2*pi*sqrt(l/g)
      return Math.PI*Math.pow(time/1000.0/9.80665,-0.5)/9.80665;
    } else if(val.equals("dT2")) { // change in the period's square
      // T*T = 4*pi*pi*l/g, so d(T*T)/dl = 4*pi*pi/g
      return 4*Math.PI*Math.PI/9.80665;
    }
    // Unknown symbols give NaN.
    return Double.NaN;
  }
  
  /**
   * This method can be used to register an object with a simulation model.
   *
   * @param cb The object to register.
   * @return boolean True if the object could be registered.
   * @see SimulationCallback
   */
  public boolean registerCallback(SimulationCallback cb) {
    callbacks.add(cb);
    if(callbacks.contains(cb)) { return true; }
    return false;
  }
  
  /**
   * Remove a previously registered object from the listeners of 
   * a simulation model.
   *
   * @param cb The object to be unregistered.
   * @return boolean True if the object could be unregistered.
   * @see SimulationCallback
   */
  public boolean unregisterCallback(SimulationCallback cb) {
    return callbacks.remove(cb);
  }
  
  /**
   * Register an object that 
   * implements the Measurement-interface.
   *
   * @param m The object to be registered.
   * @return boolean True if the object could be registered.
   */
  public boolean registerMeasurements(Measurement m) {
    mittarit.add(m);
    return true;
  }
  
}
