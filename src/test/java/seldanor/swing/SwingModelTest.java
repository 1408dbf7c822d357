/*
 * Checks the pendulum component SwingModel through its mouse listeners, its symbol values and
 * callbacks, and the pane's reset button. Mouse events go through dispatchEvent, so the
 * component's own listeners handle them as they would a real mouse. Because the swing goes on
 * between events, the tests sleep and then read the fields kiinni, length, angle, simTime and
 * swingtask directly.
 */
package seldanor.swing;

import static java.awt.event.MouseEvent.MOUSE_DRAGGED;
import static java.awt.event.MouseEvent.MOUSE_PRESSED;
import static java.awt.event.MouseEvent.MOUSE_RELEASED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.Locale;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

import seldanor.util.Graph;
import seldanor.util.GraphTest;
import seldanor.util.SimulationCallback;
import seldanor.util.SimulationModel;

/**
 * The pendulum: dragging, swinging, the model's calls and the reset button.
 */
public class SwingModelTest {
  /**
   * Standard gravity in m/s², the same value GraphTest.period uses.
   */
  static final double G = 9.80665;

  /**
   * Dispatch a mouse event to the component, through its own listeners.
   */
  static void mouse(SwingModel m, int id, int x, int y) {
    // Button 1, one click, not a popup trigger, stamped with the current time.
    m.dispatchEvent(new MouseEvent(m,id,System.currentTimeMillis(),0,x,y,1,false,MouseEvent.BUTTON1));
  }

  @Test
  public void dragSetsLengthAndAngleWithinLimitsAndReleaseSwings() throws Exception {
    SwingModel m = new SwingModel();
    // A press at (182,125) does not grab the bob: the drag that follows leaves kiinni false and
    // length at its start value 50, while a press one pixel left, at (181,125), does grab it.
    mouse(m,MOUSE_PRESSED,182,125);
    mouse(m,MOUSE_DRAGGED,220,162);
    assertFalse(m.kiinni);
    assertEquals(50,m.length);
    mouse(m,MOUSE_PRESSED,181,125);
    assertTrue(m.kiinni);
    mouse(m,MOUSE_DRAGGED,170,400);
    // Lengths are clamped between 180 and 15, as these two drags show.
    assertEquals(180,m.length);
    mouse(m,MOUSE_DRAGGED,172,80);
    assertEquals(15,m.length);
    mouse(m,MOUSE_DRAGGED,340,85);
    // The angle stops at 45 even when the drag goes further sideways.
    assertEquals(45.0,m.angle,0.0);
    mouse(m,MOUSE_DRAGGED,220,162);
    assertEquals(100,m.length);
    assertEquals(30.0,m.angle,1e-9);
    // Beyond 1.8 m sideways no angle fits: the bob stays.
    mouse(m,MOUSE_DRAGGED,470,75);
    assertEquals(100,m.length);
    assertEquals(30.0,m.angle,1e-9);

    mouse(m,MOUSE_RELEASED,220,162);
    assertFalse(m.kiinni);
    // After release the bob swings for about 400 ms before a press elsewhere stops it.
    Thread.sleep(400);
    mouse(m,MOUSE_PRESSED,0,0);
    double stopped = m.angle;
    // The stopped angle must equal 30·cos(√g·t) with t = simTime/1000 seconds, so simTime is the
    // swing's time in ms.
    assertEquals(30*Math.cos(Math.sqrt(G)*m.simTime/1000.0),stopped,1e-9);
    assertTrue(m.simTime > 0 && stopped < 30);
    // No change over a further 200 ms shows the swing has stopped, not merely been read between
    // steps.
    Thread.sleep(200);
    assertEquals(stopped,m.angle,0.0);
  }

  @Test
  public void modelAnswersItsSymbolsAndTellsItsCallbacks() {
    SwingModel m = new SwingModel();
    // A time of 500 stands for length 0.5 m, and T there is 2π√(0.5/g) ≈ 1.419 s.
    assertEquals(500,m.getTime());
    assertEquals(1.419,m.getValue(null,"T"),5e-4);
    // T² grows linearly with length: 4π²/g ≈ 4.0257 per metre, so about 4.831 at 1200 (1.2 m).
    assertEquals(4.0257*1.2,m.getValue(null,"T2",1200),1e-3);
    // dT is checked against a central difference over ±1 ms of time, which is ±0.001 in x, hence
    // the divisor 0.002.
    assertEquals((m.getValue(null,"T",501)-m.getValue(null,"T",499))/0.002,m.getValue(null,"dT",500),1e-5);
    assertEquals(4.026,m.getValue(null,"dT2",1200),5e-4);
    // The symbol l is not answered and gives NaN.
    assertTrue(Double.isNaN(m.getValue(null,"l",500)));

    final StringBuffer told = new StringBuffer();
    SimulationCallback cb = new SimulationCallback() {
      public void simulationReset(SimulationModel model) { told.append("reset "); }
      public void simulationUpdate(SimulationModel model) { told.append("update "); }
    };
    assertTrue(m.registerCallback(cb));
    m.setTime(0);
    m.resetSimulation();
    assertTrue(m.unregisterCallback(cb));
    m.setTime(0);
    m.resetSimulation();
    // Only the calls made while registered reach the callback: setTime gives update,
    // resetSimulation gives reset, and nothing is appended after unregistering.
    assertEquals("update reset ",told.toString());
  }

  @Test
  public void resetButtonStopsTheSwingAndEmptiesTableAndGraphs() throws Exception {
    SwingPane pane = new SwingPane(Locale.ENGLISH);
    SwingModel m = (SwingModel) SwingAppTest.find(pane,SwingModel.class).get(0);
    mouse(m,MOUSE_PRESSED,170,125);
    mouse(m,MOUSE_DRAGGED,220,162);
    mouse(m,MOUSE_RELEASED,220,162);
    // mittaus records a measurement at once, so there are red points to draw before the reset.
    m.mittaus();
    SwingAppTest.button(pane,"Fit").doClick();
    Graph graph = (Graph) SwingAppTest.find(pane,Graph.class).get(1);
    assertTrue(GraphTest.pixels(graph,Color.red) > 0 && GraphTest.pixels(graph,Color.blue) > 0);
    // An empty task on the event thread waits until the rows already queued by
    // Measurements.measurement have been added.
    SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });

    SwingAppTest.button(pane,"Reset").doClick();
    // Reset stops the swing task and puts length back to 50 and angle back to 0.
    assertNull(m.swingtask);
    assertEquals(50,m.length);
    assertEquals(0.0,m.angle,0.0);
    Thread.sleep(100);
    assertEquals(0.0,m.angle,0.0);
    // The same wait makes sure the setRowCount(0) queued by resetMeasurements has run before the
    // rows are counted.
    SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
    assertEquals(0,((JTable) SwingAppTest.find(pane,JTable.class).get(0)).getRowCount());
    // After reset neither the points nor the curve are drawn.
    assertEquals(0,GraphTest.pixels(graph,Color.red) + GraphTest.pixels(graph,Color.blue));
  }
}
