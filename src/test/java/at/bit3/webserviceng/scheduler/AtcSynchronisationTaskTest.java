/*
 * Runs single passes of the synchronisation task against a local SOAP endpoint that answers with
 * whatever JSON the test last wrote to a temporary file, and checks what each step leaves in an
 * in-memory H2 database. Before each test every table is emptied and every synchronisation mode is
 * set to 1 through a property source placed in front of all others; tests put into that map to
 * switch steps or change the URL, and the next pass sees it. Reads of lazy collections go through
 * a transaction.
 */
package at.bit3.webserviceng.scheduler;

import static java.util.stream.Collectors.toSet;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;
import static org.assertj.core.api.Assertions.within;

import at.bit3.webserviceng.entities.Booking;
import at.bit3.webserviceng.entities.CostCenter;
import at.bit3.webserviceng.entities.Project;
import at.bit3.webserviceng.entities.ProjectState;
import at.bit3.webserviceng.entities.SynchronisationState;
import at.bit3.webserviceng.entities.User;
import at.bit3.webserviceng.entities.UserGroup;
import at.bit3.webserviceng.entities.Workplace;
import at.bit3.webserviceng.entities.config.AppConfig;
import at.bit3.webserviceng.repositories.AppConfigRepository;
import at.bit3.webserviceng.repositories.BookingRepository;
import at.bit3.webserviceng.repositories.CostCenterRepository;
import at.bit3.webserviceng.repositories.ProjectRepository;
import at.bit3.webserviceng.repositories.ProjectStateRepository;
import at.bit3.webserviceng.repositories.TimeAccountRepository;
import at.bit3.webserviceng.repositories.UserRepository;
import at.bit3.webserviceng.repositories.WorkplaceRepository;
import at.bit3.webserviceng.repositories.atc.UserGroupRepository;

import jakarta.xml.ws.Endpoint;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.support.TransactionTemplate;

import standin.AtcStandInServer;

/**
 * Passes of the task, called through its Spring bean, against the ATC stand-in
 * serving each test's own data; the settings are changed as the service reads them.
 */
@ExtendWith(OutputCaptureExtension.class)
@SpringBootTest(properties = {
    "spring.datasource.url=jdbc:h2:mem:sync;MODE=MSSQLServer;INIT=RUNSCRIPT FROM 'stubs/procedures.sql'",
    "synchronisation.interval=86400000"})
class AtcSynchronisationTaskTest {

  // Suffixes of the synchronisation.mode.* settings; each one is set to 1, the web-service mode,
  // before every test.
  static final String[] MODES = {"costcenter", "workplace", "user", "user.passwords", "project",
      "timeaccounts", "workplace.permissions", "project.permissions", "usergroups",
      "usergroups.permissions", "projectstate", "booking"};
  // Two employees shared by several tests, so that rights, groups and bookings have users 1001 and
  // 1002 to attach to.
  static final String EMPLOYEES = "'employees': [{'employee': '1001', 'company': 1, 'costcenter': 'CC1'},"
      + " {'employee': '1002', 'company': 1, 'costcenter': 'CC1'}]";
  // The JSON file the local endpoint serves; pass overwrites it before each run.
  static Path data;
  static Endpoint standIn;
  static int port;

  @Autowired AtcSynchronisationTask task;
  @Autowired ConfigurableEnvironment environment;
  @Autowired JdbcTemplate jdbcTemplate;
  @Autowired TransactionTemplate transactionTemplate;
  @Autowired CostCenterRepository costCenterRepository;
  @Autowired WorkplaceRepository workplaceRepository;
  @Autowired UserRepository userRepository;
  @Autowired ProjectRepository projectRepository;
  @Autowired TimeAccountRepository timeAccountRepository;
  @Autowired UserGroupRepository userGroupRepository;
  @Autowired ProjectStateRepository projectStateRepository;
  @Autowired BookingRepository bookingRepository;
  @Autowired AppConfigRepository appConfigRepository;
  // Added as a property source before each test and read again on every setting lookup, so a put
  // during a test changes what the next pass reads.
  final Map<String, Object> settings = new HashMap<>();

  @BeforeAll
  static void startStandIn() throws IOException {
    data = Files.createTempFile("atc-data", ".json");
    // Port 0 lets the system pick a free port; the socket is closed again so that the endpoint can
    // bind it.
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    standIn = AtcStandInServer.publish(port, data.toFile());
  }

