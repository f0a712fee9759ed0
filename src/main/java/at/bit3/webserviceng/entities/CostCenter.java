/*
 * Maps a cost center keyed by its number, with its name, company and active flag.
 */
package at.bit3.webserviceng.entities;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EntityListeners;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.hibernate.Hibernate;
import org.springframework.data.jpa.domain.support.AuditingEntityListener;

@Entity
@Table(name = "CostCenters")
@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
@EntityListeners(AuditingEntityListener.class)
public class CostCenter extends Auditable<String> {

  @Id
  @Column(unique = true)
  private String number;

  @Column
  private String name;

  @Column
  private String company;

  @Column
  private Boolean active;

  /**
   * Two cost centers are equal only when they have the same Hibernate class, with proxies
   * unwrapped, and the same non-null number; one whose number is still null equals only itself.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || Hibernate.getClass(this) != Hibernate.getClass(o)) {
      return false;
    }
    CostCenter costCenter = (CostCenter) o;
    return number != null && Objects.equals(number, costCenter.number);
  }

  /**
   * Constant, so the hash doesn't change when number is set after the object went into a hash set;
   * equal objects still get equal hashes.
   */
  @Override
  public int hashCode() {
    return 0;
  }
}
