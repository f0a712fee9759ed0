/*
 * Data holder pairing the last booking's text with the server's clock and time-zone offset; Lombok
 * generates accessors, builder and both constructors.
 */
package at.bit3.webserviceng.models.response;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.Instant;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class BookingResponse {
  LastBookingResponse lastBookingResponse;

  /**
   * Jackson writes this instant as UTC text, such as year-month-day hour:minute:second.
   */
  @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss", timezone="UTC")
  Instant bookingServerDateTime;

  Integer bookingServerTimeZoneOffset;
}
