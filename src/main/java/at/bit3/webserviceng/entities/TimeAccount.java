/*
 * Maps a time account keyed by its number, with its name.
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
@Table(name = "TimeAccounts")
@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
@EntityListeners(AuditingEntityListener.class)
public class TimeAccount extends Auditable<String> {

  /**
   * The number is the primary key, and the only field that equals compares.
   */
  @Id
  @Column(unique = true)
  private String number;

  @Column
  private String name;

  /**
   * Hibernate.getClass unwraps a lazy proxy, so a proxy and the loaded TimeAccount with the same
   * number compare equal; a null number never matches another instance.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || Hibernate.getClass(this) != Hibernate.getClass(o)) {
      return false;
    }
    TimeAccount timeAccount = (TimeAccount) o;
    return number != null && Objects.equals(number, timeAccount.number);
  }

  /**
   * Every instance hashes to 0, which stays consistent with equals and doesn't move when number is
   * filled in later.
   */
  @Override
  public int hashCode() {
    return 0;
  }
}
