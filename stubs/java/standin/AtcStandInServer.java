/*
 * Stand-in for the ATC web service, which can't be had here: a plain SOAP server on localhost
 * that serves the ATCWeb operations from a JSON file, not the real service. The file holds the
 * lists employees, costcenters, workplaces and projects and the data sets that dataSetGet names,
 * each an array of records (property to value); it is read anew on every call. A value's JSON
 * type picks its bucket: a whole number integer, a decimal double, text in date or date-time form
 * dateTime, other text string. clock refuses an employee who is not in the employees list and
 * otherwise logs the booking. Start: main [port [data file]], by default 8089 and
 * stubs/atc-data.json; the WSDL is then at http://localhost:PORT/atc?wsdl.
 */
package standin;

import com.atoss.atc.webservices.ATCWeb;
import com.atoss.atc.webservices.ATCWebService;
import com.atoss.atc.webservices.WebAPIException_Exception;
import com.atoss.atc.webservices.WebPropertyObject;
import com.atoss.atc.webservices.WebPropertyObjectList;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import jakarta.jws.WebService;
import jakarta.xml.ws.Endpoint;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every operation goes through records, which parses the data file and keeps the entries of the
 * named array that pass a predicate, and then through answer, which turns each kept record into a
 * WebPropertyObject with all four buckets set and files each wanted field through put. The list
 * getters ignore their paging, filter and order arguments. dataSetGet matches only the filter's
 * string and integer entries. A list missing from the file answers no records, and a ten-character
 * date is read as midnight UTC. JSON booleans, nulls, arrays and objects are dropped, and login
 * and logout do nothing.
 */
@WebService(serviceName = "ATCWebService", portName = "ATCWebPort",
    targetNamespace = ATCWebService.NAMESPACE, endpointInterface = "com.atoss.atc.webservices.ATCWeb")
public class AtcStandInServer implements ATCWeb {

  private static final Logger logger = LoggerFactory.getLogger(AtcStandInServer.class);
  private static final Pattern DATE = Pattern.compile("\\d{4}-\\d{2}-\\d{2}(T.*)?");
  private final ObjectMapper mapper = new ObjectMapper();
  private final File dataFile;

  public AtcStandInServer(File dataFile) {
    this.dataFile = dataFile;
  }

  public static void main(String[] args) {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
    File dataFile = new File(args.length > 1 ? args[1] : "stubs/atc-data.json");
    publish(port, dataFile);
    logger.info("ATC stand-in serves {} at http://localhost:{}/atc?wsdl", dataFile, port);
  }

  public static Endpoint publish(int port, File dataFile) {
    return Endpoint.publish("http://localhost:" + port + "/atc", new AtcStandInServer(dataFile));
  }

  @Override
  public void login() {
  }

  @Override
  public void logout() {
  }

  @Override
  public WebPropertyObjectList getEmployees(int startIndex, int count, String employee,
      String costCenter, XMLGregorianCalendar date, String properties, String filter,
      String orderBy) throws WebAPIException_Exception {
    return answer(records("employees", record -> true), properties);
  }

  @Override
  public WebPropertyObjectList getCostCenters(String costCenter, String properties, String filter,
      String orderBy) throws WebAPIException_Exception {
    return answer(records("costcenters", record -> true), properties);
  }

  @Override
  public WebPropertyObjectList getWorkplaces(String workplace, String properties, String filter,
      String orderBy) throws WebAPIException_Exception {
    return answer(records("workplaces", record -> true), properties);
  }

  @Override
  public WebPropertyObjectList getProjects(String project, int state, String costCenter,
      String employee, int startIndex, int count, XMLGregorianCalendar date, String properties,
      String filter, String orderBy) throws WebAPIException_Exception {
    return answer(records("projects", record -> true), properties);
  }

  @Override
  public WebPropertyObjectList dataSetGet(String dataSet, WebPropertyObject filter)
      throws WebAPIException_Exception {
    return answer(records(dataSet, record -> matches(record, filter)), null);
  }

