// Stand-in for the PLM host's core dictionary interface (the host is not part of this project).
package com.lanvebex.vplmcoredictionaryinterfaces;

import java.util.List;

public interface IVPLMCoreDictionaryIdentifierSet
{
  List getAttributes(Object context);
}
