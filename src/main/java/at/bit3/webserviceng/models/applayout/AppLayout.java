/*
 * AppLayout is built from an AppConfig. It copies the config's drawer image and uses Jackson to
 * parse the config's features text as a JSON array of AppFeature.
 */
package at.bit3.webserviceng.models.applayout;

import at.bit3.webserviceng.entities.config.AppConfig;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
public class AppLayout {
  String drawerImage;
  List<AppFeature> features;

  public static AppLayout fromAppConfig(AppConfig appConfig) {
    AppLayout layout = new AppLayout();

    layout.drawerImage = appConfig.getDrawerImage();
    ObjectMapper mapper = new ObjectMapper();

    try {
      layout.features =
          mapper.readValue(appConfig.getFeatures(), new TypeReference<List<AppFeature>>() {});
    } catch (JsonProcessingException e) {
      // On malformed JSON the exception is only printed and features stays null, so the caller
      // still gets a layout with just the drawer image.
      e.printStackTrace();
    }
    return layout;
  }
}
