package com.lanvebex.vplmposmaskcompiler.model;

/**
 * An attribute of a mask function, modifiable or not.
 */
public class MaskFunctionAttr
{
  private String   _name;
  private boolean  _modifiable;
  private MaskAttr _attr;

  public MaskFunctionAttr(String name, boolean modifiable, MaskAttr attr)
  {
    _name = name;
    _modifiable = modifiable;
    _attr = attr;
  }

  public String getName()
  {
    return _name;
  }

  public boolean isModifiable()
  {
    return _modifiable;
  }
}
