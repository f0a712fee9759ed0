/*
 * Stand-in for the generated client of the ATC web service, which can't be had here: the JAX-WS
 * endpoint interface with only the operations that AtcSynchronisationTask calls, in the forms it
 * calls them. standin.AtcStandInServer serves it.
 */
package com.atoss.atc.webservices;

import jakarta.jws.WebService;

import javax.xml.datatype.XMLGregorianCalendar;

@WebService(name = "ATCWeb", targetNamespace = ATCWebService.NAMESPACE)
public interface ATCWeb {

  /** Opens the session that the later calls on the same port use. */
  void login();

  /** Ends the session. */
  void logout();

  WebPropertyObjectList getEmployees(int startIndex, int count, String employee, String costCenter,
      XMLGregorianCalendar date, String properties, String filter, String orderBy)
      throws WebAPIException_Exception;

  WebPropertyObjectList getCostCenters(String costCenter, String properties, String filter,
      String orderBy) throws WebAPIException_Exception;

  WebPropertyObjectList getWorkplaces(String workplace, String properties, String filter,
      String orderBy) throws WebAPIException_Exception;

  WebPropertyObjectList getProjects(String project, int state, String costCenter, String employee,
      int startIndex, int count, XMLGregorianCalendar date, String properties, String filter,
      String orderBy) throws WebAPIException_Exception;

  /** The records of the named data set that match every property of the filter, all for null. */
  WebPropertyObjectList dataSetGet(String dataSet, WebPropertyObject filter)
      throws WebAPIException_Exception;

  /**
   * Records one booking of the employee at the given time and answers the requested properties.
   */
  WebPropertyObjectList clock(String employee, String badge, XMLGregorianCalendar time,
      Integer account, int activity, int task, int operation, String project, Integer projectState,
      int quantityType, String costCenter, String comment, String workplace, String order,
      int orderStep, String reason, String properties, int quantity, int scrap, int duration,
      int source, String terminal, String location, boolean simulate)
      throws WebAPIException_Exception;
}
