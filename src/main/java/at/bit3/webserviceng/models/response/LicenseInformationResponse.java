/*
 * Carries product name, usage and licensee as plain strings, with Lombok-generated accessors and
 * builder.
 */
package at.bit3.webserviceng.models.response;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class LicenseInformationResponse {
  String productName;
  String usage;
  String licensee;
}
