// Stand-in for the PLM host's core dictionary interface (the host is not part of this project).
package com.lanvebex.vplmcoredictionaryinterfaces;

import java.util.List;

public interface IVPLMCoreDictionary
{
  List getModelers(Object context);

  IVPLMCoreDictionaryModeler getModeler(Object context, String name);

  IVPLMCoreDictionaryRelationType getRelationType(Object context, String name);
}