  @AfterAll
  static void stopStandIn() throws IOException {
    // Stops the endpoint before deleting the file it serves.
    standIn.stop();
    Files.delete(data);
  }

  @BeforeEach
  void emptyDatabaseAndSwitchEveryModeOn() {
    // H2 refuses to truncate a table that foreign keys point at while referential integrity is on,
    // so it is switched off for the loop and back on afterwards.
    jdbcTemplate.execute("SET REFERENTIAL_INTEGRITY FALSE");
    jdbcTemplate.queryForList("select table_name from information_schema.tables"
        + " where table_schema = 'PUBLIC'", String.class)
        .forEach(table -> jdbcTemplate.execute("TRUNCATE TABLE " + table));
    jdbcTemplate.execute("SET REFERENTIAL_INTEGRITY TRUE");
    // The wsdl URL points at the endpoint published on the port chosen in startStandIn.
    settings.put("synchronisation.atc.server.url", "http://localhost:" + port + "/atc?wsdl");
    settings.put("synchronisation.atc.server.username", "4711");
    settings.put("synchronisation.atc.server.password", "1234");
    for (String mode : MODES) {
      settings.put("synchronisation.mode." + mode, "1");
    }
    // addFirst places these settings ahead of the application properties so they win;
    // restoreSettings removes the source by the same name after each test.
    environment.getPropertySources().addFirst(new MapPropertySource("test-settings", settings));
  }

  @AfterEach
  void restoreSettings() {
    environment.getPropertySources().remove("test-settings");
  }

  /** One pass of the task against the stand-in serving this JSON, written with ' for ". */
  void pass(String json) throws IOException {
    // Each pass sees the file as written here, so consecutive passes within a test can serve
    // different data.
    Files.writeString(data, json.replace('\'', '"'));
    task.run();
  }

  <T> T read(Supplier<T> reader) {
    // ManyToMany collections load lazily by default and need an open session; the transaction
    // keeps one open while reader runs.
    return transactionTemplate.execute(status -> reader.get());
  }

  @Test
  void malformedUrlIsReportedAndThePassReturns(CapturedOutput output) {
    // An unparsable URL ends the pass early: the exception is logged and the timing line never
    // appears.
    settings.put("synchronisation.atc.server.url", "not a url");
    task.run();
    assertThat(output.getAll()).contains("MalformedURLException").doesNotContain("Synchronization took");
  }

  @Test
  void costCentersAreUpsertedByNumberAndMissingOnesTurnInactive() throws IOException {
    // Company 2 arrives as a number and is stored as the text "2"; new cost centers start active.
    pass("{'costcenters': [{'costcenter': 'CC1', 'description': 'Production', 'company': 1},"
        + " {'costcenter': 'CC2', 'description': 'Logistics', 'company': 2}]}");
    assertThat(costCenterRepository.findByNumber("CC2"))
        .extracting(CostCenter::getName, CostCenter::getCompany, CostCenter::getActive)
        .containsExactly("Logistics", "2", true);

    // CC1 is renamed in place, while CC2, missing from this pass, is kept but turned inactive
    // rather than deleted.
    pass("{'costcenters': [{'costcenter': 'CC1', 'description': 'Assembly', 'company': 1}]}");
    assertThat(costCenterRepository.findByNumber("CC1"))
        .extracting(CostCenter::getName, CostCenter::getActive).containsExactly("Assembly", true);
    assertThat(costCenterRepository.findByNumber("CC2").getActive()).isFalse();
  }

  @Test
  void aStepsDatabaseErrorLosesNeitherTheOtherStepsChangesNorThePass() throws IOException {
    // The 300-character name exceeds the 255-character column Hibernate makes for a String by
    // default, so saving W1 fails; the cost center and time account from the same pass must still
    // be stored.
    pass("{'costcenters': [{'costcenter': 'CC1', 'company': 1}], 'workplaces': [{'workplace': 'W1',"
        + " 'name': '" + "x".repeat(300) + "'}], 'account': [{'account': '100', 'name': 'Work'}]}");
    assertThat(workplaceRepository.findByNumber("W1")).isNull();
    assertThat(costCenterRepository.findByNumber("CC1")).isNotNull();
    assertThat(timeAccountRepository.findByNumber("100")).isNotNull();
  }

