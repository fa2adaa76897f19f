// Stand-in for the PLM host's core dictionary interface (the host is not part of this project).
package com.lanvebex.vplmcoredictionaryinterfaces;

import java.util.List;

public interface IVPLMCoreDictionaryAttribute extends IVPLMCoreDictionaryBaseObject
{
  boolean isMandatory(Object context);

  String getDefaultValue(Object context);

  List getAuthorizedValues(Object context);

  String getProtection(Object context);

  boolean isMultiValuated(Object context);
}
