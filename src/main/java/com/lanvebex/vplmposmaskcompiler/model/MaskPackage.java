/*
 * Holds a modeler's mask: its entities by name in first-add order, the linked dictionary modeler,
 * and the URL and name of its mask file. Instances come only from getPackage, which builds a new
 * package on each call. The static write helper encodes text as UTF-8 and rethrows IOException as
 * UncheckedIOException; both this class's line writer and MaskEntity.write go through it.
 */
package com.lanvebex.vplmposmaskcompiler.model;

import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryModeler;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The mask of a modeler: its entities, and the mask file it was read from.
 */
public class MaskPackage
{
  private String _name;
  private Map    _entities = new LinkedHashMap();
  private IVPLMCoreDictionaryModeler _modeler = null;
  private URL    _maskURL = null;
  private String _maskName = null;

  private MaskPackage(String name)
  {
    _name = name;
  }

  public static MaskPackage getPackage(String name)
  {
    return new MaskPackage(name);
  }

  public String getName()
  {
    return _name;
  }

  public void addEntity(MaskEntity entity)
  {
    // A second entity with the same name replaces the first but keeps its original position.
    _entities.put(entity.getName(), entity);
  }

  public MaskEntity getEntity(String name)
  {
    return (MaskEntity) _entities.get(name);
  }

  public void setModeler(IVPLMCoreDictionaryModeler modeler)
  {
    _modeler = modeler;
  }

  public URL getMaskURL()
  {
    return _maskURL;
  }

  public void setMaskURL(URL maskURL)
  {
    _maskURL = maskURL;
  }

  public String getMaskName()
  {
    return _maskName;
  }

  public void setMaskName(String maskName)
  {
    _maskName = maskName;
  }

  /**
   * Writes one line of the mask file.
   */
  public void write(OutputStream out, String line)
  {
    write(out, new StringBuffer(line).append("\n"));
  }

  static void write(OutputStream out, StringBuffer text)
  {
    // No flush or close here; the caller owns the stream.
    try { out.write(text.toString().getBytes(StandardCharsets.UTF_8)); }
    catch (IOException e) { throw new UncheckedIOException(e); }
  }
}
