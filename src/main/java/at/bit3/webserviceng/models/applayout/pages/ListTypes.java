/*
 * What a list page picks by code and name.
 */
package at.bit3.webserviceng.models.applayout.pages;

public enum ListTypes {
  COST_CENTER,
  WORKPLACE,
  PROJECT,
  RESOURCE
}
