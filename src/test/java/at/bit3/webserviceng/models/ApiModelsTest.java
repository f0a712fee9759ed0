/*
 * Checks the API models without Spring: the AppLayout built from an AppConfig, the texts that
 * license and request models produce for signing, and how the models write and read JSON through a
 * Jackson mapper that knows java.time types.
 */
package at.bit3.webserviceng.models;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import at.bit3.webserviceng.entities.Resource;
import at.bit3.webserviceng.entities.config.AppConfig;
import at.bit3.webserviceng.models.applayout.AppLayout;
import at.bit3.webserviceng.models.applayout.pages.AppPage;
import at.bit3.webserviceng.models.applayout.pages.ListTypes;
import at.bit3.webserviceng.models.applayout.pages.PageTypes;
import at.bit3.webserviceng.models.request.ActivationRequest;
import at.bit3.webserviceng.models.request.BookingRequest;
import at.bit3.webserviceng.models.request.PasswordChangeRequest;
import at.bit3.webserviceng.models.request.UsageReportRequest;
import at.bit3.webserviceng.models.response.BookingResponse;
import at.bit3.webserviceng.models.response.GpsFence;
import at.bit3.webserviceng.models.response.LicenseResponse;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.time.Instant;

import org.junit.jupiter.api.Test;

/** The app layout, the signing texts and the JSON forms of the API models. */
class ApiModelsTest {

  final ObjectMapper mapper = new ObjectMapper().registerModule(new JavaTimeModule());
  /**
   * A fixed instant whose UTC time 08:30:15 reappears unchanged in the expected JSON below.
   */
  final Instant time = Instant.parse("2026-12-16T08:30:15Z");

  @Test
  void appLayoutHasTheDrawerImageAndTheFeaturesParsedFromTheConfig() {
    // The features are written with ' and turned into " by replace; 'extra' is a key AppPage has
    // no field for, and parsing is expected to succeed anyway.
    AppConfig config = AppConfig.builder().drawerImage("logo.png").features(("["
        + "{'pages': [{'id': 'p1', 'title': 'Projects', 'type': 'LIST', 'listType': 'PROJECT',"
        + " 'gpsFilter': true, 'checkType': ['GPS'], 'extra': 1}],"
        + " 'forms': [{'id': '6f1c1f4e-3d2a-4b8e-9a51-0c7d2b4e8f10',"
        + " 'formFields': [{'id': 'f1', 'title': 'Quantity', 'type': 'NUMBER'}]}]},"
        + "{'pages': [{'id': 'p2', 'type': 'QR', 'qrSkipFilled': false}]}]").replace('\'', '"'))
        .build();

    AppLayout layout = AppLayout.fromAppConfig(config);
    assertThat(layout.getDrawerImage()).isEqualTo("logo.png");
    assertThat(layout.getFeatures()).hasSize(2);
    AppPage page = layout.getFeatures().get(0).getPages().get(0);
    assertThat(page).extracting(AppPage::getTitle, AppPage::getType, AppPage::getListType, AppPage::getGpsFilter)
        .containsExactly("Projects", PageTypes.LIST, ListTypes.PROJECT, true);
    assertThat(layout.getFeatures().get(0).getForms().get(0).getFormFields().get(0).getTitle())
        .isEqualTo("Quantity");
    assertThat(layout.getFeatures().get(1).getPages().get(0).getType()).isEqualTo(PageTypes.QR);

    // Truncated JSON doesn't throw: the layout keeps the drawer image and its features become
    // null.
    config.setFeatures("[{\"pages\": ");
    layout = AppLayout.fromAppConfig(config);
    assertThat(layout.getDrawerImage()).isEqualTo("logo.png");
    assertThat(layout.getFeatures()).isNull();
  }

