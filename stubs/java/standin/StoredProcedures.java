/*
 * Stand-ins for the stored procedures of the SQL Server database that the service was written
 * for, which can't be had here: stubs/procedures.sql registers them on H2 under the procedures'
 * names. Each only logs that it was called; the real ones derive passwords and rights.
 */
package standin;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class StoredProcedures {

  private static final Logger logger = LoggerFactory.getLogger(StoredProcedures.class);

  private StoredProcedures() {
  }

  public static void synchronizePasswords() {
    logger.info("Stored procedure synchronizePasswords called");
  }

  public static void synchronizeProjectRights() {
    logger.info("Stored procedure synchronizeProjectRights called");
  }

  public static void synchronizeWorkplaceRights() {
    logger.info("Stored procedure synchronizeWorkplaceRights called");
  }
}
