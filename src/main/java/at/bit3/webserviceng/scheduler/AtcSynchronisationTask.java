/*
 * Pulls master data from the remote ATC web service into the local database and pushes locally
 * recorded bookings back to it. run builds the service port from stored settings and logs in. It
 * then calls each synchronize method whose mode setting selects it, in a fixed order, and logs out
 * at the end. Every pull has the same shape: fetch a WebPropertyObjectList, flatten it with
 * convertWebPropertyObjectListToList into one map per record, upsert local entities matched by
 * number, then deactivate or delete local rows the fetched list no longer contains. The atcWeb
 * field is state shared by all methods, so run must set it before any synchronize method is
 * called.
 */
package at.bit3.webserviceng.scheduler;

import at.bit3.webserviceng.entities.Booking;
import at.bit3.webserviceng.entities.CostCenter;
import at.bit3.webserviceng.entities.Project;
import at.bit3.webserviceng.entities.ProjectState;
import at.bit3.webserviceng.entities.SynchronisationState;
import at.bit3.webserviceng.entities.TimeAccount;
import at.bit3.webserviceng.entities.User;
import at.bit3.webserviceng.entities.UserGroup;
import at.bit3.webserviceng.entities.Workplace;
import at.bit3.webserviceng.repositories.AppConfigRepository;
import at.bit3.webserviceng.repositories.BookingRepository;
import at.bit3.webserviceng.repositories.CostCenterRepository;
import at.bit3.webserviceng.repositories.ProjectRepository;
import at.bit3.webserviceng.repositories.ProjectStateRepository;
import at.bit3.webserviceng.repositories.TimeAccountRepository;
import at.bit3.webserviceng.repositories.UserRepository;
import at.bit3.webserviceng.repositories.WorkplaceRepository;
import at.bit3.webserviceng.repositories.atc.UserGroupRepository;
import at.bit3.webserviceng.services.SettingService;
import at.bit3.webserviceng.services.SynchronisationTypes;

import com.atoss.atc.webservices.ATCWeb;
import com.atoss.atc.webservices.ATCWebService;
import com.atoss.atc.webservices.WebAPIException_Exception;
import com.atoss.atc.webservices.WebPropertyObject;
import com.atoss.atc.webservices.WebPropertyObjectList;

import jakarta.xml.ws.BindingProvider;

import java.net.MalformedURLException;
import java.net.URL;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring-managed component. All repositories and services come in through the constructor and
 * never change; only atcWeb is reassigned, once per run.
 */
@Component
public class AtcSynchronisationTask {

    private static final Logger logger = LoggerFactory.getLogger(AtcSynchronisationTask.class);
    private final CostCenterRepository costCenterRepository;
    private final WorkplaceRepository workplaceRepository;
    private final UserRepository userRepository;
    private final ProjectRepository projectRepository;
    private final TimeAccountRepository timeAccountRepository;
    private final UserGroupRepository userGroupRepository;
    private final ProjectStateRepository projectStateRepository;
    private final BookingRepository bookingRepository;
    private final PasswordEncoder passwordEncoder;
    private final SettingService settingService;
    private final AppConfigRepository appConfigRepository;
    /**
     * This bean's transactional proxy. run calls each synchronize method through it, so that the
     * method runs in its own REQUIRES_NEW transaction.
     */
    private final AtcSynchronisationTask self;

    /**
     * Port to the remote service, created in run. Every synchronize method calls through it, so
     * each one relies on run having assigned it first.
     */
    private ATCWeb atcWeb;

    @Autowired
    public AtcSynchronisationTask(CostCenterRepository costCenterRepository, WorkplaceRepository workplaceRepository, UserRepository userRepository, ProjectRepository projectRepository, TimeAccountRepository timeAccountRepository, UserGroupRepository userGroupRepository, ProjectStateRepository projectStateRepository, PasswordEncoder passwordEncoder, SettingService settingService, BookingRepository bookingRepository, AppConfigRepository appConfigRepository, @Lazy AtcSynchronisationTask self) {
        this.costCenterRepository = costCenterRepository;
        this.workplaceRepository = workplaceRepository;
        this.userRepository = userRepository;
        this.projectRepository = projectRepository;
        this.timeAccountRepository = timeAccountRepository;
        this.userGroupRepository = userGroupRepository;
        this.projectStateRepository = projectStateRepository;
        this.passwordEncoder = passwordEncoder;
        this.settingService = settingService;
        this.bookingRepository = bookingRepository;
        this.appConfigRepository = appConfigRepository;
        this.self = self;
    }

    /**
     * Flattens each remote record's typed property buckets (string, integer, date-time, double)
     * into one map keyed by property name. Date-times become Instants, and coordinate strings are
     * held back until the area type is known. When two buckets share a key, the later bucket
     * overwrites the earlier one. An empty input list yields an empty result.
     */
    private List<Map<String, Object>> convertWebPropertyObjectListToList(WebPropertyObjectList webPropertyObjectList) {

        List<Map<String, Object>> mapList = new ArrayList<>();

        for (WebPropertyObject object : webPropertyObjectList.getObjects()) {
            Map<String, Object> map = new HashMap<>();
            // The primary coordinates start as null so the area check below can skip records that
            // lack them; the secondary pair defaults to 0 when absent.
            Double latitude1 = null, longitude1 = null, radius = null;
            double latitude2 = 0, longitude2 = 0;
            Integer areaType = null;

            for (WebPropertyObject.StringProperties.Entry entry : object.getStringProperties().getEntry()) {
                switch (entry.getKey()) {
                    case "latitude":
                        // Empty strings are skipped rather than parsed. Any other non-numeric text
                        // makes Double.valueOf throw NumberFormatException, which aborts the
                        // conversion of the whole list.
                        if(!entry.getValue().isEmpty()) {
                            latitude1 = Double.valueOf(entry.getValue());
                        }
                        break;
                    case "longitude":
                        if(!entry.getValue().isEmpty()) {
                            longitude1 = Double.valueOf(entry.getValue());
                        }
                        break;
                    case "latitude2":
                        if(!entry.getValue().isEmpty()) {
                            latitude2 = Double.parseDouble(entry.getValue());
                        }
                        break;
                    case "longitude2":
                        if(!entry.getValue().isEmpty()) {
                            longitude2 = Double.parseDouble(entry.getValue());
                        }
                        break;
                    default:
                        map.put(entry.getKey(), entry.getValue());
                        break;
                }
            }
            for(WebPropertyObject.IntegerProperties.Entry entry : object.getIntegerProperties().getEntry()) {
                // areatype is kept out of the map; it only selects how the coordinates are written
                // below.
                if("areatype".equals(entry.getKey())) {
                    areaType = entry.getValue();
                } else {
                    map.put(entry.getKey(), entry.getValue());
                }
            }
            for(WebPropertyObject.DateTimeProperties.Entry entry : object.getDateTimeProperties().getEntry()) {
                // XMLGregorianCalendar values are stored as Instants, which the callers then turn
                // into UTC LocalDates.
                map.put(entry.getKey(), entry.getValue().toGregorianCalendar().toInstant());
            }
            for(WebPropertyObject.DoubleProperties.Entry entry : object.getDoubleProperties().getEntry()) {
                if("radius".equals(entry.getKey())) {
                    radius = entry.getValue();
                } else {
                    map.put(entry.getKey(), entry.getValue());
                }
                map.put(entry.getKey(), entry.getValue());
            }
            // Unless both primary coordinates and an area type are present, no latitude or
            // longitude key is written, so callers read null for them.
            if(latitude1 != null && longitude1 != null && areaType != null) {
                // Area types other than 2 and 3 match no case and write no coordinates.
                switch(areaType) {
                    case 2: // circle
                        map.put("latitude", latitude1);
                        map.put("longitude", longitude1);
                        map.put("radius", radius);
                        break;
                    // A rectangle is reduced to its centre and half its diagonal, all in degrees.
                    // Example: corners (48.0, 16.0) and (48.2, 16.2) give centre (48.1, 16.1) and
                    // radius sqrt(0.2² + 0.2²) / 2 ≈ 0.1414.
                    case 3: // rectangle
                        map.put("latitude", (latitude1 + latitude2) / 2);
                        map.put("longitude", (longitude1 + longitude2) / 2);
                        map.put("radius", Math.sqrt(Math.pow(latitude1 - latitude2, 2) + Math.pow(longitude1 - longitude2, 2)) / 2);
                        break;
                }
            }

            mapList.add(map);
        }

        return mapList;
    }