  @Test
  void workplacesAreActiveFromTheirDatesAndMissingOnesTurnInactive() throws IOException {
    // W1 takes its dates from a plain date and from a date-time, W2 has no dates, and W3's period
    // ended in 2015.
    pass("{'workplaces': [{'workplace': 'W1', 'name': 'Line', 'costcenter': 'CC1',"
        + " 'startregistration': '2020-01-01', 'endregistration': '2099-12-31T00:00:00Z'},"
        + " {'workplace': 'W2', 'name': 'Store', 'costcenter': 'CC2'},"
        + " {'workplace': 'W3', 'name': 'Press', 'costcenter': 'CC1',"
        + " 'startregistration': '2010-01-01', 'endregistration': '2015-12-31'}]}");
    assertThat(workplaceRepository.findByNumber("W1"))
        .extracting(Workplace::getName, Workplace::getCostCenter, Workplace::getStartDate,
            Workplace::getEndDate, Workplace::getActive)
        .containsExactly("Line", "CC1", LocalDate.of(2020, 1, 1), LocalDate.of(2099, 12, 31), true);
    // Without startregistration the start date becomes yesterday, and W2 is active.
    assertThat(workplaceRepository.findByNumber("W2"))
        .extracting(Workplace::getStartDate, Workplace::getActive)
        .containsExactly(LocalDate.now().minusDays(1), true);
    // A period that ended before today leaves the workplace inactive.
    assertThat(workplaceRepository.findByNumber("W3").getActive()).isFalse();

    // W1 is absent from this second pass and is turned inactive.
    pass("{'workplaces': [{'workplace': 'W2', 'name': 'Store', 'costcenter': 'CC2'}]}");
    assertThat(workplaceRepository.findByNumber("W1").getActive()).isFalse();
  }

  @Test
  void usersAreUpsertedWithPasswordsUsernamesDatesAndCoordinates() throws IOException {
    // A user created locally, not sent by the remote service, whose active flag must survive
    // passes that don't list it.
    userRepository.save(User.builder().number("admin").username("admin").active(true).build());
    String employees = "{'employees': ["
        + "{'employee': '1001', 'systemusername': 'anna', 'firstname': 'Anna', 'company': 1,"
        + " 'costcenter': 'CC1', 'accesskey': 'k1', 'startregistration': '2020-01-01',"
        + " 'areatype': 2, 'latitude': '48.2', 'longitude': '16.3', 'radius': 0.5},"
        + "{'employee': '1003', 'systemusername': 'clara', 'company': 2, 'costcenter': 'CC1',"
        + " 'startregistration': '2019-01-01', 'endregistration': '2022-06-30'}";
    // 1002 has an empty system user name and a rectangle given by two corners; 1004 asks for the
    // user name anna that 1001 already has.
    pass(employees + ", {'employee': '1002', 'systemusername': '', 'company': 1, 'costcenter': 'CC2',"
        + " 'areatype': 3, 'latitude': '48.0', 'longitude': '16.0', 'latitude2': '48.2', 'longitude2': '16.2'},"
        + "{'employee': '1004', 'systemusername': 'anna', 'company': 1, 'costcenter': 'CC1'}]}");

    User anna = userRepository.findByNumber("1001");
    assertThat(anna).extracting(User::getUsername, User::getFirstname, User::getCompany,
        User::getActive, User::getLoginActive, User::getLatitude, User::getLongitude, User::getRadius)
        .containsExactly("anna", "Anna", "1", true, true, 48.2, 16.3, 0.5);
    // The stored password is an id prefix in braces, then the access key, a $ and the employee
    // number: here k1 and 1001.
    assertThat(anna.getPassword()).isEqualTo("{atoss}k1$1001");
    User bernd = userRepository.findByNumber("1002");
    // An empty system user name falls back to the employee number.
    assertThat(bernd.getUsername()).isEqualTo("1002");
    // Area type 3 turns the corners (48.0, 16.0) and (48.2, 16.2) into their midpoint (48.1, 16.1)
    // and a radius of half the diagonal: sqrt(0.2² + 0.2²) / 2 = sqrt(0.08) / 2, about 0.1414.
    assertThat(bernd.getLatitude()).isCloseTo(48.1, within(1e-9));
    assertThat(bernd.getLongitude()).isCloseTo(16.1, within(1e-9));
    assertThat(bernd.getRadius()).isCloseTo(Math.sqrt(0.08) / 2, within(1e-9));
    // 1003's registration ended on 2022-06-30, so both the user and its login are inactive.
    assertThat(userRepository.findByNumber("1003"))
        .extracting(User::getActive, User::getLoginActive).containsExactly(false, false);
    // The clash on the user name anna keeps 1004 from being stored at all.
    assertThat(userRepository.findByNumber("1004")).isNull();

    // In the second pass 1002 is missing and turns inactive, 1001 keeps its password, and admin,
    // never sent by the service, stays active.
    pass(employees + "]}");
    assertThat(userRepository.findByNumber("1001").getPassword()).isEqualTo("{atoss}k1$1001");
    assertThat(userRepository.findByNumber("1002").getActive()).isFalse();
    assertThat(userRepository.findByNumber("admin").getActive()).isTrue();

    // Mode 0 switches the password step off, so the changed access key k2 is not written and the
    // password still holds k1.
    settings.put("synchronisation.mode.user.passwords", "0");
    pass(employees.replace("k1", "k2") + "]}");
    assertThat(userRepository.findByNumber("1001").getPassword()).isEqualTo("{atoss}k1$1001");
  }

