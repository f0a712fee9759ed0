/*
 * Stores project states under a composite key; findByNumberAndProjectNumber finds one by its
 * number within a project, or returns null.
 */
package at.bit3.webserviceng.repositories;

import at.bit3.webserviceng.entities.ProjectState;
import at.bit3.webserviceng.entities.ProjectStateId;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ProjectStateRepository extends JpaRepository<ProjectState, ProjectStateId> {

  ProjectState findByNumberAndProjectNumber(String number, String projectNumber);
}
