/*
 * Maps a user group with an integer id and a description, and links it to users through the
 * Users_UserGroups join table.
 */
package at.bit3.webserviceng.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EntityListeners;
import jakarta.persistence.Id;
import jakarta.persistence.JoinTable;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.Table;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.springframework.data.jpa.domain.support.AuditingEntityListener;

@Entity
@Table(name = "UserGroups")
@EntityListeners(AuditingEntityListener.class)
@Builder
@ToString
@EqualsAndHashCode
@AllArgsConstructor
@NoArgsConstructor
public class UserGroup extends Auditable<String> {

  @Id
  @Getter
  @Setter
  private Integer id;

  @Column
  @Getter
  @Setter
  private String description;

  /**
   * Persist, merge and refresh of a group carry on to its users, but removing a group never
   * removes them. The set is not initialised, so it stays null until it is assigned.
   */
  @ManyToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH})
  @JoinTable(name = "Users_UserGroups")
  @Setter
  @JsonIgnore
  @Getter
  @EqualsAndHashCode.Exclude
  private Set<User> users;

}