  @Test
  void projectsAreUpsertedWithCostCenterCompletionAndCoordinates() throws IOException {
    // P2 has cost center -1, state 1 and a rectangle from (47.0, 15.0) to (47.4, 15.2); P3 has no
    // cost center and a planned start in 2090.
    String p2 = "{'id': 'P2', 'name': 'Tunnel', 'costcenter': '-1', 'state': 1, 'areatype': 3,"
        + " 'latitude': '47.0', 'longitude': '15.0', 'latitude2': '47.4', 'longitude2': '15.2'},"
        + "{'id': 'P3', 'name': 'Road', 'state': 0, 'plannedstart': '2090-01-01'}";
    pass("{'projects': [" + p2 + ", {'id': 'P1', 'name': 'Bridge', 'costcenter': 'CC1',"
        + " 'state': 0, 'plannedstart': '2024-01-01', 'areatype': 2, 'latitude': '47.07',"
        + " 'longitude': '15.43', 'radius': 0.02}]}");
    assertThat(projectRepository.findByNumber("P1"))
        .extracting(Project::getName, Project::getCostCenter, Project::getIsCompleted,
            Project::getActive, Project::getLatitude, Project::getLongitude, Project::getRadius)
        .containsExactly("Bridge", "CC1", false, true, 47.07, 15.43, 0.02);
    Project tunnel = projectRepository.findByNumber("P2");
    // Cost center -1 is stored as empty text and state 1 marks the project completed; the midpoint
    // latitude is (47.0 + 47.4) / 2 = 47.2.
    assertThat(tunnel).extracting(Project::getCostCenter, Project::getIsCompleted)
        .containsExactly("", true);
    assertThat(tunnel.getLatitude()).isCloseTo(47.2, within(1e-9));
    // A missing cost center is also stored as empty, and a planned start in 2090 leaves P3
    // inactive.
    assertThat(projectRepository.findByNumber("P3"))
        .extracting(Project::getCostCenter, Project::getActive).containsExactly("", false);

    // P1 is absent from the second pass and becomes inactive.
    pass("{'projects': [" + p2 + "]}");
    assertThat(projectRepository.findByNumber("P1").getActive()).isFalse();
  }

  @Test
  void timeAccountsAreUpsertedAndMissingOnesDeleted() throws IOException {
    pass("{'account': [{'account': '100', 'name': 'Work'}, {'account': '200', 'name': 'Travel'}]}");
    assertThat(timeAccountRepository.findByNumber("200").getName()).isEqualTo("Travel");

    // Unlike cost centers and workplaces, a time account missing from the pass is deleted, not
    // deactivated.
    pass("{'account': [{'account': '100', 'name': 'Working time'}]}");
    assertThat(timeAccountRepository.findByNumber("100").getName()).isEqualTo("Working time");
    assertThat(timeAccountRepository.findByNumber("200")).isNull();
  }

