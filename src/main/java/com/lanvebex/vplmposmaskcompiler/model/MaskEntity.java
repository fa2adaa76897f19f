/*
 * Models one mask entity whose attributes and functions are kept by name in first-add order, so
 * adding an existing name returns the existing object. The entity can be bound to a dictionary
 * type, extension type or relation type, which getDicAttribute and getIdentifierSet query through
 * MaskMainBase's shared context. copyFrom seeds the entity from a parent mask entity and links
 * function attributes to this entity's own attribute objects. write serializes attributes, then
 * functions, in the mask syntax.
 */
package com.lanvebex.vplmposmaskcompiler.model;

import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryAttribute;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryBaseObject;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryExtensionType;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryIdentifierSet;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryRelationType;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryType;
import com.lanvebex.vplmposmaskcompiler.MaskMainBase;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * An entity of a mask: its attributes and functions (methods).
 */
public class MaskEntity
{
  private String  _name;
  private boolean _inherits;
  // Type, extension type or relation type of the dictionary
  private IVPLMCoreDictionaryBaseObject _dicEntity = null;
  /**
   * LinkedHashMap, so written ATTR and FUNC lines follow first-add order.
   */
  private Map     _attributes = new LinkedHashMap();
  private Map     _functions = new LinkedHashMap();

  public MaskEntity(String name, boolean inherits)
  {
    _name = name;
    _inherits = inherits;
  }

  public String getName()
  {
    return _name;
  }

  public boolean inherits()
  {
    return _inherits;
  }

  public void setDicEntity(IVPLMCoreDictionaryBaseObject dicEntity)
  {
    _dicEntity = dicEntity;
  }

  public Map getAttributes()
  {
    return _attributes;
  }

  public MaskAttr getAttribute(String name)
  {
    return (MaskAttr) _attributes.get(name);
  }

  /**
   * The attribute of that name, added if need be, linked to the dictionary attribute.
   */
  public MaskAttr addAttribute(IVPLMCoreDictionaryAttribute dicAttribute)
  {
    // An attribute already present keeps its settings and values and is only relinked to this
    // dictionary attribute.
    MaskAttr attr = addAttribute(dicAttribute.getName(MaskMainBase.getContext()));
    attr.setDicAttribute(dicAttribute);
    return attr;
  }

  public MaskAttr addAttribute(String name)
  {
    if (!_attributes.containsKey(name))
      _attributes.put(name, new MaskAttr(name));
    return getAttribute(name);
  }

  public Map getFunctions()
  {
    return _functions;
  }

  public MaskFunction getFunction(String name)
  {
    return (MaskFunction) _functions.get(name);
  }

  public MaskFunction addFunction(String name)
  {
    if (!_functions.containsKey(name))
      _functions.put(name, new MaskFunction(name));
    return getFunction(name);
  }

  /**
   * The attribute of that name among the dictionary entity's own and inherited ones, or null.
   */
  public IVPLMCoreDictionaryAttribute getDicAttribute(String name)
  {
    Object context = MaskMainBase.getContext();
    // Starts empty, so an unbound entity or another kind of object gives null below.
    List list = new ArrayList();
    if (_dicEntity instanceof IVPLMCoreDictionaryType)
      list = ((IVPLMCoreDictionaryType) _dicEntity).getAttributes(context, false);
    else if (_dicEntity instanceof IVPLMCoreDictionaryExtensionType)
      list = ((IVPLMCoreDictionaryExtensionType) _dicEntity).getAttributes(context, false);
    else if (_dicEntity instanceof IVPLMCoreDictionaryRelationType)
      list = ((IVPLMCoreDictionaryRelationType) _dicEntity).getAttributes(context, false);

    // Linear scan by name; the first match is returned.
    for (int i=0; i<list.size(); i++)
      if (((IVPLMCoreDictionaryAttribute) list.get(i)).getName(context).equals(name))
        return (IVPLMCoreDictionaryAttribute) list.get(i);
    return null;
  }

  /**
   * The identifier set of a type; null for the other kinds.
   */
  public IVPLMCoreDictionaryIdentifierSet getIdentifierSet()
  {
    if (_dicEntity instanceof IVPLMCoreDictionaryType)
      return ((IVPLMCoreDictionaryType) _dicEntity).getIdentifierSet(MaskMainBase.getContext());
    return null;
  }

  /**
   * Adds the parent's attributes and functions, as copies of their own.
   */
  public void copyFrom(MaskEntity parent)
  {
    Iterator it = parent.getAttributes().values().iterator();
    while (it.hasNext())
    {
      MaskAttr attr = (MaskAttr) it.next();
      // Attributes already on this entity win; the parent's are added as copies so later changes
      // don't reach the parent mask.
      if (!_attributes.containsKey(attr.getName()))
        _attributes.put(attr.getName(), attr.copy());
    }

    it = parent.getFunctions().values().iterator();
    while (it.hasNext())
    {
      MaskFunction parentFunction = (MaskFunction) it.next();
      // An existing function is reused, and MaskFunction.addAttribute ignores names it already
      // has, so this entity's own function attributes keep their modifiable flags.
      MaskFunction function = addFunction(parentFunction.getName());
      Vector attributes = parentFunction.getAttributes();
      for (int i=0; i<attributes.size(); i++)
      {
        MaskFunctionAttr attr = (MaskFunctionAttr) attributes.get(i);
        // Looked up on this entity, not the parent, so the function attribute points at this
        // entity's attribute; it is null when this entity has no attribute of that name.
        function.addAttribute(attr.getName(), attr.isModifiable(), getAttribute(attr.getName()));
      }
    }
  }

  /**
   * Writes the entity in the mask syntax; authorized values as comments unless uncommented.
   */
  public void write(OutputStream out, boolean uncommented)
  {
    // The whole entity is built in memory and written to the stream in one call.
    StringBuffer sb = new StringBuffer("ENTITY " + _name + "\n");
    Iterator it = _attributes.values().iterator();
    while (it.hasNext())
      ((MaskAttr) it.next()).write(sb, uncommented);
    it = _functions.values().iterator();
    while (it.hasNext())
      ((MaskFunction) it.next()).write(sb);
    // Write errors surface as UncheckedIOException.
    MaskPackage.write(out, sb);
  }
}
