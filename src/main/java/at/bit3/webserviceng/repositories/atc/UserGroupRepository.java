/*
 * Stores user groups by integer id; findAtcUserGroupById returns null when no group has that id.
 */
package at.bit3.webserviceng.repositories.atc;

import at.bit3.webserviceng.entities.UserGroup;

import org.springframework.data.jpa.repository.JpaRepository;

public interface UserGroupRepository extends JpaRepository<UserGroup, Integer> {

  UserGroup findAtcUserGroupById(Integer id);
}
