package at.bit3.webserviceng.repositories;

import at.bit3.webserviceng.entities.Workplace;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.query.Procedure;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public interface WorkplaceRepository extends JpaRepository<Workplace, String> {

  Workplace findByNumber(String number);

  /**
   * Calls the database's stored procedure of the same name, which derives the workplace rights.
   * It runs in its own transaction, so that its failure leaves the rest of a synchronisation pass
   * standing.
   */
  @Procedure
  @Transactional(propagation = Propagation.REQUIRES_NEW)
  void synchronizeWorkplaceRights();
}
