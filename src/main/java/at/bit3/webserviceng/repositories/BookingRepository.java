/*
 * Stores bookings and finds those still to send. For example, with state OK and maxRetries 3, a
 * booking in ERROR after 2 attempts is picked, one with 3 attempts is not, and one already OK
 * never is.
 */
package at.bit3.webserviceng.repositories;

import at.bit3.webserviceng.entities.Booking;
import at.bit3.webserviceng.entities.SynchronisationState;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface BookingRepository extends JpaRepository<Booking, Integer> {

  /**
   * Bookings not yet in the given state, with fewer attempts than maxRetries.
   */
  @Query("select b from Booking b where (b.syncState is null or b.syncState <> :state)"
      + " and b.syncRetries < :maxRetries")
  List<Booking> findAllBookingsToSyncToAtoss(SynchronisationState state, Integer maxRetries);
}
