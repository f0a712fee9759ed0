/*
 * Composite primary key class for ProjectState, with fields named like its two @Id fields.
 */
package at.bit3.webserviceng.entities;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class ProjectStateId implements Serializable {

  private String number;
  private String projectNumber;
}
