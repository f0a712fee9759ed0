package at.bit3.webserviceng.repositories;

import at.bit3.webserviceng.entities.User;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.query.Procedure;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public interface UserRepository extends JpaRepository<User, String> {

  User findByNumber(String number);

  /**
   * Whether another user, one whose number is not like the given one, already has the username.
   */
  boolean existsUserByUsernameAndNumberNotLike(String username, String number);

  /**
   * Calls the database's stored procedure of the same name, which sets the users' passwords.
   * It runs in its own transaction, so that its failure leaves the rest of a synchronisation pass
   * standing.
   */
  @Procedure
  @Transactional(propagation = Propagation.REQUIRES_NEW)
  void synchronizePasswords();
}
