/*
 * AppForm is a plain data holder that pairs a form's UUID with its fields.
 */
package at.bit3.webserviceng.models.applayout.forms;

import java.util.List;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class AppForm {
  UUID id;
  List<AppFormField> formFields;
}
