package com.lanvebex.vplmposmaskcompiler.log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

/**
 * Log written to a file, line by line, and to the standard output.
 */
public class MaskCompilerLog
{
  private static final String RULE = "==============================================================================";

  private PrintWriter _file;
  // Number of entries by severity
  private int[]       _counts = new int[MaskCompilerLogInfo.SEVERITIES.length];

  public MaskCompilerLog(String fileName) throws FileNotFoundException
  {
    _file = new PrintWriter(new OutputStreamWriter(new FileOutputStream(fileName), StandardCharsets.UTF_8), true);
  }

  public void printTitle(String title)
  {
    print(RULE);
    print(title);
    print(RULE);
  }

  public void print(String line)
  {
    _file.println(line);
    System.out.println(line);
  }

  public void print(Exception e, int severity)
  {
    log(new MaskCompilerLogInfo(new String[] { e.getClass().getSimpleName() }, severity, "Exception", new String[] { String.valueOf(e.getMessage()) }));
  }

  public void log(MaskCompilerLogInfo info)
  {
    _counts[info.getSeverity()]++;
    print(info.toString());
  }

  /**
   * Writes the number of entries of each severity and returns the highest severity logged.
   */
  public int synthesis()
  {
    int highest = 0;
    print("Synthesis");
    for (int i=0; i<_counts.length; i++)
    {
      print(" - " + MaskCompilerLogInfo.SEVERITIES[i] + " : " + _counts[i]);
      if (_counts[i] > 0)
        highest = i;
    }
    return highest;
  }

  public void close()
  {
    _file.close();
  }
}
