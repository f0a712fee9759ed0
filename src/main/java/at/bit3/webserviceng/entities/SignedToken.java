/*
 * Stores one signed token per user number, which is the primary key, in the SignedTokens table.
 */
package at.bit3.webserviceng.entities;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "SignedTokens")
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class SignedToken extends Auditable<String> {

  @Id
  @Column(unique = true)
  private String userNumber;

  /**
   * Held in a varchar(1024) column, so longer tokens will not fit.
   */
  @Column(columnDefinition = "varchar(1024)")
  private String token;
}
