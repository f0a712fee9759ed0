/*
 * Base class of every entity: who created and last modified a row, and when. The
 * AuditingEntityListener that each entity registers fills these fields on persist and update.
 */
package at.bit3.webserviceng.entities;

import jakarta.persistence.Column;
import jakarta.persistence.MappedSuperclass;

import java.time.Instant;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.annotation.CreatedBy;
import org.springframework.data.annotation.CreatedDate;
import org.springframework.data.annotation.LastModifiedBy;
import org.springframework.data.annotation.LastModifiedDate;

@Getter
@Setter
@MappedSuperclass
public abstract class Auditable<U> {

  @CreatedBy
  @Column(updatable = false)
  private U createdBy;

  @CreatedDate
  @Column(updatable = false)
  private Instant createdDate;

  @LastModifiedBy
  @Column
  private U lastModifiedBy;

  @LastModifiedDate
  @Column
  private Instant lastModifiedDate;
}
