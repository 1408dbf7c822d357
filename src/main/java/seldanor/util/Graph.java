package seldanor.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A graph of values1 against x, where x is the time of a measurement divided by 1000. The config
 * flags choose what is drawn: 1 the axes with their scales and titles, 4 the model's curve made
 * by fillValues, 16 the measurement points.
 */
public class Graph extends SimpleCanvas implements Measurement, SimulationCallback {
  /** Title of the x axis. */
  public String xtitle = "";
  /** Title of the values1 axis. */
  public String values1title = "";
  /** The model's symbol for values1. */
  public String values1symbol = "";
  /** The model's symbol for the derivative of values1 by x. */
  public String values1derivative = "";

  SimulationModel model;
  int config = 0;
  double xmin = 0, xmax = 1, v1min = 0, v1max = 1;
  /** Measured points (x, values1); measurements arrive on the model's timer thread. */
  List points = new ArrayList();
  /** The model's curve in (x, values1) coordinates. */
  Path2D curve = new Path2D.Double();

  /** Number of segments in the model's curve. */
  static final int SEGMENTS = 36;
  static final int LEFT = 45, RIGHT = 20, TOP = 25, BOTTOM = 35;

  /**
   * Construct a graph of a model's values.
   */
  public Graph(SimulationModel model) {
    super();
    this.model = model;
  }

  /**
   * Set the config flags.
   */
  public void setConfig(int c) {
    config = c;
  }

  /**
   * Set the given config flags on.
   */
  public void addConfig(int c) {
    config |= c;
  }

  /**
   * Set the given config flags off.
   */
  public void remConfig(int c) {
    config &= ~c;
  }

  /**
   * Set the interval of the x axis.
   */
  public void setXInterval(double min, double max) {
    xmin = min;
    xmax = max;
  }

  /**
   * Set the interval of the values1 axis.
   */
  public void setV1Interval(double min, double max) {
    v1min = min;
    v1max = max;
  }

  /**
   * Keep the point (time/1000, value1). It may be called from any thread.
   */
  public void measurement(long time, double value1, double value2) {
    synchronized(points) {
      points.add(new Point2D.Double(time/1000.0,value1));
    }
    repaint();
  }

  /**
   * Drop the measured points.
   */
  public void resetMeasurements() {
    synchronized(points) {
      points.clear();
    }
    repaint();
  }

  /**
   * Sample the model's values1symbol and values1derivative across the x interval into the curve:
   * cubic segments whose end slopes are the derivatives, straight where a derivative is not finite.
   */
  public void fillValues() {
    Path2D c = new Path2D.Double();
    double x0 = 0, y0 = 0, d0 = 0;
    for(int i=0;i<=SEGMENTS;i++) {
      long time = Math.round((xmin+(xmax-xmin)*i/SEGMENTS)*1000);
      double x = time/1000.0;
      double y = model.getValue(null,values1symbol,time);
      double d = model.getValue(null,values1derivative,time);
      double h = (x-x0)/3;
      if(i==0) {
        c.moveTo(x,y);
      } else if(Double.isFinite(d0) && Double.isFinite(d)) {
        c.curveTo(x0+h,y0+d0*h,x-h,y-d*h,x,y);
      } else {
        c.lineTo(x,y);
      }
      x0 = x;
      y0 = y;
      d0 = d;
    }
    curve = c;
  }

  /**
   * Back to the start view: the curve is no longer drawn.
   */
  public void simulationReset(SimulationModel model) {
    remConfig(4);
    repaint();
  }

  /**
   * Draw the graph again.
   */
  public void simulationUpdate(SimulationModel model) {
    repaint();
  }

  public void drawIt(Graphics2D g2d) {
    g2d.setColor(Color.white);
    g2d.fillRect(0,0,getWidth(),getHeight());
    // From (x, values1) to pixels.
    AffineTransform at = new AffineTransform();
    at.translate(LEFT,getHeight()-BOTTOM);
    at.scale((getWidth()-LEFT-RIGHT)/(xmax-xmin),-(getHeight()-TOP-BOTTOM)/(v1max-v1min));
    at.translate(-xmin,-v1min);
    g2d.setColor(Color.black);
    if((config & 1) != 0) {
      NumberFormat nf = NumberFormat.getInstance();
      Point2D o = at.transform(new Point2D.Double(xmin,v1min),null);
      double step = step(xmax-xmin);
      for(int i=0;xmin+i*step<=xmax+step/1000;i++) {
        Point2D p = at.transform(new Point2D.Double(xmin+i*step,v1min),null);
        g2d.drawLine((int)p.getX(),(int)o.getY(),(int)p.getX(),(int)o.getY()+4);
        g2d.drawString(nf.format(xmin+i*step),(float)p.getX()-8,(float)o.getY()+16);
      }
      step = step(v1max-v1min);
      for(int i=0;v1min+i*step<=v1max+step/1000;i++) {
        Point2D p = at.transform(new Point2D.Double(xmin,v1min+i*step),null);
        g2d.drawLine((int)o.getX()-4,(int)p.getY(),(int)o.getX(),(int)p.getY());
        g2d.drawString(nf.format(v1min+i*step),(float)o.getX()-30,(float)p.getY()+4);
      }
      g2d.drawLine((int)o.getX(),(int)o.getY(),getWidth()-RIGHT,(int)o.getY());
      g2d.drawLine((int)o.getX(),(int)o.getY(),(int)o.getX(),TOP);
      g2d.drawString(values1title,(float)o.getX()-30,TOP-10);
      g2d.drawString(xtitle,getWidth()-RIGHT-g2d.getFontMetrics().stringWidth(xtitle),
                     (float)o.getY()+32);
    }
    if((config & 4) != 0) {
      g2d.setColor(Color.blue);
      g2d.draw(at.createTransformedShape(curve));
    }
    if((config & 16) != 0) {
      g2d.setColor(Color.red);
      synchronized(points) {
        Iterator i = points.iterator();
        while(i.hasNext()) {
          Point2D p = at.transform((Point2D) i.next(),null);
          g2d.fill(new Ellipse2D.Double(p.getX()-3,p.getY()-3,6,6));
        }
      }
    }
  }

  /**
   * A scale step of 1, 2 or 5 times a power of ten that gives 5 to 10 steps over the range.
   */
  private static double step(double range) {
    double step = Math.pow(10,Math.floor(Math.log10(range/5)));
    if(range/step > 20) {
      step *= 5;
    } else if(range/step > 10) {
      step *= 2;
    }
    return step;
  }
}
