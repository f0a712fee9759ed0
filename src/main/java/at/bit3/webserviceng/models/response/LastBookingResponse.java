/*
 * Holds a time and two text lines as plain strings; nothing here parses or validates them.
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
public class LastBookingResponse {
  private String time;
  private String line1;
  private String line2;
}
