package seldanor.util;

/**
 * An object that records measurements of a simulation model.
 */
public interface Measurement {

  /**
   * Record one measurement.
   *
   * @param time The model's time axis in ms, which may carry another quantity: 500 stands for 0.5.
   * @param value1 The first measured value.
   * @param value2 The second measured value.
   */
  public void measurement(long time, double value1, double value2);
}
