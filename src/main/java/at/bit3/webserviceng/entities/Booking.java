/*
 * JPA entity for one row of the Bookings table, recording a booking's time, the codes and display
 * names it refers to, client device details, free-text payloads and synchronisation status. Lombok
 * generates accessors, a builder and both constructors. The listener fills the inherited audit
 * fields on persist and update.
 */
package at.bit3.webserviceng.entities;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EntityListeners;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.time.Instant;
import java.util.Objects;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.hibernate.Hibernate;
import org.hibernate.annotations.ColumnDefault;
import org.springframework.data.jpa.domain.support.AuditingEntityListener;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(name = "Bookings")
@EntityListeners(AuditingEntityListener.class)
public class Booking extends Auditable<String> {

    /**
     * The database identity column assigns the id, so it stays null until the row is inserted;
     * equals depends on this.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column
    private Integer id;

    @Column
    private Instant date;
    @Column
    private Integer timeZoneOffset;
    @Column
    private Integer serverTimeZoneOffset;
    @Column
    private Integer timeAccount;
    @Column
    private String employee;
    @Column
    private String employeeName;
    @Column
    private String costCenter;
    @Column
    private String costCenterName;
    @Column
    private String workplace;
    @Column
    private String workplaceName;
    @Column
    private String project;
    @Column
    private String projectName;
    @Column
    private String resource;
    @Column
    private String resourceName;
    @Column
    private String projectState;
    @Column
    private String projectStateName;
    @Column
    private String comment;
    @Column
    private String deviceId;
    @Column
    private String clientOsVersion;
    @Column
    private String clientModel;
    @Column
    private String clientManufacturer;
    @Column
    private String clientAppVersion;
    @Column
    private String data;
    /**
     * The column definition goes into the generated DDL unchanged, so these long-text columns
     * follow the database's own syntax.
     */
    @Column(columnDefinition = "varchar(max)")
    private String additionalData;
    @Column(columnDefinition = "varchar(max)")
    private String action;
    @Column(columnDefinition = "varchar(max)")
    private String filledForms;
    @Column(columnDefinition = "varchar(max)")
    private String forms;
    @Column(columnDefinition = "varchar(max)")
    private String selectedItems;
    @Column
    private UUID bookingGuid;
    @Column
    private SynchronisationState syncState;
    @Column(columnDefinition = "varchar(max)")
    private String syncErrorMessage;
    /**
     * The column is left out of INSERT statements, so new rows get the database default 0 while
     * the Java field keeps whatever it held.
     */
    @Column(insertable = false)
    @ColumnDefault("0")
    private Integer syncRetries;
    @Column
    private Instant syncTimestamp;
    @Column
    private BookingType bookingType;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Hibernate.getClass unwraps lazy proxies, so a proxy and its loaded entity compare as the
        // same class.
        if (o == null || Hibernate.getClass(this) != Hibernate.getClass(o)) return false;
        Booking booking = (Booking) o;
        // Two unsaved bookings, both with a null id, are never equal unless they are the same
        // instance.
        return id != null && Objects.equals(id, booking.id);
    }

    @Override
    public int hashCode() {
        // A constant hash does not change when the id is assigned on insert, so a booking already
        // in a HashSet stays findable.
        return 0;
    }

    public enum BookingType {
        ONLINE,
        OFFLINE,
        GROUP_ONLINE,
        GROUP_OFFLINE
    }
}
