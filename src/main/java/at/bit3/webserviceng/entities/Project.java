/*
 * Maps a project keyed by its number, with its cost center, planned period, active and completed
 * flags and a location given as latitude, longitude and radius. The users allowed to book on it
 * are the inverse side of User.projects.
 */
package at.bit3.webserviceng.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EntityListeners;
import jakarta.persistence.Id;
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
@Table(name = "Projects")
@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
@EntityListeners(AuditingEntityListener.class)
public class Project extends Auditable<String> {

  @Id
  @Column(unique = true)
  private String number;

  @Column
  private String name;

  @Column
  private String costCenter;

  @Column
  private LocalDate startDate;

  @Column
  private LocalDate endDate;

  @Column
  private Boolean active;

  @Column
  private Double latitude;

  @Column
  private Double longitude;

  @Column
  private Double radius;

  @Column
  private Boolean isCompleted;

  @ManyToMany(mappedBy = "projects")
  @JsonIgnore
  @Builder.Default
  @ToString.Exclude
  private Set<User> users = new HashSet<>();

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || Hibernate.getClass(this) != Hibernate.getClass(o)) {
      return false;
    }
    Project project = (Project) o;
    return number != null && Objects.equals(number, project.number);
  }

  @Override
  public int hashCode() {
    return 0;
  }
}
