/*
 * Checks that the desktop program and the applet come up in the language they are given, by
 * walking their component trees. find collects every component of a class depth-first, texts reads
 * tab titles and then non-empty button texts from that walk, and button picks one button by its
 * text; SwingModelTest and GraphTest reuse find and button. The desktop test swaps the default
 * locale and standard output only while main runs, and restores both in a finally block so later
 * tests see neither.
 */
package seldanor.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import seldanor.util.Graph;
import seldanor.util.Measurements;

/**
 * Starting the desktop program and the applet in a language.
 */
public class SwingAppTest {

  /**
   * All components of the given class below a container.
   */
  public static List find(Container c, Class k) {
    List found = new ArrayList();
    Component[] cs = c.getComponents();
    for(int i=0;i<cs.length;i++) {
      // A match that is itself a container is still searched, so components of the class nested
      // inside it follow it in the list.
      if(k.isInstance(cs[i])) { found.add(cs[i]); }
      if(cs[i] instanceof Container) { found.addAll(find((Container) cs[i],k)); }
    }
    return found;
  }

  /**
   * The tab titles and button texts below a container.
   */
  static List texts(Container c) {
    List texts = new ArrayList();
    // All tab titles come before any button text, each group in find's order, which fixes the
    // order of the expected lists below.
    Iterator i = find(c,JTabbedPane.class).iterator();
    while(i.hasNext()) {
      JTabbedPane tabs = (JTabbedPane) i.next();
      for(int t=0;t<tabs.getTabCount();t++) { texts.add(tabs.getTitleAt(t)); }
    }
    i = find(c,AbstractButton.class).iterator();
    while(i.hasNext()) {
      String text = ((AbstractButton) i.next()).getText();
      // Buttons with empty text are left out of the list.
      if(!text.equals("")) { texts.add(text); }
    }
    return texts;
  }

  /**
   * The button with the given text below a container.
   */
  public static AbstractButton button(Container c, String text) {
    Iterator i = find(c,AbstractButton.class).iterator();
    while(i.hasNext()) {
      AbstractButton b = (AbstractButton) i.next();
      // The first button in find's order with equal text wins; null comes back when none matches.
      if(b.getText().equals(text)) { return b; }
    }
    return null;
  }

  @Test
  public void desktopProgramStartsInTheChosenLanguageOverTheDefault() {
    Locale before = Locale.getDefault();
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // English as the default shows that the argument, not the default locale, chooses the
    // language.
    Locale.setDefault(Locale.ENGLISH);
    // Output is captured with autoflush so that what main prints can be compared with the frame's
    // size.
    System.setOut(new PrintStream(printed,true));
    try {
      SwingApp.main(new String[] {"fi"});
    } finally {
      System.setOut(out);
      Locale.setDefault(before);
    }
    SwingApp app = null;
    Frame[] frames = Frame.getFrames();
    // Every frame of the JVM is searched, and the last SwingApp found is kept.
    for(int i=0;i<frames.length;i++) {
      if(frames[i] instanceof SwingApp) { app = (SwingApp) frames[i]; }
    }
    // main is expected to print the frame's size as width:height.
    assertEquals(app.getWidth()+":"+app.getHeight(),printed.toString().trim());
    assertEquals("[Keinu, Ohje, Mittaukset, (l,T)-koord., (l,T²)-koord., Alkuun, Mittauspisteet, Sovita]",
                 texts(app.sp).toString());
    JEditorPane help = (JEditorPane) find(app.sp,JEditorPane.class).get(0);
    assertTrue(help.getPage().toString().endsWith("seldanor/swing/avustus.html"));
    // The graph and table keep the sizes set on them, which setSize also stores as the preferred
    // size.
    assertEquals(new Dimension(400,300),((Component) find(app.sp,Graph.class).get(0)).getSize());
    assertEquals(new Dimension(200,300),((Component) find(app.sp,Measurements.class).get(0)).getSize());
    app.dispose();
  }

  @Test
  public void appletStartsInItsKieliLanguageOnTheEventThread() throws Exception {
    final SwingApplet applet = new SwingApplet();
    applet.setStub(new AppletStub() {
      // Only the parameter kieli has a value, en; every other parameter and the other stub methods
      // give null or do nothing.
      public String getParameter(String name) { return name.equals("kieli") ? "en" : null; }
      public boolean isActive() { return true; }
      public URL getDocumentBase() { return null; }
      public URL getCodeBase() { return null; }
      public AppletContext getAppletContext() { return null; }
      public void appletResize(int w, int h) {}
    });
    // As IcedTea-Web's javaws calls it.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        applet.init();
      }
    });
    assertEquals("[Swing, Help, Measurements, (l,T) graph, (l,T²) graph, Reset, Measurement points, Fit]",
                 texts(applet).toString());
    JEditorPane help = (JEditorPane) find(applet,JEditorPane.class).get(0);
    assertTrue(help.getPage().toString().endsWith("seldanor/swing/help.html"));
  }
}
