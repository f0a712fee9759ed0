/*
 * Stand-in for the generated client of the ATC web service, which can't be had here: the list of
 * records that the service answers with.
 */
package com.atoss.atc.webservices;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "webPropertyObjectList")
public class WebPropertyObjectList {

  protected List<WebPropertyObject> objects;

  public List<WebPropertyObject> getObjects() {
    if (objects == null) {
      objects = new ArrayList<>();
    }
    return objects;
  }
}
