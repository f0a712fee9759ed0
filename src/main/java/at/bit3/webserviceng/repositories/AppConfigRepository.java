/*
 * Stores app configurations; existsAppConfigByUserGroup_Id tells whether any configuration points
 * at the user group with that id.
 */
package at.bit3.webserviceng.repositories;

import at.bit3.webserviceng.entities.config.AppConfig;

import org.springframework.data.jpa.repository.JpaRepository;

public interface AppConfigRepository extends JpaRepository<AppConfig, Integer> {

  boolean existsAppConfigByUserGroup_Id(Integer userGroupId);
}
