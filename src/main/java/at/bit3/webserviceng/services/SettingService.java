/*
 * Reads the service's settings from Spring's Environment, so they come from
 * application.properties, the command line or the environment. An absent setting is null, a
 * whole number is an Integer and anything else is the String.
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
    if (value == null) {
      return null;
    }
    try {
      return Integer.valueOf(value.trim());
    } catch (NumberFormatException e) {
      return value;
    }
  }
}