  @Test
  void signingTextsListTheirFieldsAndStayOutOfTheJson() throws JsonProcessingException {
    LicenseResponse license = LicenseResponse.builder().licensee("ACME").productNumber("P-1")
        .productName("Terminal").licensedUsers(25).expiresAt(Instant.parse("2027-01-31T23:59:59Z"))
        .licenseRevoked(false).serverId("S1").signature("sig").build();
    // The expected text shows expiresAt cut to minutes, 23:59:59 becoming 23:59, and leaves out
    // the signature itself.
    assertThat(license.getStringForSigning()).isEqualTo("License{licensee='ACME',"
        + " productNumber='P-1', productName='Terminal', licensedUsers=25,"
        + " expiresAt=2027-01-31 23:59, licenseRevoked=false, serverId='S1'}");
    assertThat(mapper.writeValueAsString(license)).doesNotContain("stringForSigning");
    // With nulls, text fields print as 'null' inside quotes and numbers as a bare null.
    license.setLicensee(null);
    license.setLicensedUsers(null);
    assertThat(license.getStringForSigning()).startsWith("License{licensee='null',")
        .contains("licensedUsers=null,");

    assertThat(new ActivationRequest("KEY-1", "S1", "sig").getStringForSignature())
        .isEqualTo("ActivationRequest{activationKey='KEY-1', serverId='S1'}");

    // The version 1.2 and the signature are not part of the signing text, while the usage 5
    // appears quoted as '5'.
    UsageReportRequest report = new UsageReportRequest("Terminal", "P-1", 5, "S1", "1.2", "KEY-1", "sig");
    assertThat(report.getStringForSignature()).isEqualTo("LicenseUsageReport{productName='Terminal',"
        + " productNumber='P-1', usage='5', serverId='S1', activationKey='KEY-1'}");
    assertThat(mapper.writeValueAsString(report)).doesNotContain("stringForSignature");
  }

  @Test
  void modelsWriteAndReadTheirJsonForms() throws JsonProcessingException {
    BookingRequest request = BookingRequest.builder().dateClient(time).employee("1001").build();
    String json = mapper.writeValueAsString(request);
    // Booking dates are written as yyyy-MM-dd HH:mm:ss text rather than a number, and reading the
    // JSON back gives an equal request.
    assertThat(json).contains("\"dateClient\":\"2026-12-16 08:30:15\"");
    assertThat(mapper.readValue(json, BookingRequest.class)).isEqualTo(request);

    assertThat(mapper.writeValueAsString(BookingResponse.builder().bookingServerDateTime(time).build()))
        .contains("\"bookingServerDateTime\":\"2026-12-16 08:30:15\"");
    // License expiry has minute precision in JSON as well.
    assertThat(mapper.writeValueAsString(LicenseResponse.builder().expiresAt(time).build()))
        .contains("\"expiresAt\":\"2026-12-16 08:30\"");
    // Resource dates are written as plain dates, with 23:00Z on 2026-12-31 expected as the 31st,
    // and the users set is kept out of the JSON.
    assertThat(mapper.writeValueAsString(Resource.builder().number("R1").startDate(time)
        .endDate(Instant.parse("2026-12-31T23:00:00Z")).build()))
        .contains("\"startDate\":\"2026-12-16\"", "\"endDate\":\"2026-12-31\"").doesNotContain("users");

    // Null fields are left out, so a page with only an id writes just that one field.
    assertThat(mapper.writeValueAsString(AppPage.builder().id("p1").build())).isEqualTo("{\"id\":\"p1\"}");
    // AppPage and GpsFence skip unknown keys instead of failing.
    assertThat(mapper.readValue("{\"id\": \"p1\", \"unknown\": 1}", AppPage.class).getId()).isEqualTo("p1");
    assertThat(mapper.readValue("{\"number\": \"F1\", \"unknown\": 1}", GpsFence.class).getNumber())
        .isEqualTo("F1");

    // userNumber must not be null: JSON with a null one fails mapping, and the builder throws
    // NullPointerException when the password is left out.
    assertThatThrownBy(() -> mapper.readValue("{\"userNumber\": null, \"password\": \"x\"}",
        PasswordChangeRequest.class)).isInstanceOf(JsonMappingException.class);
    assertThatThrownBy(() -> PasswordChangeRequest.builder().userNumber("1001").build())
        .isInstanceOf(NullPointerException.class);
  }
}
