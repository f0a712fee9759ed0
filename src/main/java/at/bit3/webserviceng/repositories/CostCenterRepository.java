/*
 * Stores cost centers by number; findByNumber returns null when no row has the number.
 */
package at.bit3.webserviceng.repositories;

import at.bit3.webserviceng.entities.CostCenter;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CostCenterRepository extends JpaRepository<CostCenter, String> {

  CostCenter findByNumber(String number);
}
