package at.bit3.webserviceng.repositories;

import at.bit3.webserviceng.entities.Workplace;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.query.Procedure;

public interface WorkplaceRepository extends JpaRepository<Workplace, String> {

  Workplace findByNumber(String number);

  /**
   * Calls the database's stored procedure of the same name, which derives the workplace rights.
   */
  @Procedure
  void synchronizeWorkplaceRights();
}
