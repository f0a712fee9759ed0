/*
 * One field of a form: its id, title and type.
 */
package at.bit3.webserviceng.models.applayout.forms;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class AppFormField {
  String id;
  String title;
  String type;
}
