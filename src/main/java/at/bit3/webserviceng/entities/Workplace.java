/*
 * Maps a workplace keyed by its number, with its validity period, active flag and cost center. The
 * users allowed to book on it are the inverse side of User.workplaces.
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
@Table(name = "Workplaces")
@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
@EntityListeners(AuditingEntityListener.class)
public class Workplace extends Auditable<String> {

  @Id
  @Column(unique = true)
  private String number;

  @Column
  private String name;

  @Column
  private LocalDate startDate;

  @Column
  private LocalDate endDate;

  @Column
  private Boolean active;

  @Column
  private String costCenter;

  /**
   * Inverse side: the Users_Workplaces rows are written from User.workplaces, so adding a user
   * only here stores nothing; keeping the field out of JSON and toString cuts the cycle back
   * through User.workplaces.
   */
  @ManyToMany(mappedBy = "workplaces")
  @JsonIgnore
  @Builder.Default
  @ToString.Exclude
  private Set<User> users = new HashSet<>();

  /**
   * Equal means the same entity class, with proxies unwrapped by Hibernate.getClass, and the same
   * non-null number; a Workplace without a number equals only itself.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || Hibernate.getClass(this) != Hibernate.getClass(o)) {
      return false;
    }
    Workplace workplace = (Workplace) o;
    return number != null && Objects.equals(number, workplace.number);
  }

  /**
   * A fixed hash keeps a Workplace findable in User.workplaces even if its number is assigned
   * after it was added.
   */
  @Override
  public int hashCode() {
    return 0;
  }
}
