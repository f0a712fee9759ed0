/*
 * Boots the whole service on an in-memory H2 database in SQL Server mode with a synchronisation
 * interval of 200, checks that each of the 12 entities has an empty table, then waits for the
 * scheduler to log at least two passes.
 */
package at.bit3.webserviceng;

import static org.assertj.core.api.Assertions.assertThat;

import jakarta.persistence.EntityManagerFactory;

import java.time.Duration;
import java.time.Instant;

import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.persister.entity.AbstractEntityPersister;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.annotation.DirtiesContext;

/** The service starts, has a table for every entity and runs its passes on the schedule. */
@ExtendWith(OutputCaptureExtension.class)
@DirtiesContext
@SpringBootTest(properties = {"spring.datasource.url=jdbc:h2:mem:start;MODE=MSSQLServer",
    "synchronisation.interval=200"})
class WebserviceNgApplicationTest {

  @Autowired
  EntityManagerFactory entityManagerFactory;

  @Autowired
  JdbcTemplate jdbcTemplate;

  @Test
  void startsWithATableForEveryEntityAndRunsScheduledPasses(CapturedOutput output)
      throws InterruptedException {
    var metamodel = entityManagerFactory.unwrap(SessionFactoryImplementor.class).getMappingMetamodel();
    assertThat(entityManagerFactory.getMetamodel().getEntities()).hasSize(12);
    // Counting the rows of each persister's table fails with an SQL error when that table was
    // never created, so the loop proves every mapped entity got its table.
    metamodel.forEachEntityDescriptor(entity -> assertThat(jdbcTemplate.queryForObject(
        "select count(*) from " + ((AbstractEntityPersister) entity).getTableName(), Integer.class))
        .isZero());

    Instant deadline = Instant.now().plus(Duration.ofSeconds(10));
    // Splitting on the marker gives one more part than there are matches, so a length of 3 means
    // two logged passes; the loop gives up after 10 seconds and the assertion below then fails.
    while (output.getOut().split("Synchronization took").length < 3 && Instant.now().isBefore(deadline)) {
      Thread.sleep(100);
    }
    assertThat(output.getOut().split("Synchronization took")).hasSizeGreaterThanOrEqualTo(3);
    // No synchronisation.mode setting is given in this test, and the captured output must not
    // contain the task's start line.
    assertThat(output.getOut()).doesNotContain("Starting ATC Synchronisation Task");
  }
}
