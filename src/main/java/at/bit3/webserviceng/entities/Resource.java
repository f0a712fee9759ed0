/*
 * Maps a resource keyed by its resource number, with a validity period, a location given as
 * latitude, longitude and radius, a cost center, an active flag, a grouping, and the users linked
 * through the Users_Resources join table. Lombok @Data supplies accessors but keeps the
 * hand-written equals and hashCode.
 */
package at.bit3.webserviceng.entities;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EntityListeners;
import jakarta.persistence.Id;
import jakarta.persistence.JoinTable;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.Table;

import java.time.Instant;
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
@Table(name = "Resources")
@Builder
@Data
@ToString
@NoArgsConstructor
@AllArgsConstructor
@EntityListeners(AuditingEntityListener.class)
public class Resource extends Auditable<String> {

  /**
   * Stored in the resource_number column. This primary key is also what equals compares.
   */
  @Id
  @Column(name = "resource_number", unique = true)
  private String number;

  @Column
  private String name;

  /**
   * In JSON the instant appears only as a UTC calendar date, so any time of day is dropped on
   * output.
   */
  @JsonFormat(shape = JsonFormat.Shape.STRING,
      pattern = "yyyy-MM-dd",
      timezone = "UTC")
  @Column
  private Instant startDate;

  @JsonFormat(shape = JsonFormat.Shape.STRING,
      pattern = "yyyy-MM-dd",
      timezone = "UTC")
  @Column
  private Instant endDate;

  @Column
  private Double latitude;

  @Column
  private Double longitude;

  @Column
  private Double radius;

  @Column
  private String costCenter;

  @Column
  private Boolean active;

  @Column
  private String grouping;

  @ManyToMany
  @JoinTable(name = "Users_Resources")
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
    Resource resource = (Resource) o;
    // A resource without a number equals only itself.
    return number != null && Objects.equals(number, resource.number);
  }

  // Constant hash keeps the entity stable in hash-based collections before and after persisting.
  @Override
  public int hashCode() {
    return 0;
  }
}
