/*
 * Starts the service: JPA with auditing, and the scheduler that runs AtcSynchronisationTask.
 */
package at.bit3.webserviceng;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.data.jpa.repository.config.EnableJpaAuditing;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.security.crypto.factory.PasswordEncoderFactories;
import org.springframework.security.crypto.password.PasswordEncoder;

@SpringBootApplication
@EnableScheduling
@EnableJpaAuditing
public class WebserviceNgApplication {

  public static void main(String[] args) {
    SpringApplication.run(WebserviceNgApplication.class, args);
  }

  /**
   * Writes id-prefixed hashes such as {bcrypt}…, the format of the {atoss}… passwords that the
   * user synchronisation stores.
   */
  @Bean
  public PasswordEncoder passwordEncoder() {
    return PasswordEncoderFactories.createDelegatingPasswordEncoder();
  }
}
