/*
 * Stores time accounts by number; findByNumber gives null for a number with no row.
 */
package at.bit3.webserviceng.repositories;

import at.bit3.webserviceng.entities.TimeAccount;

import org.springframework.data.jpa.repository.JpaRepository;

public interface TimeAccountRepository extends JpaRepository<TimeAccount, String> {

  TimeAccount findByNumber(String number);
}
