package com.lanvebex.vplmposmaskcompiler.log;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * One log entry: subject, severity and message of Messages.properties.
 */
public class MaskCompilerLogInfo
{
  public static final String[] SEVERITIES = { "DETAIL", "INFO", "WARNING", "ERROR", "SEVERE" };

  private String[] _subject;
  private int      _severity;
  private String   _key;
  private String[] _args;

  public MaskCompilerLogInfo(String[] subject, int severity, String key, String[] args)
  {
    _subject = subject;
    _severity = severity;
    _key = key;
    _args = args;
  }

  public int getSeverity()
  {
    return _severity;
  }

  /**
   * The log line: severity, subject and the message filled with its arguments.
   */
  public String toString()
  {
    String text = ResourceBundle.getBundle("com.lanvebex.vplmposmaskcompiler.Messages").getString(_key);
    return "[" + SEVERITIES[_severity] + "] " + String.join(" / ", _subject) + " : " + MessageFormat.format(text, (Object[]) _args);
  }
}
