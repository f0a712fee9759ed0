/*
 * Request body holding an activation key, a server id and a signature, with Lombok generating
 * accessors, a builder and both constructors.
 */
package at.bit3.webserviceng.models.request;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class ActivationRequest {
    String activationKey;
    String serverId;
    String signature;

    /**
     * Leaves out signature; a null field is written as null.
     */
    public String getStringForSignature() {
        return "ActivationRequest{" +
                "activationKey='" + activationKey + '\'' +
                ", serverId='" + serverId + '\'' +
                '}';
    }
}
