/*
 * Stand-in for the generated client of the ATC web service, which can't be had here: the fault
 * that the service answers a refused call with.
 */
package com.atoss.atc.webservices;

import jakarta.xml.ws.WebFault;

@WebFault(name = "WebAPIException", targetNamespace = ATCWebService.NAMESPACE)
public class WebAPIException_Exception extends Exception {

  public WebAPIException_Exception(String message) {
    super(message);
  }
}
