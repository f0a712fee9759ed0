/*
 * Reads the service's settings from Spring's Environment, so they come from
 * application.properties, the command line or the environment. An absent setting is null. The ATC
 * server's settings (synchronisation.atc.server.*: url, username, password, timezone) are text and
 * come back as the String, even when all digits; any other whole number, such as a mode or
 * synchronisation.atc.booking.max_retries, is an Integer and anything else is the String.
 */
package at.bit3.webserviceng.services;

import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

@Service
public class SettingService {

  private final Environment environment;

  public SettingService(Environment environment) {
    this.environment = environment;
  }

  public Object getSetting(String key) {
    String value = environment.getProperty(key);
    if (value == null || key.startsWith("synchronisation.atc.server.")) {
      return value;
    }
    try {
      return Integer.valueOf(value.trim());
    } catch (NumberFormatException e) {
      return value;
    }
  }
}
