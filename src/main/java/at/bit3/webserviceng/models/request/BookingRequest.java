/*
 * Carries one booking request as a mutable data object that Jackson maps to and from JSON. Lombok
 * generates its constructors, getters, setters, equality, toString and builder class, so the class
 * itself only declares fields.
 */
package at.bit3.webserviceng.models.request;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.Instant;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@AllArgsConstructor
@NoArgsConstructor
@ToString
@EqualsAndHashCode
@Getter
@Setter
@Builder(builderMethodName = "")
public class BookingRequest {
    /**
     * Jackson reads and writes this instant as plain text in the "yyyy-MM-dd HH:mm:ss" form, taken
     * as UTC, so the text carries no zone or fraction of a second.
     */
    @JsonFormat(shape= JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss", timezone = "UTC")
    private Instant dateClient;
    private Integer timeZoneOffset;
    private Integer timeAccount;
    private String employee;
    private String employeeName;
    private String costCenter;
    private String costCenterName;
    private String workplace;
    private String workplaceName;
    private String resource;
    private String resourceName;
    private String project;
    private String projectName;
    private String projectState;
    private String projectStateName;
    private String comment;
    private Double latitude;
    private Double longitude;
    private Double accuracy;
    private String action;
    private String filledForms;
    private String forms;
    private String selectedItems;
    private String deviceId;
    private String clientModel;
    private String clientManufacturer;
    private String clientAppVersion;
    private String clientOsVersion;

    /**
     * The empty builderMethodName stops Lombok from generating its own static builder method, so
     * this method supplies builder() and returns a fresh, empty builder.
     */
    public static BookingRequestBuilder builder() {
        return new BookingRequestBuilder();
    }
}
