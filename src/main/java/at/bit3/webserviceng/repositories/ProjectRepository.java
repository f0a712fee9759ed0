package at.bit3.webserviceng.repositories;

import at.bit3.webserviceng.entities.Project;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.query.Procedure;

public interface ProjectRepository extends JpaRepository<Project, String> {

  Project findByNumber(String number);

  /**
   * Calls the database's stored procedure of the same name, which derives the project rights.
   */
  @Procedure
  void synchronizeProjectRights();
}
