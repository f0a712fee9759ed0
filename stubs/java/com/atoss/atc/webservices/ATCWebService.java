/*
 * Stand-in for the generated client of the ATC web service, which can't be had here: the JAX-WS
 * service that reads the WSDL at the given address and hands out the ATCWeb port.
 */
package com.atoss.atc.webservices;

import jakarta.xml.ws.Service;
import jakarta.xml.ws.WebEndpoint;
import jakarta.xml.ws.WebServiceClient;

import java.net.URL;

import javax.xml.namespace.QName;

@WebServiceClient(name = "ATCWebService", targetNamespace = ATCWebService.NAMESPACE)
public class ATCWebService extends Service {

  public static final String NAMESPACE = "http://webservices.atc.atoss.com/";

  public ATCWebService(URL wsdlLocation) {
    super(wsdlLocation, new QName(NAMESPACE, "ATCWebService"));
  }

  @WebEndpoint(name = "ATCWebPort")
  public ATCWeb getATCWebPort() {
    return super.getPort(new QName(NAMESPACE, "ATCWebPort"), ATCWeb.class);
  }
}
