package com.lanvebex.vplmposmaskcompiler.model;

import java.util.Vector;

/**
 * A function (method) of a mask entity and its attributes.
 */
public class MaskFunction
{
  private String _name;
  private Vector _attributes = new Vector();

  public MaskFunction(String name)
  {
    _name = name;
  }

  public String getName()
  {
    return _name;
  }

  public Vector getAttributes()
  {
    return _attributes;
  }

  /**
   * Adds an attribute; one already in the function is kept as it is.
   */
  public void addAttribute(String name, boolean modifiable, MaskAttr attr)
  {
    for (int i=0; i<_attributes.size(); i++)
      if (((MaskFunctionAttr) _attributes.get(i)).getName().equals(name))
        return;
    _attributes.add(new MaskFunctionAttr(name, modifiable, attr));
  }

  void write(StringBuffer sb)
  {
    sb.append("FUNC   " + _name + "\n");
    for (int i=0; i<_attributes.size(); i++)
    {
      MaskFunctionAttr attr = (MaskFunctionAttr) _attributes.get(i);
      sb.append("FATTR  " + attr.getName() + ";" + (attr.isModifiable() ? "Y" : "N") + "\n");
    }
  }
}
