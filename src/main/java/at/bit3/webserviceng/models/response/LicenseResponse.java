/*
 * Carries license data out through Jackson, writing expiresAt as a UTC "yyyy-MM-dd HH:mm" string.
 * getStringForSigning builds a fixed-order text of every field except signature and is itself left
 * out of the JSON. It formats the date with the same pattern and zone as the JSON, so a reader can
 * rebuild that text from the serialized fields.
 */
package at.bit3.webserviceng.models.response;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class LicenseResponse {

    String licensee;

    String productNumber;

    String productName;

    Integer licensedUsers;

    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm", timezone="UTC")
    Instant expiresAt;

    Boolean licenseRevoked;

    String serverId;

    String signature;

    @JsonIgnore
    public String getStringForSigning() {
        // The date is cut to the minute, so 10:15:59 and 10:15:00 give the same text. A null
        // expiresAt makes format throw, while other null fields print as "null".
        DateTimeFormatter f = DateTimeFormatter
                .ofPattern("yyyy-MM-dd HH:mm")
                .withZone(ZoneId.of("UTC"));
        return "License{" +
                "licensee='" + licensee + '\'' +
                ", productNumber='" + productNumber + '\'' +
                ", productName='" + productName + '\'' +
                ", licensedUsers=" + licensedUsers +
                ", expiresAt=" + f.format(expiresAt) +
                ", licenseRevoked=" + licenseRevoked +
                ", serverId='" + serverId + '\'' +
                '}';
    }
}
