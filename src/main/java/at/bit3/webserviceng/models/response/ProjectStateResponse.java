/*
 * Lombok data holder for a project state: number, projectNumber, description and an Integer state
 * code.
 */
package at.bit3.webserviceng.models.response;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class ProjectStateResponse {

    private String number;

    private String projectNumber;

    private String description;

    private Integer state;

}