  @Override
  public WebPropertyObjectList clock(String employee, String badge, XMLGregorianCalendar time,
      Integer account, int activity, int task, int operation, String project, Integer projectState,
      int quantityType, String costCenter, String comment, String workplace, String order,
      int orderStep, String reason, String properties, int quantity, int scrap, int duration,
      int source, String terminal, String location, boolean simulate)
      throws WebAPIException_Exception {
    if (records("employees", record -> record.path("employee").asText().equals(employee)).isEmpty()) {
      throw new WebAPIException_Exception("Unknown employee " + employee);
    }
    logger.info("Booking of employee {} at {}: time account {}, project {}, project state {},"
            + " cost center {}, workplace {}, comment {}", employee, time, account, project,
        projectState, costCenter, workplace, comment);
    ObjectNode answer = mapper.createObjectNode().put("lastactivity", time.toXMLFormat());
    answer.put("projectstatus", projectState);
    return answer(List.of(answer), properties);
  }

  private List<JsonNode> records(String list, Predicate<JsonNode> filter)
      throws WebAPIException_Exception {
    try {
      return StreamSupport.stream(mapper.readTree(dataFile).path(list).spliterator(), false)
          .filter(filter).collect(Collectors.toList());
    } catch (IOException e) {
      throw new WebAPIException_Exception("Cannot read " + dataFile + ": " + e.getMessage());
    }
  }

  /** Whether the record holds every string and integer property of the filter. */
  private static boolean matches(JsonNode record, WebPropertyObject filter) {
    if (filter == null) {
      return true;
    }
    boolean strings = filter.getStringProperties() == null
        || filter.getStringProperties().getEntry().stream().allMatch(entry ->
            record.path(entry.getKey()).isTextual()
                && record.path(entry.getKey()).asText().equals(entry.getValue()));
    boolean integers = filter.getIntegerProperties() == null
        || filter.getIntegerProperties().getEntry().stream().allMatch(entry ->
            record.path(entry.getKey()).isIntegralNumber()
                && entry.getValue() != null && record.path(entry.getKey()).asInt() == entry.getValue());
    return strings && integers;
  }

  /** The records, each cut to the comma-separated properties, or whole where they are null. */
  private static WebPropertyObjectList answer(List<JsonNode> records, String properties)
      throws WebAPIException_Exception {
    Set<String> wanted = properties == null ? null
        : Arrays.stream(properties.split(",")).map(String::trim).collect(Collectors.toSet());
    WebPropertyObjectList list = new WebPropertyObjectList();
    for (JsonNode record : records) {
      WebPropertyObject object = new WebPropertyObject();
      object.setStringProperties(new WebPropertyObject.StringProperties());
      object.setIntegerProperties(new WebPropertyObject.IntegerProperties());
      object.setDateTimeProperties(new WebPropertyObject.DateTimeProperties());
      object.setDoubleProperties(new WebPropertyObject.DoubleProperties());
      var fields = record.fields();
      while (fields.hasNext()) {
        var field = fields.next();
        if (wanted == null || wanted.contains(field.getKey())) {
          put(object, field.getKey(), field.getValue());
        }
      }
      list.getObjects().add(object);
    }
    return list;
  }

  private static void put(WebPropertyObject object, String key, JsonNode value)
      throws WebAPIException_Exception {
    if (value.isIntegralNumber()) {
      WebPropertyObject.IntegerProperties.Entry entry = new WebPropertyObject.IntegerProperties.Entry();
      entry.setKey(key);
      entry.setValue(value.asInt());
      object.getIntegerProperties().getEntry().add(entry);
    } else if (value.isFloatingPointNumber()) {
      WebPropertyObject.DoubleProperties.Entry entry = new WebPropertyObject.DoubleProperties.Entry();
      entry.setKey(key);
      entry.setValue(value.asDouble());
      object.getDoubleProperties().getEntry().add(entry);
    } else if (value.isTextual() && DATE.matcher(value.asText()).matches()) {
      String text = value.asText();
      WebPropertyObject.DateTimeProperties.Entry entry = new WebPropertyObject.DateTimeProperties.Entry();
      entry.setKey(key);
      try {
        entry.setValue(DatatypeFactory.newInstance()
            .newXMLGregorianCalendar(text.length() == 10 ? text + "T00:00:00Z" : text));
      } catch (DatatypeConfigurationException | IllegalArgumentException e) {
        throw new WebAPIException_Exception("Bad date " + text + " of " + key);
      }
      object.getDateTimeProperties().getEntry().add(entry);
    } else if (value.isTextual()) {
      WebPropertyObject.StringProperties.Entry entry = new WebPropertyObject.StringProperties.Entry();
      entry.setKey(key);
      entry.setValue(value.asText());
      object.getStringProperties().getEntry().add(entry);
    }
  }
}
