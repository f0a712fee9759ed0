/*
 * Stand-in for the generated client of the ATC web service, which can't be had here: one record,
 * its properties held in four buckets by value type, each a list of key and value entries.
 */
package com.atoss.atc.webservices;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

import lombok.Getter;
import lombok.Setter;

/**
 * Holds one record as four typed lists of key and value pairs. Each getEntry creates its list on
 * first call, so a caller can add entries without a null check, but the four bucket fields stay
 * null until they are set.
 */
@Getter
@Setter
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "webPropertyObject")
public class WebPropertyObject {

  protected StringProperties stringProperties;
  protected IntegerProperties integerProperties;
  protected DateTimeProperties dateTimeProperties;
  protected DoubleProperties doubleProperties;

  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "")
  public static class StringProperties {
    protected List<Entry> entry;

    public List<Entry> getEntry() {
      if (entry == null) {
        entry = new ArrayList<>();
      }
      return entry;
    }

    @Getter
    @Setter
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Entry {
      protected String key;
      protected String value;
    }
  }

  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "")
  public static class IntegerProperties {
    protected List<Entry> entry;

    public List<Entry> getEntry() {
      if (entry == null) {
        entry = new ArrayList<>();
      }
      return entry;
    }

    @Getter
    @Setter
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Entry {
      protected String key;
      protected Integer value;
    }
  }

  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "")
  public static class DateTimeProperties {
    protected List<Entry> entry;

    public List<Entry> getEntry() {
      if (entry == null) {
        entry = new ArrayList<>();
      }
      return entry;
    }

    @Getter
    @Setter
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Entry {
      protected String key;
      protected XMLGregorianCalendar value;
    }
  }

  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "")
  public static class DoubleProperties {
    protected List<Entry> entry;

    public List<Entry> getEntry() {
      if (entry == null) {
        entry = new ArrayList<>();
      }
      return entry;
    }

    @Getter
    @Setter
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Entry {
      protected String key;
      protected Double value;
    }
  }
}
