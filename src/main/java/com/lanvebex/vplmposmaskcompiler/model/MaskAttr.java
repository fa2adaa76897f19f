/*
 * Holds one mask attribute: a required flag, an optional default, distinct values in first-seen
 * order, whether those values are authorized or only help values, whether they are written as
 * comments, and the linked dictionary attribute. copy gives an attribute with its own value list,
 * and write renders an ATTR line followed by one VALUE line per value.
 */
package com.lanvebex.vplmposmaskcompiler.model;

import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryAttribute;

import java.util.Vector;

/**
 * An attribute of a mask entity, with its values.
 */
public class MaskAttr
{
  private String  _name;
  private boolean _required = false;
  private String  _defaultValue = null;
  /**
   * addValue skips duplicates, so each value is written once in first-added order.
   */
  private Vector  _values = new Vector();
  // The values are the authorized values (Y) or help values (N)
  private boolean _authorizedValue = false;
  // The values are written as comments
  private boolean _commented = false;
  private IVPLMCoreDictionaryAttribute _dicAttribute = null;

  public MaskAttr(String name)
  {
    _name = name;
  }

  public String getName()
  {
    return _name;
  }

  public void setRequired(boolean required)
  {
    _required = required;
  }

  public void setDefaultValue(String defaultValue)
  {
    _defaultValue = defaultValue;
  }

  public void addValue(String value)
  {
    if (!_values.contains(value))
      _values.add(value);
  }

  public void setAuthorizedValue(boolean authorizedValue)
  {
    _authorizedValue = authorizedValue;
  }

  public void commentAuthorizedValue(boolean commented)
  {
    _commented = commented;
  }

  public IVPLMCoreDictionaryAttribute getDicAttribute()
  {
    return _dicAttribute;
  }

  public void setDicAttribute(IVPLMCoreDictionaryAttribute dicAttribute)
  {
    _dicAttribute = dicAttribute;
  }

  /**
   * A copy of this attribute, with its own values.
   */
  MaskAttr copy()
  {
    MaskAttr attr = new MaskAttr(_name);
    attr._required = _required;
    attr._defaultValue = _defaultValue;
    // A new Vector, so values added to the copy don't reach this attribute; the dictionary
    // attribute is shared.
    attr._values.addAll(_values);
    attr._authorizedValue = _authorizedValue;
    attr._commented = _commented;
    attr._dicAttribute = _dicAttribute;
    return attr;
  }

  void write(StringBuffer sb, boolean uncommented)
  {
    // A null default becomes an empty fourth field, so the line always has the four fields Compile
    // expects, e.g. "a;Y;N;d".
    sb.append("ATTR   " + _name + ";" + (_required ? "Y" : "N") + ";" + (_authorizedValue ? "Y" : "N") + ";" + (_defaultValue == null ? "" : _defaultValue) + "\n");
    // Values are commented only when _commented is set and the caller did not pass
    // uncommented=true.
    for (int i=0; i<_values.size(); i++)
      sb.append((_commented && !uncommented ? "// " : "") + "VALUE  " + _values.get(i) + "\n");
  }
}
