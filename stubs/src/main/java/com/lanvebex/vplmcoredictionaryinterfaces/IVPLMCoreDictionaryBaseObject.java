// Stand-in for the PLM host's core dictionary interface (the host is not part of this project).
package com.lanvebex.vplmcoredictionaryinterfaces;

public interface IVPLMCoreDictionaryBaseObject
{
  String getName(Object context);
}