  @Test
  void workplaceAndProjectRightsAreAddedAndRemovedOnTheUserSide() throws IOException {
    String master = "{" + EMPLOYEES + ", 'workplaces': [{'workplace': 'W1'}, {'workplace': 'W2'}],"
        + " 'projects': [{'id': 'P1', 'state': 0}, {'id': 'P2', 'state': 0}]";
    // W2's link to 9999, an employee the service does not list, comes along with the others; the
    // links of 1001 and 1002 must still be stored.
    pass(master + ", 'employeeworkplace': [{'workplace': 'W1', 'employee': '1001'},"
        + " {'workplace': 'W1', 'employee': '1002'}, {'workplace': 'W2', 'employee': '1002'},"
        + " {'workplace': 'W2', 'employee': '9999'}],"
        + " 'projectemployee': [{'project': 'P1', 'employee': '1001'}, {'project': 'P2', 'employee': '1002'}]}");
    assertThat(workplacesOf("1002")).containsExactlyInAnyOrder("W1", "W2");
    assertThat(projectsOf("1001")).containsExactly("P1");
    assertThat(projectsOf("1002")).containsExactly("P2");

    // The second pass drops 1002's workplaces and moves it from P2 to P1, so rights not sent again
    // are removed from the user's sets.
    pass(master + ", 'employeeworkplace': [{'workplace': 'W1', 'employee': '1001'}],"
        + " 'projectemployee': [{'project': 'P1', 'employee': '1001'}, {'project': 'P1', 'employee': '1002'}]}");
    assertThat(workplacesOf("1001")).containsExactly("W1");
    assertThat(workplacesOf("1002")).isEmpty();
    assertThat(projectsOf("1002")).containsExactly("P1");
  }

  Set<String> workplacesOf(String user) {
    return read(() -> userRepository.findByNumber(user).getWorkplaces().stream()
        .map(Workplace::getNumber).collect(toSet()));
  }

  Set<String> projectsOf(String user) {
    return read(() -> userRepository.findByNumber(user).getProjects().stream()
        .map(Project::getNumber).collect(toSet()));
  }

  @Test
  void userGroupsAreUpsertedAndMissingOnesDeletedUnlessAnAppConfigUsesThem() throws IOException {
    pass("{'usergroup': [{'usergroup': 1, 'description': 'Workers'},"
        + " {'usergroup': 2, 'description': 'Foremen'}, {'usergroup': 3, 'description': 'Drivers'}]}");
    // An app configuration now refers to group 3.
    appConfigRepository.save(AppConfig.builder().userGroup(userGroupRepository.findAtcUserGroupById(3)).build());

    // Group 1 is renamed, group 2 is deleted, and group 3 stays with its old description because
    // an AppConfig refers to it.
    pass("{'usergroup': [{'usergroup': 1, 'description': 'All workers'}]}");
    assertThat(userGroupRepository.findAll()).extracting(UserGroup::getId, UserGroup::getDescription)
        .containsExactlyInAnyOrder(tuple(1, "All workers"), tuple(3, "Drivers"));
  }

  @Test
  void groupMembershipsAreAddedOnTheUserSideAndRemovedOnTheGroupSide() throws IOException {
    String master = "{" + EMPLOYEES + ", 'usergroup': [{'usergroup': 1}, {'usergroup': 2}]";
    pass(master + ", 'usergroupemployee': [{'usergroup': 1, 'employee': '1001'},"
        + " {'usergroup': 1, 'employee': '1002'}, {'usergroup': 2, 'employee': '1002'}]}");
    assertThat(groupsOf("1001")).containsExactly(1);
    assertThat(groupsOf("1002")).containsExactlyInAnyOrder(1, 2);

    // In the second pass 1001 joins group 2 and 1002 leaves group 1; both sides map the same
    // Users_UserGroups rows, so groupsOf, reading from the user side, sees changes made through
    // either.
    pass(master + ", 'usergroupemployee': [{'usergroup': 1, 'employee': '1001'},"
        + " {'usergroup': 2, 'employee': '1001'}, {'usergroup': 2, 'employee': '1002'}]}");
    assertThat(groupsOf("1001")).containsExactlyInAnyOrder(1, 2);
    assertThat(groupsOf("1002")).containsExactly(2);
  }

  Set<Integer> groupsOf(String user) {
    return read(() -> userRepository.findByNumber(user).getUserGroups().stream()
        .map(UserGroup::getId).collect(toSet()));
  }

  @Test
  void projectStatesAreUpsertedByIdAndProject() throws IOException {
    // The same id 1 under P1 and P2 makes two rows, since a state is keyed by id and project
    // together.
    pass("{'projectstatus': [{'id': 1, 'project': 'P1', 'state': 0, 'description': 'Started'},"
        + " {'id': 1, 'project': 'P2', 'state': 0, 'description': 'Started'}]}");
    // Only P1's state is sent again; it is updated, and P2's, though missing, is kept.
    pass("{'projectstatus': [{'id': 1, 'project': 'P1', 'state': 2, 'description': 'Paused'}]}");
    assertThat(projectStateRepository.findAll())
        .extracting(ProjectState::getNumber, ProjectState::getProjectNumber, ProjectState::getState,
            ProjectState::getDescription)
        .containsExactlyInAnyOrder(tuple("1", "P1", 2, "Paused"), tuple("1", "P2", 0, "Started"));
  }

