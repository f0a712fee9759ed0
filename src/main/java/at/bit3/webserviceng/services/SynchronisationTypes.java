/*
 * How a synchronisation mode setting is served: 1 pulls from the ATC web service, 2 calls the
 * database's stored procedure. Any other value, an unset one included, switches the step off.
 */
package at.bit3.webserviceng.services;

public enum SynchronisationTypes {
  SYNCHRONISATION_FROM_ATOSS,
  SQL_STORED_PROCEDURE;

  public static SynchronisationTypes fromInteger(Integer value) {
    if (value == null) {
      return null;
    }
    switch (value) {
      case 1:
        return SYNCHRONISATION_FROM_ATOSS;
      case 2:
        return SQL_STORED_PROCEDURE;
      default:
        return null;
    }
  }
}
