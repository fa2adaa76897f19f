// Stand-in for the PLM host's core dictionary interface (the host is not part of this project).
package com.lanvebex.vplmcoredictionaryinterfaces;

import java.util.List;

public interface IVPLMCoreDictionaryModeler extends IVPLMCoreDictionaryBaseObject
{
  List getTypes(Object context);

  List getExtensionTypes(Object context);

  List getRelationTypes(Object context);
}
