/*
 * Carries a product usage report from a server along with a signature, with Lombok generating
 * accessors, a builder and constructors.
 */
package at.bit3.webserviceng.models.request;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class UsageReportRequest {
    String productName;
    String productNumber;
    Integer usage;
    String serverId;
    String installedVersion;
    String activationKey;
    String signature;

    @JsonIgnore
    public String getStringForSignature() {
        // Leaves out installedVersion and signature; a usage of 5 is written as usage='5', and
        // null as usage='null'.
        return "LicenseUsageReport{" +
                "productName='" + productName + '\'' +
                ", productNumber='" + productNumber + '\'' +
                ", usage='" + usage + '\'' +
                ", serverId='" + serverId + '\'' +
                ", activationKey='" + activationKey + '\'' +
                '}';
    }
}
