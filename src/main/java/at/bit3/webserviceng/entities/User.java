/*
 * Maps a user keyed by the employee number, with name, login, password, cost center, company,
 * active and login flags, a validity period and a location given as latitude, longitude and
 * radius. The user side owns the links to workplaces and projects. The links to user groups are
 * the same Users_UserGroups rows that UserGroup.users maps, so a change on either side is stored.
 */
package at.bit3.webserviceng.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EntityListeners;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.JoinTable;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.Table;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

import org.hibernate.Hibernate;
import org.springframework.data.jpa.domain.support.AuditingEntityListener;

@Entity
@Table(name = "Users")
@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
@EntityListeners(AuditingEntityListener.class)
public class User extends Auditable<String> {

  @Id
  @Column(unique = true)
  private String number;

  @Column
  private String firstname;

  @Column
  private String lastname;

  @JsonIgnore
  @ToString.Exclude
  @Column
  private String password;

  @Column
  private String costCenter;

  @Column
  private String username;

  @Column
  private String email;

  @Column
  private String company;

  @Column
  private Boolean active;

  @Column
  private Boolean loginActive;

  @Column
  private LocalDate startDate;

  @Column
  private LocalDate endDate;

  @Column
  private Double latitude;

  @Column
  private Double longitude;

  @Column
  private Double radius;

  @ManyToMany
  @JoinTable(name = "Users_Workplaces")
  @JsonIgnore
  @Builder.Default
  @ToString.Exclude
  private Set<Workplace> workplaces = new HashSet<>();

  @ManyToMany
  @JoinTable(name = "Users_Projects")
  @JsonIgnore
  @Builder.Default
  @ToString.Exclude
  private Set<Project> projects = new HashSet<>();

  @ManyToMany
  @JoinTable(name = "Users_UserGroups",
      joinColumns = @JoinColumn(name = "users_number"),
      inverseJoinColumns = @JoinColumn(name = "user_group_id"))
  @JsonIgnore
  @Builder.Default
  @ToString.Exclude
  private Set<UserGroup> userGroups = new HashSet<>();

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || Hibernate.getClass(this) != Hibernate.getClass(o)) {
      return false;
    }
    User user = (User) o;
    return number != null && Objects.equals(number, user.number);
  }

  @Override
  public int hashCode() {
    return 0;
  }
}
