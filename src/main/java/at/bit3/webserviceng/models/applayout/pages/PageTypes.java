/*
 * The kinds of page that AppPage configures.
 */
package at.bit3.webserviceng.models.applayout.pages;

public enum PageTypes {
  BOOKING,
  LIST,
  FORM,
  QR
}