  @Test
  void storedProcedureModesCallTheDatabaseProcedures(CapturedOutput output) throws IOException {
    // Mode 2 switches the password and rights steps to the database procedures created by the INIT
    // script; the output must name each procedure as called.
    settings.put("synchronisation.mode.user.passwords", "2");
    settings.put("synchronisation.mode.project.permissions", "2");
    settings.put("synchronisation.mode.workplace.permissions", "2");
    pass("{}");
    assertThat(output.getAll()).contains("Stored procedure synchronizePasswords called",
        "Stored procedure synchronizeProjectRights called",
        "Stored procedure synchronizeWorkplaceRights called");
  }

  @Test
  void aFailingStoredProcedureLeavesTheOthersAndThePassWhole(CapturedOutput output) throws IOException {
    settings.put("synchronisation.mode.user.passwords", "2");
    settings.put("synchronisation.mode.workplace.permissions", "2");
    // Dropping the alias makes the call of synchronizePasswords fail; the finally block runs the
    // INIT script again to bring the procedure back for later tests.
    jdbcTemplate.execute("DROP ALIAS synchronizePasswords");
    try {
      pass("{}");
    } finally {
      jdbcTemplate.execute("RUNSCRIPT FROM 'stubs/procedures.sql'");
    }
    // The workplace rights procedure is still called in the same pass.
    assertThat(output.getAll()).contains("Stored procedure synchronizeWorkplaceRights called");
  }

  @Test
  void bookingsAreSentAndRefusedOnesRetriedUpToTheLimit(CapturedOutput output) throws IOException {
    // The server's timezone setting, which SettingService returns as text.
    settings.put("synchronisation.atc.server.timezone", "+02:00");
    Instant date = Instant.parse("2026-12-16T08:00:00Z");
    // known names its employee and carries a time account, project and project state; it is stored
    // at 08:00Z with an offset of 3600 seconds.
    Booking known = bookingRepository.save(Booking.builder().date(date).timeZoneOffset(3600)
        .employee("1001").timeAccount(100).project("P1").projectState("3").build());
    // byCreator has an empty employee and createdBy set by hand to 1002; the log expects it sent
    // as employee 1002.
    Booking byCreator = Booking.builder().date(date).timeZoneOffset(0).employee("").build();
    byCreator.setCreatedBy("1002");
    byCreator = bookingRepository.save(byCreator);
    // unknown names employee 9999, whom the pass's employee list lacks.
    Booking unknown = bookingRepository.save(Booking.builder().date(date).timeZoneOffset(0)
        .employee("9999").build());

    pass("{" + EMPLOYEES + "}");
    // known is logged at 07:00Z, one hour before its stored 08:00Z, together with its time
    // account, project and project state.
    assertThat(output.getAll()).contains("Booking of employee 1001 at 2026-12-16T07:00:00.000Z:"
        + " time account 100, project P1, project state 3", "Booking of employee 1002 at");
    // A sent booking is OK after one attempt and carries a sync timestamp.
    assertThat(bookingRepository.findById(known.getId()).orElseThrow())
        .extracting(Booking::getSyncState, Booking::getSyncRetries).containsExactly(SynchronisationState.OK, 1);
    assertThat(bookingRepository.findById(known.getId()).orElseThrow().getSyncTimestamp()).isNotNull();
    assertThat(bookingRepository.findById(byCreator.getId()).orElseThrow().getSyncState())
        .isEqualTo(SynchronisationState.OK);
    // The refused booking is in ERROR, to be tried again.
    assertThat(bookingRepository.findById(unknown.getId()).orElseThrow().getSyncState())
        .isEqualTo(SynchronisationState.ERROR);

    // After three more passes, four in all, the refused booking stands at 3 attempts in
    // PERMANENT_ERROR, so at least one pass no longer picked it; known stays at 1 because an OK
    // booking is not sent again.
    for (int i = 0; i < 3; i++) {
      pass("{" + EMPLOYEES + "}");
    }
    assertThat(bookingRepository.findById(unknown.getId()).orElseThrow())
        .extracting(Booking::getSyncState, Booking::getSyncRetries)
        .containsExactly(SynchronisationState.PERMANENT_ERROR, 3);
    assertThat(bookingRepository.findById(known.getId()).orElseThrow().getSyncRetries()).isEqualTo(1);
  }
}
