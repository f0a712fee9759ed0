/*
 * Describes one geofence: a center point given by latitude and longitude, a radius, and
 * descriptive text fields such as type, number and cost center.
 */
package at.bit3.webserviceng.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Unknown JSON properties are ignored on read, so extra fields in the input don't make
 * deserialization fail.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class GpsFence {
  private String type;
  private String number;
  private String name;
  private String costCenter;
  private String grouping;
  private Double latitude;
  private Double longitude;
  private Double radius;
}
