/*
 * Checks the measurement table and the two graphs inside an English SwingPane, with lt and lt2 the
 * first and second Graph in find's order. pixels draws a graph into an image of its own size and
 * counts exact colour matches, where red means points and blue means curve, as drawIt colours
 * them. period gives the pendulum period 2π√(l/g) that the recorded values and the fitted curves
 * are checked against.
 */
package seldanor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Locale;

import javax.swing.JTable;

import org.junit.Test;

import seldanor.swing.SwingAppTest;
import seldanor.swing.SwingModel;
import seldanor.swing.SwingPane;

/**
 * The measurement table and the graphs in the pane: points, the toggle and the fit.
 */
public class GraphTest {
  /**
   * JUnit builds a new instance for each test, so each test gets its own pane, model and graphs.
   */
  SwingPane pane = new SwingPane(Locale.ENGLISH);
  SwingModel swing = (SwingModel) SwingAppTest.find(pane,SwingModel.class).get(0);
  Graph lt = (Graph) SwingAppTest.find(pane,Graph.class).get(0);
  Graph lt2 = (Graph) SwingAppTest.find(pane,Graph.class).get(1);

  /**
   * How many pixels of the colour the graph draws.
   */
  public static int pixels(Graph g, Color c) {
    BufferedImage image = new BufferedImage(g.getWidth(),g.getHeight(),BufferedImage.TYPE_INT_RGB);
    // drawIt is called directly rather than through repaint, so the count is ready at once and
    // does not depend on the screen.
    g.drawIt(image.createGraphics());
    int n = 0;
    for(int x=0;x<image.getWidth();x++) {
      for(int y=0;y<image.getHeight();y++) {
        if(image.getRGB(x,y) == c.getRGB()) { n++; }
      }
    }
    return n;
  }

  static double period(double l) {
    // For example, period(0.5) = 2π√(0.5/9.80665) ≈ 1.419 s.
    return 2*Math.PI*Math.sqrt(l/9.80665);
  }

  @Test
  public void releasedSwingIsRecordedOnceAPeriodHasPassed() throws Exception {
    // A press and release with no drag sets the bob swinging at its start length of 0.5 m.
    swing.dispatchEvent(new MouseEvent(swing,MouseEvent.MOUSE_PRESSED,0,0,170,125,1,false));
    swing.dispatchEvent(new MouseEvent(swing,MouseEvent.MOUSE_RELEASED,0,0,170,125,1,false));
    JTable table = (JTable) SwingAppTest.find(pane,JTable.class).get(0);
    // One second is less than a 1.419 s period, so no row may exist yet; the loop then polls for
    // up to 3 s more.
    Thread.sleep(1000);
    assertEquals(0,table.getRowCount());
    for(int i=0;i<30 && table.getRowCount()==0;i++) { Thread.sleep(100); }
    assertEquals("l / m",table.getColumnModel().getColumn(0).getHeaderValue());
    assertEquals("T / s",table.getColumnModel().getColumn(1).getHeaderValue());
    assertEquals(1,table.getRowCount());
    // The table holds x = 500/1000 = 0.5 and T rounded to three decimals.
    assertEquals(0.5,table.getValueAt(0,0));
    assertEquals(1.419,table.getValueAt(0,1));
    // The graphs keep T unrounded, and lt2 keeps T², so both are compared with period(0.5)
    // exactly.
    assertEquals(new Point2D.Double(0.5,period(0.5)),lt.points.get(0));
    assertEquals(new Point2D.Double(0.5,period(0.5)*period(0.5)),lt2.points.get(0));
  }

  @Test
  public void toggleHidesAndShowsThePointsOnBothGraphs() {
    swing.mittaus();
    SwingAppTest.button(pane,"Measurement points").doClick();
    assertEquals(0,pixels(lt,Color.red) + pixels(lt2,Color.red));
    SwingAppTest.button(pane,"Measurement points").doClick();
    assertTrue(pixels(lt,Color.red) > 0 && pixels(lt2,Color.red) > 0);
  }

  /**
   * T at the length l, or T² when square.
   */
  static double model(double l, boolean square) {
    return square ? period(l)*period(l) : period(l);
  }

  /**
   * The curve runs through T, or T² when square, with the model's slopes at both ends of its
   * cubic segments, over the whole x interval.
   */
  static void assertFollowsModel(Graph g, boolean square) {
    // A cubic segment fills s with two control points and its end point (end at s[4], s[5]); a
    // move or line fills only s[0], s[1].
    double[] s = new double[6];
    double x0 = 0, y0 = 0, h = 1e-7;
    PathIterator i = g.curve.getPathIterator(null);
    for(;!i.isDone();i.next()) {
      int end = i.currentSegment(s) == PathIterator.SEG_CUBICTO ? 4 : 0;
      double x = s[end], y = s[end+1];
      assertEquals(model(x,square),y,1e-9);
      if(end == 4) {
        // The first control point's slope from the segment's start equals the model's derivative
        // there, compared here with a forward difference of step h.
        assertEquals((model(x0+h,square)-model(x0,square))/h,(s[1]-y0)/(s[0]-x0),1e-5);
        // The second control point's slope to the end point equals the model's derivative at the
        // end.
        assertEquals((model(x+h,square)-model(x,square))/h,(y-s[3])/(x-s[2]),1e-5);
      }
      x0 = x;
      y0 = y;
    }
    // The last end point lies exactly at x = 1.8, the upper end of the x interval.
    assertEquals(1.8,x0,0.0);
  }

  @Test
  public void fitDrawsTheModelsCurvesOverTheLengths() {
    // Before Fit, neither graph draws any curve.
    assertEquals(0,pixels(lt,Color.blue) + pixels(lt2,Color.blue));
    SwingAppTest.button(pane,"Fit").doClick();
    assertTrue(pixels(lt,Color.blue) > 0 && pixels(lt2,Color.blue) > 0);
    assertFollowsModel(lt,false);
    assertFollowsModel(lt2,true);
    // At 1.8 m T² is 4π²/g·1.8 ≈ 4.026·1.8 ≈ 7.247.
    assertEquals(4.026*1.8,lt2.curve.getCurrentPoint().getY(),1e-3);
  }
}
