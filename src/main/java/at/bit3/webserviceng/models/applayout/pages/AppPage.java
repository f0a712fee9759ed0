/*
 * Mutable Lombok bean for one page's settings, serialized by Jackson with null fields omitted and
 * unknown JSON properties ignored.
 */
package at.bit3.webserviceng.models.applayout.pages;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The builder relies on the all-args constructor, while the no-args constructor lets Jackson
 * create instances when reading JSON.
 */
@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppPage {

    /**
     * Wrapper types keep unset values null, so they are omitted instead of written as false or
     * zero.
     */
    String id;
    String title;
    PageTypes type;
    Integer timeout;
    Integer timeAccount;
    String form;
    String icon;
    String color;
    ListTypes listType;
    Boolean gpsFilter;
    String listFilter;
    String projectStateFilter;
    Boolean projectState;
    Integer minAccuracy;
    Boolean gpsCheck;
    List<String> checkType;
    Boolean qrSkipFilled;
    Boolean qrValidateSignature;
    Boolean secondaryCamera;
}
