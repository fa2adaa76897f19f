// Stand-in for the PLM host's core dictionary: it loads the dictionary from the text file named by
// the system property vplm.dictionary (the syntax is in README.md). The host is not part of this project.
package com.lanvebex.vplmcoredictionaryinterfaces;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Core dictionary read from a text file.
 */
public class StandInDictionary implements IVPLMCoreDictionary
{
  private static final List KINDS = Arrays.asList(new String[] { "TYPE", "EXTTYPE", "RELTYPE" });

  private List _modelers = new ArrayList();
  // Types, extension types and relation types, keyed by kind and name
  private Map  _entities = new HashMap();
  // Every attribute of the dictionary, keyed by name
  private Map  _allAttributes = new HashMap();

  /**
   * Loads the dictionary file named by the system property vplm.dictionary.
   */
  public static IVPLMCoreDictionary getDictionary() throws Exception
  {
    String fileName = System.getProperty("vplm.dictionary");
    if (fileName == null)
      throw new Exception("No dictionary file: set it with -Dvplm.dictionary=FILE");

    StandInDictionary dic = new StandInDictionary();
    Modeler modeler = null;
    Entity entity = null;
    List lines = Files.readAllLines(Paths.get(fileName), StandardCharsets.UTF_8);
    for (int i=0; i<lines.size(); i++)
    {
      String line = ((String) lines.get(i)).trim();
      if (line.length() == 0 || line.startsWith("//"))
        continue;

      String[] words = line.split("\\s+", 2);
      String[] fields = (words.length > 1 ? words[1] : "").split(";", -1);
      int kind = KINDS.indexOf(words[0]);
      if (words[0].equals("MODELER"))
      {
        modeler = new Modeler(fields[0]);
        dic._modelers.add(modeler);
      }
      else if (kind >= 0)
      {
        entity = kind == 0 ? dic.new Type(fields) : kind == 1 ? (Entity) dic.new ExtensionType(fields) : dic.new RelationType(fields);
        entity._modeler = modeler;
        modeler._lists[kind].add(entity);
        dic._entities.put(words[0] + " " + fields[0], entity);
      }
      else if (words[0].equals("ATTR"))
      {
        Attribute attr = new Attribute(fields);
        entity._localAttributes.add(attr);
        dic._allAttributes.put(fields[0], attr);
      }
      else if (words[0].equals("IDSET"))
        entity._idSet = fields[0].split(",");
      else
        throw new Exception(fileName + ", line " + (i+1) + ": unknown declaration: " + line);
    }
    return dic;
  }

  public List getModelers(Object context)
  {
    return _modelers;
  }

  public IVPLMCoreDictionaryModeler getModeler(Object context, String name)
  {
    for (int i=0; i<_modelers.size(); i++)
      if (((Modeler) _modelers.get(i)).getName(context).equals(name))
        return (Modeler) _modelers.get(i);
    return null;
  }

  public IVPLMCoreDictionaryRelationType getRelationType(Object context, String name)
  {
    return (IVPLMCoreDictionaryRelationType) _entities.get("RELTYPE " + name);
  }

  static abstract class BaseObject implements IVPLMCoreDictionaryBaseObject
  {
    private String _name;

    BaseObject(String name) { _name = name; }

    public String getName(Object context) { return _name; }
  }

  static class Modeler extends BaseObject implements IVPLMCoreDictionaryModeler
  {
    // Types, extension types and relation types, in the order of KINDS
    private List[] _lists = { new ArrayList(), new ArrayList(), new ArrayList() };

    Modeler(String name) { super(name); }

    public List getTypes(Object context) { return _lists[0]; }

    public List getExtensionTypes(Object context) { return _lists[1]; }

    public List getRelationTypes(Object context) { return _lists[2]; }
  }

  // Fields: name;protection;mandatory Y|N;multi-valued Y|N;default;value,value...
  static class Attribute extends BaseObject implements IVPLMCoreDictionaryAttribute
  {
    private String[] _fields;

    Attribute(String[] fields) { super(fields[0]); _fields = fields; }

    public boolean isMandatory(Object context) { return _fields[2].equals("Y"); }

    public String getDefaultValue(Object context) { return _fields[4]; }

    public List getAuthorizedValues(Object context)
    {
      return _fields[5].length() == 0 ? new ArrayList() : Arrays.asList(_fields[5].split(","));
    }

    public String getProtection(Object context) { return _fields[1]; }

    public boolean isMultiValuated(Object context) { return _fields[3].equals("Y"); }
  }

  // A type, an extension type or a relation type. Fields: name;super name
  abstract class Entity extends BaseObject
  {
    private String    _kind;
    private String    _superName;
    private Modeler   _modeler;
    private List      _localAttributes = new ArrayList();
    String[]          _idSet;

    Entity(String kind, String[] fields)
    {
      super(fields[0]);
      _kind = kind;
      _superName = fields[1];
    }

    Entity getSuperEntity() { return (Entity) _entities.get(_kind + " " + _superName); }

    public String getSuperName(Object context) { return _superName; }

    public IVPLMCoreDictionaryModeler getModeler(Object context) { return _modeler; }

    public List getAttributes(Object context, boolean localOnly)
    {
      Entity parent = localOnly ? null : getSuperEntity();
      List list = parent == null ? new ArrayList() : parent.getAttributes(context, false);
      list.addAll(_localAttributes);
      return list;
    }
  }

  class Type extends Entity implements IVPLMCoreDictionaryType
  {
    Type(String[] fields) { super("TYPE", fields); }

    public IVPLMCoreDictionaryType getSuperType(Object context) { return (Type) getSuperEntity(); }

    public IVPLMCoreDictionaryIdentifierSet getIdentifierSet(Object context)
    {
      if (_idSet == null)
        return null;
      final String[] names = _idSet;
      return new IVPLMCoreDictionaryIdentifierSet()
      {
        // The attributes of the dictionary that the set names, found or not in this type
        public List getAttributes(Object context)
        {
          List list = new ArrayList();
          for (int i=0; i<names.length; i++)
            if (_allAttributes.containsKey(names[i]))
              list.add(_allAttributes.get(names[i]));
          return list;
        }
      };
    }
  }

  class ExtensionType extends Entity implements IVPLMCoreDictionaryExtensionType
  {
    ExtensionType(String[] fields) { super("EXTTYPE", fields); }

    public IVPLMCoreDictionaryExtensionType getSuperType(Object context) { return (ExtensionType) getSuperEntity(); }
  }

  class RelationType extends Entity implements IVPLMCoreDictionaryRelationType
  {
    RelationType(String[] fields) { super("RELTYPE", fields); }
  }
}
