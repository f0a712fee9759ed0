/*
 * Terminal is a JPA entity stored in the Terminals table. It is a named terminal that belongs to
 * one user group and carries a drawer image and actions as unbounded text. Lombok generates its
 * accessors, equality and builder.
 */
package at.bit3.webserviceng.entities.config;

import at.bit3.webserviceng.entities.Auditable;
import at.bit3.webserviceng.entities.UserGroup;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EntityListeners;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.jpa.domain.support.AuditingEntityListener;

@Entity
@Table(name = "Terminals")
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Data
@EntityListeners(AuditingEntityListener.class)
public class Terminal extends Auditable<String> {
  /**
   * The database assigns the id from an identity column on insert, so it is null until the entity
   * is saved.
   */
  @Id
  @Column
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Integer id;

  @ManyToOne private UserGroup userGroup;

  /**
   * The unique constraint makes saving a second terminal with the same name fail at the database.
   */
  @Column(unique = true)
  private String name;

  /**
   * NVARCHAR(max) lifts the length limit.
   */
  @Column(columnDefinition = "NVARCHAR(max)")
  private String drawerImage;

  @Column(columnDefinition = "NVARCHAR(max)")
  private String actions;
}
