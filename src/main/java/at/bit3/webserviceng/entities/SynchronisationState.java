/*
 * Outcome of sending a booking to ATC: sent, failed but to be retried, or failed for good.
 */
package at.bit3.webserviceng.entities;

public enum SynchronisationState {
  OK,
  ERROR,
  PERMANENT_ERROR
}
