/*
 * AppConfig is a JPA entity stored in the AppConfigs table. It is the app's configuration for one
 * user group: a drawer image and the features as JSON text, both unbounded. AppLayout is built
 * from it.
 */
package at.bit3.webserviceng.entities.config;

import at.bit3.webserviceng.entities.Auditable;
import at.bit3.webserviceng.entities.UserGroup;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EntityListeners;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.jpa.domain.support.AuditingEntityListener;

@Entity
@Table(name = "AppConfigs")
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Data
@EntityListeners(AuditingEntityListener.class)
public class AppConfig extends Auditable<String> {
  @Id
  @Column
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Integer id;

  @ManyToOne private UserGroup userGroup;

  @Column(columnDefinition = "NVARCHAR(max)")
  private String drawerImage;

  @Column(columnDefinition = "NVARCHAR(max)")
  private String features;
}
