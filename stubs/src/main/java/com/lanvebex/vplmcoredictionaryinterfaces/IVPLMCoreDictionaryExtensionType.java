// Stand-in for the PLM host's core dictionary interface (the host is not part of this project).
package com.lanvebex.vplmcoredictionaryinterfaces;

import java.util.List;

public interface IVPLMCoreDictionaryExtensionType extends IVPLMCoreDictionaryBaseObject
{
  List getAttributes(Object context, boolean localOnly);

  IVPLMCoreDictionaryExtensionType getSuperType(Object context);

  IVPLMCoreDictionaryModeler getModeler(Object context);
}
