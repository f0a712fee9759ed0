/*
 * Maps one project state row, identified by the pair of state number and project number, and links
 * it to the users who may use it through the Users_ProjectStates join table. Auditing fields come
 * from the Auditable base class.
 */
package at.bit3.webserviceng.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EntityListeners;
import jakarta.persistence.Id;
import jakarta.persistence.IdClass;
import jakarta.persistence.JoinTable;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.Table;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.Hibernate;
import org.springframework.data.jpa.domain.support.AuditingEntityListener;

@Entity
@Table(name = "ProjectStates")
@EntityListeners(AuditingEntityListener.class)
@IdClass(ProjectStateId.class)
@Builder
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class ProjectState extends Auditable<String> {

  @Id
  @Column
  @Getter
  @Setter
  private String number;

  @Id
  @Column
  @Getter
  @Setter
  private String projectNumber;

  @Column
  @Getter
  @Setter
  private String description;

  @Column
  @Getter
  @Setter
  private Integer state;

  @ManyToMany
  @JoinTable(name = "Users_ProjectStates")
  @Setter
  @JsonIgnore
  @Getter
  @Builder.Default
  @ToString.Exclude
  private Set<User> users = new HashSet<>();

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Hibernate.getClass resolves lazy proxies to the real entity class, so a proxy and a loaded
    // instance of the same row can compare equal.
    if (o == null || Hibernate.getClass(this) != Hibernate.getClass(o)) {
      return false;
    }
    ProjectState that = (ProjectState) o;
    // If either key part is null, the instance equals only itself. Two fresh instances with no
    // keys set are therefore never equal.
    return number != null && Objects.equals(number, that.number)
        && projectNumber != null && Objects.equals(projectNumber, that.projectNumber);
  }

  @Override
  public int hashCode() {
    // Built from both key parts, so the keys must not change while the instance sits in a hash
    // set.
    return Objects.hash(number, projectNumber);
  }
}
