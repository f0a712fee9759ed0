/*
 * Holds a user number and a password; Lombok @NonNull makes the setters, builder and all-args
 * constructor throw NullPointerException on null.
 */
package at.bit3.webserviceng.models.request;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class PasswordChangeRequest {
    @NonNull
    String userNumber;
    @NonNull
    String password;
}