    /**
     * Parses a decimal integer and returns -1 on any failure, including null or non-numeric text.
     * Booking project states such as "abc" are therefore sent as -1.
     */
    private Integer convertToNumeric(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return -1;
        }
    }

    private static boolean stringNullOrEmpty(String string) {
        return string == null || string.isEmpty();
    }

    /**
     * Upserts a local user for every remote employee, matched by employee number, then deactivates
     * local users whose number no longer appears remotely. Registration dates decide the active
     * and loginActive flags. The synchronisation.mode.user.passwords setting decides how passwords
     * are handled.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void synchronizeUsers() throws WebAPIException_Exception {
        // Only the listed properties are requested. The coordinate and areatype fields must be
        // among them so that the conversion can derive latitude, longitude and radius.
        WebPropertyObjectList atcWebEmployees = atcWeb.getEmployees(-1, -1,
                null, null, null, "latitude,radius,areatype,longitude,latitude2,longitude2,employee," +
                        "company,firstname,lastname,costcenter,accesskey,endregistration,startregistration," +
                        "systemusername,email,costcenter", null, null);
        List<Map<String, Object>> atcEmployees = convertWebPropertyObjectListToList(atcWebEmployees);
        // Read once before the loop, so every employee in this pass is handled under the same
        // password mode.
        Integer passwordSyncSetting = (Integer) settingService.getSetting("synchronisation.mode.user.passwords");
        // Create/update users in DB
        atcEmployees.forEach(stringObjectMap -> {
            User candidate = userRepository.findByNumber((String) stringObjectMap.get("employee"));
            logger.trace("Start Sync of User Number: {}", stringObjectMap.get("employee"));
            // With defaults of yesterday and tomorrow, a user without usable registration dates
            // counts as active today.
            LocalDate startDate = LocalDate.now().minusDays(1);
            LocalDate endDate = LocalDate.now().plusDays(1);
            // A date on or before 1900-01-01, read in UTC, is treated as unset and the default is
            // kept.
            if (stringObjectMap.get("startregistration") != null && LocalDate.ofInstant((Instant) stringObjectMap.get("startregistration"), ZoneId.of("UTC")).isAfter(LocalDate.of(1900, 1, 1))) {
                startDate = LocalDate.ofInstant((Instant) stringObjectMap.get("startregistration"), ZoneId.of("UTC"));
            }
            if (stringObjectMap.get("endregistration") != null && LocalDate.ofInstant((Instant) stringObjectMap.get("endregistration"), ZoneId.of("UTC")).isAfter(LocalDate.of(1900, 1, 1))) {
                endDate = LocalDate.ofInstant((Instant) stringObjectMap.get("endregistration"), ZoneId.of("UTC"));
            }

            if (candidate != null) { // user already exists
                candidate.setNumber((String) stringObjectMap.get("employee"));
                candidate.setFirstname((String) stringObjectMap.get("firstname"));
                candidate.setLastname((String) stringObjectMap.get("lastname"));
                // In this mode an existing user's password is set to the plain text {atoss}, then
                // the access key, then $, then the employee number. In any other mode the stored
                // password is left as it is.
                if(SynchronisationTypes.fromInteger(passwordSyncSetting) == SynchronisationTypes.SYNCHRONISATION_FROM_ATOSS) {
                    candidate.setPassword(String.format("{atoss}%s$%s", stringObjectMap.get("accesskey"), stringObjectMap.get("employee")));
                }
                // costcenter is converted with toString, and company is unboxed from an Integer,
                // so a record missing either field throws NullPointerException and ends the whole
                // user sync.
                candidate.setCostCenter(stringObjectMap.get("costcenter").toString());
                // The employee number stands in when systemusername is null or empty.
                candidate.setUsername(stringNullOrEmpty((String) stringObjectMap.get("systemusername")) ? (String) stringObjectMap.get("employee") : (String) stringObjectMap.get("systemusername"));
                candidate.setEmail((String) stringObjectMap.get("email"));
                candidate.setCompany(((Integer) stringObjectMap.get("company")).toString());
                // Both bounds are strict. With endregistration equal to today,
                // endDate.isAfter(today) is false and the user turns inactive; the same holds for
                // a start date of today.
                candidate.setActive(startDate.isBefore(LocalDate.now()) && endDate.isAfter(LocalDate.now()));
                candidate.setLoginActive(startDate.isBefore(LocalDate.now()) && endDate.isAfter(LocalDate.now()));
                candidate.setStartDate(startDate);
                candidate.setEndDate(endDate);
                candidate.setLatitude((Double) stringObjectMap.get("latitude"));
                candidate.setLongitude((Double) stringObjectMap.get("longitude"));
                candidate.setRadius((Double) stringObjectMap.get("radius"));
                // The save is made only when existsUserByUsernameAndNumberNotLike returns false
                // for this username and number.
                if (!userRepository.existsUserByUsernameAndNumberNotLike(candidate.getUsername(), candidate.getNumber())) {
                    userRepository.saveAndFlush(candidate);
                }
            } else {
                User userToCreate = User.builder()
                        .number((String) stringObjectMap.get("employee"))
                        .firstname((String) stringObjectMap.get("firstname"))
                        .lastname((String) stringObjectMap.get("lastname"))
                        .costCenter(stringObjectMap.get("costcenter").toString())
                        .username(stringNullOrEmpty((String) stringObjectMap.get("systemusername")) ? (String) stringObjectMap.get("employee") : (String) stringObjectMap.get("systemusername"))
                        .email((String) stringObjectMap.get("email"))
                        .company(((Integer) stringObjectMap.get("company")).toString())
                        .loginActive(startDate.isBefore(LocalDate.now()) && endDate.isAfter(LocalDate.now()))
                        .active(startDate.isBefore(LocalDate.now()) && endDate.isAfter(LocalDate.now()))
                        .startDate(startDate)
                        .endDate(endDate)
                        .latitude((Double) stringObjectMap.get("latitude"))
                        .longitude((Double) stringObjectMap.get("longitude"))
                        .radius((Double) stringObjectMap.get("radius")).build();
                // In this mode a new user gets the same {atoss} password as an existing one; in any
                // other mode it gets an encoded random UUID.
                if(SynchronisationTypes.fromInteger(passwordSyncSetting) == SynchronisationTypes.SYNCHRONISATION_FROM_ATOSS) {
                    userToCreate.setPassword(String.format("{atoss}%s$%s", stringObjectMap.get("accesskey"), stringObjectMap.get("employee")));
                } else {
                    userToCreate.setPassword(passwordEncoder.encode(UUID.randomUUID().toString()));
                }
                if (!userRepository.existsUserByUsernameAndNumberNotLike(userToCreate.getUsername(), userToCreate.getNumber())) {
                    userRepository.saveAndFlush(userToCreate);
                }
            }
            logger.trace("End Sync of User Number: {}", stringObjectMap.get("employee"));
        });

        logger.trace("Synchronize users: disable users that are no longer active");
        // Each local user is checked against the fetched list by a linear scan, so this phase
        // costs users × employees comparisons.
        List<User> users = userRepository.findAll();
        // disable users that no longer exist in ATC
        users.forEach(user -> {
            //Check if the user is still in Atoss
            Map<String, Object> result = atcEmployees.stream().filter(stringObjectMap -> user.getNumber().equals(stringObjectMap.get("employee"))).findFirst().orElse(null);
            // Users missing remotely are deactivated, never deleted. The user numbered admin is
            // always skipped here.
            if (result == null) {
                // check if the deleted user is an admin or not
                if (!user.getNumber().equals("admin")) {
                    // admin user is the default user and is never disabled
                    user.setActive(false);
                    // The deactivated row keeps its number but gives up its former username, which
                    // is replaced by that number.
                    user.setUsername(user.getNumber());
                    userRepository.saveAndFlush(user);
                }
            }
        });
    }

    /**
     * Upserts cost centers keyed by the costcenter property and marks local ones missing remotely
     * as inactive. New cost centers start active. The update branch never touches active, so a
     * cost center that reappears remotely keeps its inactive flag.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void synchronizeCostCenters() throws WebAPIException_Exception {
        WebPropertyObjectList atcWebCostCenters = atcWeb.getCostCenters(null, "costcenter, description, company", null, null);
        List<Map<String, Object>> atcCostCenters = convertWebPropertyObjectListToList(atcWebCostCenters);
        // Create/update cost centers in DB
        atcCostCenters.forEach(stringObjectMap -> {
            CostCenter candidate = costCenterRepository.findByNumber((String) stringObjectMap.get("costcenter"));
            if (candidate != null) { // Cost Center already exists
                candidate.setNumber((String) stringObjectMap.get("costcenter"));
                candidate.setName((String) stringObjectMap.get("description"));
                // company is converted with toString, so a record without it throws
                // NullPointerException.
                candidate.setCompany(stringObjectMap.get("company").toString());
                costCenterRepository.saveAndFlush(candidate);
            } else {
                CostCenter costCenterToCreate = CostCenter.builder()
                        .number((String) stringObjectMap.get("costcenter"))
                        .name((String) stringObjectMap.get("description"))
                        .active(true)
                        .company(stringObjectMap.get("company").toString()).build();
                costCenterRepository.saveAndFlush(costCenterToCreate);
            }
        });

        // disable cost centers that no longer exist in the source system
        List<CostCenter> costCenters = costCenterRepository.findAll();
        // Nothing is deleted here; a cost center missing remotely only loses its active flag.
        costCenters.forEach(costCenter -> {
            //Check if the cost center is still active
            Map<String, Object> result = atcCostCenters.stream().filter(stringObjectMap -> costCenter.getNumber().equals(stringObjectMap.get("costcenter"))).findFirst().orElse(null);
            if (result == null) {
                costCenter.setActive(false);
                costCenterRepository.saveAndFlush(costCenter);
            }
        });
    }

    /**
     * Upserts workplaces keyed by the workplace property and derives active from the registration
     * dates in the same way as synchronizeUsers. Local workplaces missing remotely are marked
     * inactive.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void synchronizeWorkplaces() throws WebAPIException_Exception {
        WebPropertyObjectList atcWebWorkplaces = atcWeb.getWorkplaces(null, "name,workplace,costcenter,startregistration,endregistration", null, null);
        List<Map<String, Object>> atcWorkplaces = convertWebPropertyObjectListToList(atcWebWorkplaces);

        // Create/Update Workplaces
        atcWorkplaces.forEach(stringObjectMap -> {
            Workplace candidate = workplaceRepository.findByNumber((String) stringObjectMap.get("workplace"));
            // Uses the same yesterday/tomorrow defaults and 1900-01-01 cut-off as for users, so a
            // workplace without dates comes out active.
            LocalDate startDate = LocalDate.now().minusDays(1);
            LocalDate endDate = LocalDate.now().plusDays(1);
            if (stringObjectMap.get("startregistration") != null && LocalDate.ofInstant((Instant) stringObjectMap.get("startregistration"), ZoneId.of("UTC")).isAfter(LocalDate.of(1900, 1, 1))) {
                startDate = LocalDate.ofInstant((Instant) stringObjectMap.get("startregistration"), ZoneId.of("UTC"));
            }
            if (stringObjectMap.get("endregistration") != null && LocalDate.ofInstant((Instant) stringObjectMap.get("endregistration"), ZoneId.of("UTC")).isAfter(LocalDate.of(1900, 1, 1))) {
                endDate = LocalDate.ofInstant((Instant) stringObjectMap.get("endregistration"), ZoneId.of("UTC"));
            }
            if (candidate != null) { // workplace already exists in DB
                candidate.setNumber((String) stringObjectMap.get("workplace"));
                candidate.setName((String) stringObjectMap.get("name"));
                candidate.setStartDate(startDate);
                candidate.setEndDate(endDate);
                // Unlike a cost center, an existing workplace has its active flag recomputed from
                // its dates on every run, so it can become active again.
                candidate.setActive(startDate.isBefore(LocalDate.now()) && endDate.isAfter(LocalDate.now()));
                candidate.setCostCenter((String) stringObjectMap.get("costcenter"));
                workplaceRepository.saveAndFlush(candidate);
            } else {
                Workplace workplaceToCreate = Workplace.builder()
                        .number((String) stringObjectMap.get("workplace"))
                        .name((String) stringObjectMap.get("name"))
                        .startDate(startDate)
                        .endDate(endDate)
                        .active(startDate.isBefore(LocalDate.now()) && endDate.isAfter(LocalDate.now()))
                        .costCenter((String) stringObjectMap.get("costcenter")).build();
                workplaceRepository.saveAndFlush(workplaceToCreate);
            }
        });

        // Disable workplaces that no longer exist in the source system
        List<Workplace> workplaces = workplaceRepository.findAll();
        // Workplaces missing remotely only lose their active flag; their dates and cost center
        // stay as last synced.
        workplaces.forEach(workplace -> {
            // Check if workplace is still active
            Map<String, Object> result = atcWorkplaces.stream().filter(stringObjectMap -> workplace.getNumber().equals(stringObjectMap.get("workplace"))).findFirst().orElse(null);
            if (result == null) {
                workplace.setActive(false);
                workplaceRepository.saveAndFlush(workplace);
            }
        });
    }
    /**
     * Upserts projects keyed by the id property. plannedstart and plannedend take the place of
     * registration dates, coordinates come from the area conversion, and state gives the
     * completion flag. Local projects missing remotely are deactivated.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void synchronizeProjects() throws WebAPIException_Exception {
        WebPropertyObjectList atcWebProjects = atcWeb.getProjects(null, -1,
                null, null, -1, -1, null,
                "id,costcenter,latitude,latitude2,longitude,longitude2,radius,name,areatype,plannedstart,plannedend,state", null, "id");
        List<Map<String, Object>> atcProjects = convertWebPropertyObjectListToList(atcWebProjects);
        // Create/Update Projects
        atcProjects.forEach(stringObjectMap -> {
            Project candidate = projectRepository.findByNumber((String) stringObjectMap.get("id"));
            // Same defaults and 1900-01-01 cut-off as for users and workplaces, applied to the
            // planned dates.
            LocalDate startDate = LocalDate.now().minusDays(1);
            LocalDate endDate = LocalDate.now().plusDays(1);
            if (stringObjectMap.get("plannedstart") != null && LocalDate.ofInstant((Instant) stringObjectMap.get("plannedstart"), ZoneId.of("UTC")).isAfter(LocalDate.of(1900, 1, 1))) {
                startDate = LocalDate.ofInstant((Instant) stringObjectMap.get("plannedstart"), ZoneId.of("UTC"));
            }
            if (stringObjectMap.get("plannedend") != null && LocalDate.ofInstant((Instant) stringObjectMap.get("plannedend"), ZoneId.of("UTC")).isAfter(LocalDate.of(1900, 1, 1))) {
                endDate = LocalDate.ofInstant((Instant) stringObjectMap.get("plannedend"), ZoneId.of("UTC"));
            }
            // A missing cost center, or the string "-1", is stored as an empty string, so the
            // project's cost center is never null.
            String costCenter = "";
            if (stringObjectMap.get("costcenter") != null && !stringObjectMap.get("costcenter").equals("-1")) {
                costCenter = (String) stringObjectMap.get("costcenter");
            }
            if (candidate != null) {
                candidate.setNumber((String) stringObjectMap.get("id"));
                candidate.setName((String) stringObjectMap.get("name"));
                candidate.setCostCenter(costCenter);
                candidate.setStartDate(startDate);
                candidate.setEndDate(endDate);
                candidate.setActive(startDate.isBefore(LocalDate.now()) && endDate.isAfter(LocalDate.now()));
                candidate.setLatitude((Double) stringObjectMap.get("latitude"));
                candidate.setLongitude((Double) stringObjectMap.get("longitude"));
                candidate.setRadius((Double) stringObjectMap.get("radius"));
                // state is unboxed from an Integer, so a record without it throws
                // NullPointerException. Only the value 1 marks the project as completed.
                candidate.setIsCompleted(((Integer) stringObjectMap.get("state")) == 1);
                projectRepository.saveAndFlush(candidate);
            } else {
                Project projectToCreate = Project.builder()
                        .number((String) stringObjectMap.get("id"))
                        .name((String) stringObjectMap.get("name"))
                        .costCenter(costCenter)
                        .startDate(startDate)
                        .endDate(endDate)
                        .latitude((Double) stringObjectMap.get("latitude"))
                        .radius((Double) stringObjectMap.get("radius"))
                        .longitude((Double) stringObjectMap.get("longitude"))
                        .active(startDate.isBefore(LocalDate.now()) && endDate.isAfter(LocalDate.now()))
                        .isCompleted(((Integer) stringObjectMap.get("state")) == 1).build();
                projectRepository.save(projectToCreate);
            }
        });
        // Disable projects that no longer exist in the source system
        List<Project> projects = projectRepository.findAll();
        // Projects missing remotely only lose their active flag; the completion flag keeps its
        // last synced value.
        projects.forEach(project -> {
            // Check if project is still active
            Map<String, Object> result = atcProjects.stream().filter(stringObjectMap -> project.getNumber().equals(stringObjectMap.get("id"))).findFirst().orElse(null);
            if (result == null) {
                project.setActive(false);
                projectRepository.saveAndFlush(project);
            }
        });
    }

    /**
     * Mirrors the account data set. It upserts time accounts by the account property and deletes,
     * rather than deactivates, local accounts that are no longer present.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void synchronizeTimeAccounts() throws WebAPIException_Exception {
        // A null filter is passed, so the request carries no property restriction.
        WebPropertyObjectList atcWebTimeAccounts = atcWeb.dataSetGet("account", null);
        List<Map<String, Object>> atcTimeAccounts = convertWebPropertyObjectListToList(atcWebTimeAccounts);
        atcTimeAccounts.forEach(stringObjectMap -> {
            TimeAccount candidate = timeAccountRepository.findByNumber((String) stringObjectMap.get("account"));
            if (candidate != null) {
                candidate.setNumber((String) stringObjectMap.get("account"));
                candidate.setName((String) stringObjectMap.get("name"));
                timeAccountRepository.saveAndFlush(candidate);
            } else {
                TimeAccount timeAccountToCreate = TimeAccount.builder()
                        .number((String) stringObjectMap.get("account"))
                        .name((String) stringObjectMap.get("name"))
                        .build();
                timeAccountRepository.saveAndFlush(timeAccountToCreate);
            }
        });

        // Delete time accounts that no longer exist in the source system
        List<TimeAccount> timeAccounts = timeAccountRepository.findAll();
        timeAccounts.forEach(timeAccount -> {
            // Check if time account still exists
            Map<String, Object> result = atcTimeAccounts.stream().filter(stringObjectMap -> timeAccount.getNumber().equals(stringObjectMap.get("account"))).findFirst().orElse(null);
            if (result == null) {
                // Each deletion is flushed at once, so a failing delete raises its error at this
                // account rather than at the end of the method.
                timeAccountRepository.delete(timeAccount);
                timeAccountRepository.flush();
            }
        });
    }

    /**
     * Rebuilds each user's workplace set from the employeeworkplace data set, with one remote
     * query per local workplace. Users and workplaces are loaded once, the links are changed in
     * memory on the user side, and all users are saved together at the end.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void synchronizeWorkplacePermissions() throws WebAPIException_Exception {
        List<User> users = userRepository.findAll();
        List<Workplace> workplaces = workplaceRepository.findAll();
        // for every workplace the permissions get synchronized
        for (Workplace workplace : workplaces) {
            // The filter is a WebPropertyObject that carries a single string property: workplace
            // set to this workplace's number.
            WebPropertyObject filter = new WebPropertyObject();
            WebPropertyObject.StringProperties stringProperties = new WebPropertyObject.StringProperties();
            WebPropertyObject.StringProperties.Entry workplaceFilter = new WebPropertyObject.StringProperties.Entry();
            workplaceFilter.setKey("workplace");
            workplaceFilter.setValue(workplace.getNumber());
            stringProperties.getEntry().add(workplaceFilter);
            filter.setStringProperties(stringProperties);
            WebPropertyObjectList atcWebEmployeeWorkplaces = atcWeb.dataSetGet("employeeworkplace", filter);
            List<Map<String, Object>> atcEmployeeWorkplaces = convertWebPropertyObjectListToList(atcWebEmployeeWorkplaces);
            // Keep only the employees we actually manage
            atcEmployeeWorkplaces = atcEmployeeWorkplaces.stream().filter(stringObjectMap ->
                    users.stream().anyMatch(user -> user.getNumber().equals(stringObjectMap.get("employee")))
            ).collect(Collectors.toList());
            // Create Rights found in atoss, not in TBT
            atcEmployeeWorkplaces.forEach(stringObjectMap -> {
                Optional<User> optionalUser = users.stream().filter(user -> user.getNumber().equals(stringObjectMap.get("employee"))).findFirst();
                if (optionalUser.isPresent()) {
                    User user = optionalUser.get();
                    // The link is added on the user side, which is the side that saveAll persists
                    // at the end.
                    user.getWorkplaces().add(workplace);
                }
            });
            // Remove Workplace Rights in TBT but not in atoss
            if (workplace.getUsers() != null) {
                // Copied into an effectively final local so the lambda below can use the filtered
                // list.
                List<Map<String, Object>> finalAtcEmployeeWorkplaces = atcEmployeeWorkplaces;
                List<User> removeUserList = workplace.getUsers().stream().filter(user -> finalAtcEmployeeWorkplaces.stream().noneMatch(stringObjectMap -> user.getNumber().equals(stringObjectMap.get("employee")))).collect(Collectors.toList());
                // contains relies on User equality. The removal is applied to objects taken from
                // the shared users list, so it lands on the instances that are saved below.
                users.stream().filter(removeUserList::contains).forEach(user -> user.getWorkplaces().remove(workplace));
            }
        }
        // A single batch save covers the changes for every workplace. The flush then writes them
        // before the method returns.
        userRepository.saveAll(users);
        userRepository.flush();
    }

    /**
     * Same algorithm as synchronizeWorkplacePermissions, but it queries the projectemployee data
     * set filtered by project number and edits each user's project set.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void synchronizeProjectPermissions() throws WebAPIException_Exception {
        List<User> users = userRepository.findAll();
        List<Project> projects = projectRepository.findAll();
        // for every project the permissions get synchronized
        for (Project project : projects) {
            // The filter carries one string property: project set to this project's number.
            WebPropertyObject filter = new WebPropertyObject();
            WebPropertyObject.StringProperties stringProperties = new WebPropertyObject.StringProperties();
            WebPropertyObject.StringProperties.Entry projectFilter = new WebPropertyObject.StringProperties.Entry();
            projectFilter.setKey("project");
            projectFilter.setValue(project.getNumber());
            stringProperties.getEntry().add(projectFilter);
            filter.setStringProperties(stringProperties);
            WebPropertyObjectList atcWebEmployeeProjects = atcWeb.dataSetGet("projectemployee", filter);
            List<Map<String, Object>> atcEmployeeProjects = convertWebPropertyObjectListToList(atcWebEmployeeProjects);
            // Keep only the employees we actually manage
            atcEmployeeProjects = atcEmployeeProjects.stream().filter(stringObjectMap ->
                    users.stream().anyMatch(user -> user.getNumber().equals(stringObjectMap.get("employee")))
            ).collect(Collectors.toList());
            // Create Rights found in atoss, not in TBT
            atcEmployeeProjects.forEach(stringObjectMap -> {
                // The first local user with a matching employee number receives the project link.
                Optional<User> optionalUser = users.stream().filter(user -> user.getNumber().equals(stringObjectMap.get("employee"))).findFirst();
                if (optionalUser.isPresent()) {
                    User user = optionalUser.get();
                    user.getProjects().add(project);
                }
            });
            // Remove Project Rights in TBT but not in atoss
            if (project.getUsers() != null) {
                List<Map<String, Object>> finalAtcEmployeeProjects = atcEmployeeProjects;
                List<User> removeUserList = project.getUsers().stream().filter(user -> finalAtcEmployeeProjects.stream().noneMatch(stringObjectMap -> user.getNumber().equals(stringObjectMap.get("employee")))).collect(Collectors.toList());
                users.stream().filter(removeUserList::contains).forEach(user -> user.getProjects().remove(project));
            }
        }
        // All users are saved in one batch after every project has been processed.
        userRepository.saveAll(users);
        userRepository.flush();
    }

    /**
     * Upserts user groups keyed by the integer usergroup property, then deletes local groups
     * missing remotely. A group is deleted only when no app config references its id.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void synchronizeUserGroups() throws WebAPIException_Exception {
        WebPropertyObjectList atcWebUserGroups = atcWeb.dataSetGet("usergroup", null);
        List<Map<String, Object>> atcUserGroups = convertWebPropertyObjectListToList(atcWebUserGroups);
        atcUserGroups.forEach(stringObjectMap -> {
            // Groups are matched by the Integer id taken straight from the record's integer
            // properties.
            UserGroup candidate = userGroupRepository.findAtcUserGroupById((Integer) stringObjectMap.get("usergroup"));
            if (candidate != null) {
                candidate.setId((Integer) stringObjectMap.get("usergroup"));
                candidate.setDescription((String) stringObjectMap.get("description"));
                userGroupRepository.saveAndFlush(candidate);
            } else {
                UserGroup userGroupToCreate = UserGroup.builder()
                        .id((Integer) stringObjectMap.get("usergroup"))
                        .description((String) stringObjectMap.get("description")).build();
                userGroupRepository.saveAndFlush(userGroupToCreate);
            }
        });
        // Delete user groups that no longer exist in the source system and are not used by an app config
        List<UserGroup> userGroups = userGroupRepository.findAll();
        userGroups.forEach(atcUserGroup -> {
            // Check if user group still exists
            Map<String, Object> result = atcUserGroups.stream().filter(stringObjectMap -> atcUserGroup.getId().equals(stringObjectMap.get("usergroup"))).findFirst().orElse(null);
            // A group that an app config still references is kept, even after it disappears
            // remotely.
            if (result == null && !appConfigRepository.existsAppConfigByUserGroup_Id(atcUserGroup.getId())) {
                userGroupRepository.delete(atcUserGroup);
                userGroupRepository.flush();
            }
        });
    }

    /**
     * Sync relation between users and usergroups
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void synchronizeUserGroupMemberships() throws WebAPIException_Exception {
        // Loads every user and group once. Memberships are added on the user side and removed on
        // the group side in memory, and both sides are saved at the end.
        List<User> users = userRepository.findAll();
        List<UserGroup> userGroups = userGroupRepository.findAll();
        // for every user group the memberships get synchronized
        for (UserGroup userGroup : userGroups) {
            // Unlike the other permission syncs, this filter uses an integer property: usergroup
            // set to the group id.
            WebPropertyObject filter = new WebPropertyObject();
            WebPropertyObject.IntegerProperties integerProperties = new WebPropertyObject.IntegerProperties();
            WebPropertyObject.IntegerProperties.Entry userGroupFilter = new WebPropertyObject.IntegerProperties.Entry();
            userGroupFilter.setKey("usergroup");
            userGroupFilter.setValue(userGroup.getId());
            integerProperties.getEntry().add(userGroupFilter);
            filter.setIntegerProperties(integerProperties);
            WebPropertyObjectList atcWebEmployeeUserGroups = atcWeb.dataSetGet("usergroupemployee", filter);
            List<Map<String, Object>> atcEmployeeUserGroups = convertWebPropertyObjectListToList(atcWebEmployeeUserGroups);
            // Keep only the employees we actually manage
            atcEmployeeUserGroups = atcEmployeeUserGroups.stream().filter(stringObjectMap ->
                    users.stream().anyMatch(user -> user.getNumber().equals(stringObjectMap.get("employee")))
            ).collect(Collectors.toList());
            // Add relations found in atoss, not in TBT
            atcEmployeeUserGroups.forEach(stringObjectMap -> {
                Optional<User> optionalUser = users.stream().filter(user -> user.getNumber().equals(stringObjectMap.get("employee"))).findFirst();
                if (optionalUser.isPresent()) {
                    User user = optionalUser.get();
                    // A new membership is recorded in the user's group set.
                    user.getUserGroups().add(userGroup);
                }
            });
            // Remove relations in TBT but not in atoss
            if (userGroup.getUsers() != null) {
                // Removal works on the group's user set. A member stays only if some remote row
                // has both the same employee number and the same group id.
                List<Map<String, Object>> finalAtcEmployeeUserGroups = atcEmployeeUserGroups;
                // iterate over a copy, as users are removed from the set
                new ArrayList<>(userGroup.getUsers()).forEach(user -> {
                    // Both comparisons use equals on the remote values, so the usergroup value
                    // must be an Integer equal to the id for the member to stay.
                    if (finalAtcEmployeeUserGroups.stream().noneMatch(m -> m.get("employee").equals(user.getNumber()) && m.get("usergroup").equals(userGroup.getId()))) {
                        userGroup.getUsers().remove(user);
                    }
                });
            }
        }
        // Both sides are saved, because additions were made to user sets and removals to group
        // sets.
        userGroupRepository.saveAll(userGroups);
        userGroupRepository.flush();
        userRepository.saveAll(users);
        userRepository.flush();
    }

    /**
     * Upserts project states keyed by the pair of id, as text, and project number. There is no
     * removal phase, so states dropped remotely stay in the local table.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void synchronizeProjectStates() throws WebAPIException_Exception  {
        WebPropertyObjectList atcWebProjectStatus = atcWeb.dataSetGet("projectstatus", null);
        List<Map<String, Object>> atcProjectStatus = convertWebPropertyObjectListToList(atcWebProjectStatus);
        atcProjectStatus.forEach(stringObjectMap -> {
            // The remote id is an Integer and is stored as its decimal string; for example, 3
            // becomes "3".
            ProjectState candidate = projectStateRepository.findByNumberAndProjectNumber(((Integer) stringObjectMap.get("id")).toString(), (String) stringObjectMap.get("project"));
            if (candidate != null) {
                candidate.setNumber(((Integer) stringObjectMap.get("id")).toString());
                candidate.setProjectNumber((String) stringObjectMap.get("project"));
                candidate.setState((Integer) stringObjectMap.get("state"));
                candidate.setDescription((String) stringObjectMap.get("description"));
                projectStateRepository.saveAndFlush(candidate);
            } else {
                ProjectState projectStateToCreate = ProjectState.builder()
                        .number(((Integer) stringObjectMap.get("id")).toString())
                        .projectNumber((String) stringObjectMap.get("project"))
                        .state((Integer) stringObjectMap.get("state"))
                        .description((String) stringObjectMap.get("description")).build();
                projectStateRepository.save(projectStateToCreate);
            }
        });
    }


    /**
     * Pushes local bookings to the remote clock call one at a time and records the outcome on each
     * booking. The bookings come from findAllBookingsToSyncToAtoss, given the OK state and the
     * configured retry limit. Every attempt increments syncRetries, sets syncTimestamp and saves
     * the booking, whether it succeeded or not.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void synchronizeBookings() {
        List<Booking> bookings = bookingRepository.findAllBookingsToSyncToAtoss(SynchronisationState.OK, (Integer) settingService.getSetting("synchronisation.atc.booking.max_retries"));
        // Offset of the configured server zone at this moment, in seconds; a zone at UTC+2 yields
        // 7200. It is computed once, so every booking in this pass uses the same offset.
        int atcServerZoneOffset = Instant.now().atZone(ZoneId.of((String) settingService.getSetting("synchronisation.atc.server.timezone"))).getOffset().getTotalSeconds();
        bookings.forEach(booking -> {
            // add one retry for this sync
            booking.setSyncRetries(booking.getSyncRetries() + 1);

            try {
                // The booking time is read as UTC, shifted forward by the booking's own offset and
                // back by the server's. Example: 08:00 UTC with timeZoneOffset 3600 and a server
                // offset of 7200 gives 08:00 + 1h − 2h = 07:00.
                GregorianCalendar calendar = GregorianCalendar.from(booking.getDate().atZone(ZoneId.of("UTC")));
                calendar.add(GregorianCalendar.SECOND, booking.getTimeZoneOffset());
                calendar.add(GregorianCalendar.SECOND, -atcServerZoneOffset);
                XMLGregorianCalendar bookingDateTime =
                        DatatypeFactory.newInstance().newXMLGregorianCalendar(calendar);
                // An empty employee falls back to createdBy. The project state goes through
                // convertToNumeric, so a non-numeric state is sent as -1.
                WebPropertyObjectList webPropertyObjectList = atcWeb.clock(booking.getEmployee().isEmpty() ? booking.getCreatedBy() : booking.getEmployee(), null, bookingDateTime, booking.getTimeAccount(), -1,
                        -1, -1, booking.getProject(), convertToNumeric(booking.getProjectState()), -1, booking.getCostCenter(),
                        booking.getComment(), booking.getWorkplace(), "", -1, null, "lastactivity,projectstatus", 0, 0, -1, 1, null, null, false);

                List<Map<String, Object>> bookingReturn = convertWebPropertyObjectListToList(webPropertyObjectList);
                // Only a non-empty reply marks the booking OK. An empty reply leaves the previous
                // state in place, although the retry count has still gone up.
                if (!bookingReturn.isEmpty()) {
                    booking.setSyncState(SynchronisationState.OK);
                }
            } catch (WebAPIException_Exception | DatatypeConfigurationException | RuntimeException e) {
                booking.setSyncErrorMessage(e.getMessage());
                // The limit is read again at this point. With max_retries set to 3, the first two
                // failures give ERROR, and the third, where syncRetries reaches 3, gives
                // PERMANENT_ERROR.
                if (booking.getSyncRetries() < (Integer) settingService.getSetting("synchronisation.atc.booking.max_retries")) {
                    // retry again later if the max-sync-retry limit is not exceeded
                    booking.setSyncState(SynchronisationState.ERROR);
                } else {
                    // retry no more
                    booking.setSyncState(SynchronisationState.PERMANENT_ERROR);
                }
            }
            // Every attempt that gets this far is timestamped and saved on its own, with its new
            // retry count.
            booking.setSyncTimestamp(Instant.now());
            bookingRepository.saveAndFlush(booking);
        });
    }

    /**
     * Runs one synchronisation pass. With no server URL configured, it only logs the elapsed time.
     * A malformed URL prints the stack trace and returns before that log line. Each step is gated
     * by its own mode setting and wrapped in its own try, so a failing step is logged and the next
     * step still runs.
     */
    @Scheduled(initialDelayString = "${synchronisation.interval:60000}", fixedDelayString = "${synchronisation.interval:60000}")
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void run() {
        long startTime = System.currentTimeMillis();
        if (settingService.getSetting("synchronisation.atc.server.url") != null) {
            URL url;
            try {
                url = new URL((String) settingService.getSetting("synchronisation.atc.server.url"));
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return;
            }
            logger.info("Starting ATC Synchronisation Task");
            // A new port is built on every run and stored in atcWeb for the synchronize methods to
            // use.
            ATCWebService atcWebService = new ATCWebService(url);
            atcWeb = atcWebService.getATCWebPort();
            ((BindingProvider) atcWeb).getRequestContext().put(BindingProvider.SESSION_MAINTAIN_PROPERTY, true);
            ((BindingProvider) atcWeb).getRequestContext().put(BindingProvider.USERNAME_PROPERTY, settingService.getSetting("synchronisation.atc.server.username"));
            ((BindingProvider) atcWeb).getRequestContext().put(BindingProvider.PASSWORD_PROPERTY, settingService.getSetting("synchronisation.atc.server.password"));
            ((BindingProvider) atcWeb).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, settingService.getSetting("synchronisation.atc.server.url"));
            // SESSION_MAINTAIN_PROPERTY is set above, so the session that login opens is kept for
            // all later calls on this port.
            atcWeb.login();

            // Cost centers and workplaces run before users and projects, and all entity steps run
            // before the permission steps. The permission steps read users, workplaces, projects
            // and groups back from the database.
            if (SynchronisationTypes.fromInteger((Integer) settingService.getSetting("synchronisation.mode.costcenter")) == SynchronisationTypes.SYNCHRONISATION_FROM_ATOSS) {
                logger.debug("Synchronize Cost Centers");
                try {
                    self.synchronizeCostCenters();
                } catch (WebAPIException_Exception e) {
                    logger.error("Could not get cost centers from atc");
                    e.printStackTrace();
                } catch (Exception e) {
                    logger.error("There was an error synchronizing cost centers");
                    logger.error("Message: {}", e.getMessage());
                    e.printStackTrace();
                }
            }

            if (SynchronisationTypes.fromInteger((Integer) settingService.getSetting("synchronisation.mode.workplace")) == SynchronisationTypes.SYNCHRONISATION_FROM_ATOSS) {
                logger.debug("Synchronize Workplaces");
                try {
                    self.synchronizeWorkplaces();
                } catch (WebAPIException_Exception e) {
                    logger.error("Could not get workplaces from atc");
                    e.printStackTrace();
                } catch (Exception e) {
                    logger.error("There was an error synchronizing workplaces");
                    logger.error("Message: {}", e.getMessage());
                    e.printStackTrace();
                }
            }

            if (SynchronisationTypes.fromInteger((Integer) settingService.getSetting("synchronisation.mode.user")) == SynchronisationTypes.SYNCHRONISATION_FROM_ATOSS) {
                logger.debug("Synchronize Users");
                try {
                    self.synchronizeUsers();
                } catch (WebAPIException_Exception e) {
                    logger.error("Could not get employees from atc");
                    e.printStackTrace();
                } catch (Exception e) {
                    logger.error("There was an error synchronizing users");
                    logger.error("Message: {}", e.getMessage());
                    e.printStackTrace();
                }
            }

            if (SynchronisationTypes.fromInteger((Integer) settingService.getSetting("synchronisation.mode.project")) == SynchronisationTypes.SYNCHRONISATION_FROM_ATOSS) {
                logger.debug("Synchronize Projects");
                try {
                    self.synchronizeProjects();
                } catch (WebAPIException_Exception e) {
                    logger.error("Could not get projects from atc");
                    e.printStackTrace();
                } catch (Exception e) {
                    logger.error("There was an error synchronizing projects");
                    logger.error("Message: {}", e.getMessage());
                    e.printStackTrace();
                }
            }

            if (SynchronisationTypes.fromInteger((Integer) settingService.getSetting("synchronisation.mode.timeaccounts")) == SynchronisationTypes.SYNCHRONISATION_FROM_ATOSS) {
                logger.debug("Synchronize Time Accounts");
                try {
                    self.synchronizeTimeAccounts();
                } catch (WebAPIException_Exception e) {
                    logger.error("Could not get time accounts from atc");
                    e.printStackTrace();
                } catch (Exception e) {
                    logger.error("There was an error synchronizing time accounts");
                    logger.error("Message: {}", e.getMessage());
                    e.printStackTrace();
                }
            }

            // Permission steps only link rows that already exist locally, so they work on whatever
            // the entity steps above have just written.
            if (SynchronisationTypes.fromInteger((Integer) settingService.getSetting("synchronisation.mode.workplace.permissions")) == SynchronisationTypes.SYNCHRONISATION_FROM_ATOSS) {
                logger.debug("Synchronize Workplace Permissions");
                try {
                    self.synchronizeWorkplacePermissions();
                } catch (WebAPIException_Exception e) {
                    logger.error("Could not get rights for workplaces");
                    e.printStackTrace();
                } catch (Exception e) {
                    logger.error("There was an error synchronizing workplace permissions");
                    logger.error("Message: {}", e.getMessage());
                    e.printStackTrace();
                }
            }

            if (SynchronisationTypes.fromInteger((Integer) settingService.getSetting("synchronisation.mode.project.permissions")) == SynchronisationTypes.SYNCHRONISATION_FROM_ATOSS) {
                logger.debug("Synchronize Project Permissions");
                try {
                    self.synchronizeProjectPermissions();
                } catch (WebAPIException_Exception e) {
                    logger.error("Could not get rights for projects");
                    e.printStackTrace();
                } catch (Exception e) {
                    logger.error("There was an error synchronizing project permissions");
                    logger.error("Message: {}", e.getMessage());
                    e.printStackTrace();
                }
            }

            if (SynchronisationTypes.fromInteger((Integer) settingService.getSetting("synchronisation.mode.usergroups")) == SynchronisationTypes.SYNCHRONISATION_FROM_ATOSS) {
                logger.debug("Synchronize User Groups");
                try {
                    self.synchronizeUserGroups();
                } catch (WebAPIException_Exception e) {
                    logger.error("Could not get atc User Groups");
                    e.printStackTrace();
                } catch (Exception e) {
                    logger.error("There was an error synchronizing user groups");
                    logger.error("Message: {}", e.getMessage());
                    e.printStackTrace();
                }
            }

            // Memberships use the groups that synchronizeUserGroups has just written.
            if (SynchronisationTypes.fromInteger((Integer) settingService.getSetting("synchronisation.mode.usergroups.permissions")) == SynchronisationTypes.SYNCHRONISATION_FROM_ATOSS) {
                logger.debug("Synchronize User Group Memberships");
                try {
                    self.synchronizeUserGroupMemberships();
                } catch (WebAPIException_Exception e) {
                    logger.error("Could not get rights for atc User Groups");
                    e.printStackTrace();
                } catch (Exception e) {
                    logger.error("There was an error synchronizing user group memberships");
                    logger.error("Message: {}", e.getMessage());
                    e.printStackTrace();
                }
            }

            if (SynchronisationTypes.fromInteger((Integer) settingService.getSetting("synchronisation.mode.projectstate")) == SynchronisationTypes.SYNCHRONISATION_FROM_ATOSS) {
                logger.debug("Synchronize Project States");
                try {
                    self.synchronizeProjectStates();
                } catch (WebAPIException_Exception e) {
                    logger.error("Could not get project states");
                    e.printStackTrace();
                } catch (Exception e) {
                    logger.error("There was an error synchronizing project states");
                    logger.error("Message: {}", e.getMessage());
                    e.printStackTrace();
                }
            }

            // The stored-procedure modes are checked after all service steps. The same setting key
            // selects either the service sync above or the procedure call here.
            if (SynchronisationTypes.fromInteger((Integer) settingService.getSetting("synchronisation.mode.user.passwords")) == SynchronisationTypes.SQL_STORED_PROCEDURE) {
                logger.debug("Synchronize Passwords Stored Procedure");
                logger.trace("Call stored procedure");
                try {
                    userRepository.synchronizePasswords();
                } catch (Exception e) {
                    logger.error("There was an error synchronizing the passwords using the stored procedure");
                    logger.error("Message: {}", e.getMessage());
                    e.printStackTrace();
                }
            }

            if (SynchronisationTypes.fromInteger((Integer) settingService.getSetting("synchronisation.mode.project.permissions")) == SynchronisationTypes.SQL_STORED_PROCEDURE) {
                logger.debug("Synchronize Project Permissions Stored Procedure");
                logger.trace("Call stored procedure");
                try {
                    projectRepository.synchronizeProjectRights();
                } catch (Exception e) {
                    logger.error("There was an error synchronizing the Project Permissions using the stored procedure");
                    logger.error("Message: {}", e.getMessage());
                    e.printStackTrace();
                }
            }

            if (SynchronisationTypes.fromInteger((Integer) settingService.getSetting("synchronisation.mode.workplace.permissions")) == SynchronisationTypes.SQL_STORED_PROCEDURE) {
                logger.debug("Synchronize Workplace Permissions Stored Procedure");
                logger.trace("Call stored procedure");
                try {
                    workplaceRepository.synchronizeWorkplaceRights();
                } catch (Exception e) {
                    logger.error("There was an error synchronizing the Workplace Permissions using the stored procedure");
                    logger.error("Message: {}", e.getMessage());
                    e.printStackTrace();
                }
            }

            logger.debug("Synchronize Bookings");
            // Pushing bookings is gated by the booking mode being SYNCHRONISATION_FROM_ATOSS.
            if (SynchronisationTypes.fromInteger((Integer) settingService.getSetting("synchronisation.mode.booking")) == SynchronisationTypes.SYNCHRONISATION_FROM_ATOSS) {
                self.synchronizeBookings();
            }

            // Ends the session that login opened for this pass.
            atcWeb.logout();
        }
        // The elapsed time covers the whole pass, including a pass in which no URL was configured.
        long endTime = System.currentTimeMillis();
        logger.info("Synchronization took {}ms", endTime - startTime);
    }
}
