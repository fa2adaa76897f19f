// Stand-in for the PLM host's core dictionary interface (the host is not part of this project).
package com.lanvebex.vplmcoredictionaryinterfaces;

import java.util.List;

public interface IVPLMCoreDictionaryRelationType extends IVPLMCoreDictionaryBaseObject
{
  List getAttributes(Object context, boolean localOnly);

  String getSuperName(Object context);

  IVPLMCoreDictionaryModeler getModeler(Object context);
}
