/*
 * One feature of the app layout: the pages it shows and the forms those pages fill.
 */
package at.bit3.webserviceng.models.applayout;

import at.bit3.webserviceng.models.applayout.forms.AppForm;
import at.bit3.webserviceng.models.applayout.pages.AppPage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppFeature {
  List<AppPage> pages;
  List<AppForm> forms;
}
